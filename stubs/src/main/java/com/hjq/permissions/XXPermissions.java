// Stand-in for XXPermissions (not served by any registry here): only the members this app calls.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class XXPermissions {
    private static final String MANAGE = Manifest.permission.MANAGE_EXTERNAL_STORAGE;
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... p) {
        for (String s : p) if (!permissions.contains(s)) permissions.add(s);
        return this;
    }

    public static boolean isGrantedPermission(Context c, String... p) {
        for (String s : p) if (!granted(c, s)) return false;
        return true;
    }

    static boolean granted(Context c, String p) {
        if (MANAGE.equals(p))
            return Build.VERSION.SDK_INT >= 30 ? Environment.isExternalStorageManager() : isGrantedPermission(c, Permission.Group.STORAGE);
        return ContextCompat.checkSelfPermission(c, p) == PackageManager.PERMISSION_GRANTED;
    }

    public static void startPermissionActivity(Context c, List<String> p) {
        boolean manage = p != null && p.contains(MANAGE) && Build.VERSION.SDK_INT >= 30;
        Intent i = new Intent(manage ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION : Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + c.getPackageName()));
        if (!(c instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) if (!granted(context, p)) missing.add(p);
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        Context c = context;
        while (!(c instanceof FragmentActivity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        if (!(c instanceof FragmentActivity)) {
            callback.onDenied(missing, false);
            return;
        }
        RequestFragment f = new RequestFragment();
        f.permissions = permissions;
        f.callback = callback;
        ((FragmentActivity) c).getSupportFragmentManager().beginTransaction().add(f, null).commitAllowingStateLoss();
    }

    /** Headless fragment: asks through the Activity and hands the answer to the callback. */
    public static class RequestFragment extends Fragment {
        List<String> permissions;
        OnPermissionCallback callback;
        private boolean askedManage;

        @Override
        public void onCreate(Bundle b) {
            super.onCreate(b);
            if (callback == null) finish();
            else next();
        }

        private void next() {
            Activity a = getActivity();
            if (!askedManage && permissions.contains(MANAGE) && !granted(a, MANAGE) && Build.VERSION.SDK_INT >= 30) {
                askedManage = true;
                try {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + a.getPackageName())), 1);
                    return;
                } catch (RuntimeException e) {
                    // no settings screen: reported as denied below
                }
            }
            List<String> ask = new ArrayList<>();
            for (String p : permissions) if (!MANAGE.equals(p) && !granted(a, p)) ask.add(p);
            if (ask.isEmpty()) report(new HashMap<String, Boolean>());
            else requestPermissions(ask.toArray(new String[0]), 2);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            next();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] p, int[] results) {
            Map<String, Boolean> answer = new HashMap<>();
            for (int i = 0; i < p.length && i < results.length; i++) answer.put(p[i], results[i] == PackageManager.PERMISSION_GRANTED);
            report(answer);
        }

        private void report(Map<String, Boolean> answer) {
            Activity a = getActivity();
            List<String> ok = new ArrayList<>(), no = new ArrayList<>();
            boolean never = false;
            for (String p : permissions) {
                Boolean g = answer.get(p);
                if (g != null ? g : granted(a, p)) ok.add(p);
                else {
                    no.add(p);
                    if (g != null && !ActivityCompat.shouldShowRequestPermissionRationale(a, p)) never = true;
                }
            }
            OnPermissionCallback cb = callback;
            finish();
            if (!ok.isEmpty()) cb.onGranted(ok, no.isEmpty());
            if (!no.isEmpty()) cb.onDenied(no, never);
        }

        private void finish() {
            FragmentManager fm = getFragmentManager();
            if (fm != null) fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
