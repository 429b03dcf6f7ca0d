package com.ValneBex;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/** The box's Wi-Fi hotspot, through WifiManager's hidden setWifiApEnabled (allowed to system apps such as the box's). */
public class WifiAp {
	public static boolean setWifiApEnabled(Context context, String ssid, String password, boolean Enable) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm == null)
			return false;
		if (Enable)
			wm.setWifiEnabled(false);
		WifiConfiguration c = new WifiConfiguration();
		c.SSID = ssid;
		c.preSharedKey = password;
		c.allowedKeyManagement.set(password.isEmpty() ? WifiConfiguration.KeyMgmt.NONE : WifiConfiguration.KeyMgmt.WPA_PSK);
		try {
			return (Boolean) wm.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class).invoke(wm, c, Enable);
		} catch (Exception e) {
			return false;
		}
	}
}
