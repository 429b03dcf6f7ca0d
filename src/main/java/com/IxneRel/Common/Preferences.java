package com.IxneRel.Common;

import android.content.Context;
import android.content.SharedPreferences;

import com.RaldaTo.CAutoApp;

/** App-wide settings in one SharedPreferences file; before init it opens on CAutoApp.MyContext. */
public class Preferences {
    static Context ctx;

    public static void init(Context context) {
        ctx = context.getApplicationContext();
    }

    static SharedPreferences sp() {
        return (ctx != null ? ctx : CAutoApp.MyContext).getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static void saveString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void saveInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void saveBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
