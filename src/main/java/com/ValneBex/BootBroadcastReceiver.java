package com.ValneBex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (android.os.Build.MANUFACTURER.equalsIgnoreCase("uqbox")||android.os.Build.MANUFACTURER.equalsIgnoreCase("longcos")||
                android.os.Build.MODEL.equalsIgnoreCase("uqbox")||android.os.Build.MODEL.equalsIgnoreCase("TYW6")) {
			context.startService(new Intent(context, IxneRelService.class));
		}


	}
}
