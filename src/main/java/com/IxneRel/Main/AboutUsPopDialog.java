package com.IxneRel.Main;

import android.app.Activity;

import com.zf.iosdialog.widget.iosAlertDialog;

/** "About us": the app's name and version. */
public class AboutUsPopDialog {
    public static void CreateNew(Activity activity, String title) {
        new iosAlertDialog(activity).builder().setTitle("关于我们").setMsg(title).setCancelable(true).show();
    }
}
