package com.IxneRel.ESound.Guide;

import android.view.Gravity;

import com.IxneRel.Common.Preferences;
import com.IxneRel.Main.MainActivity;
import com.zf.iosdialog.widget.iosAlertDialog;

/** The engine-sound usage notes, shown at the first three starts (the count is kept under HelpNumKey). */
public class ESoundStartWorkGuideDialog1 {
    public static void CreateNew(String HelpNumKey, String Msg) {
        int num = Preferences.getInt(HelpNumKey, 0);
        if (num >= 3 || MainActivity.Instance() == null) return;
        Preferences.saveInt(HelpNumKey, num + 1);
        iosAlertDialog dialog = new iosAlertDialog(MainActivity.Instance()).builder();
        dialog.setTitle("使用须知").setMsg(Msg).setPositiveButton("我知道了", null);
        dialog.getTextView().setGravity(Gravity.START);
        dialog.show();
    }
}
