/*
 * Shows a full-screen choice between two function modes and records the pick. CreateNew keeps the
 * StartupActivity that opened the dialog and hands the dialog to ActivityFullScreenCommon, which
 * hosts it through the GetLayoutId and Init callbacks. Each button passes its mode string to
 * SelectVersion. SelectVersion stores the string, closes the screen and has the parent open the
 * main activity.
 */
package com.IxneRel.ESound;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Main.StartupActivity;
import com.IxneRel.R;

public class AdESoundSelDialog implements ActivityFullScreenCommonFunc {
    ActivityFullScreenCommon that;
    StartupActivity Parent;

    /**
     * Parent is set before the host is created, so it is in place by the time a button calls
     * SelectVersion.
     */
    public static void CreateNew(StartupActivity Parent) {
        AdESoundSelDialog adEsoundSelDialog = new AdESoundSelDialog();
        adEsoundSelDialog.Parent = Parent;
        ActivityFullScreenCommon.CreateNew(Parent, adEsoundSelDialog);
    }

    /**
     * commit writes synchronously, so the FuncVersion value in the Config preferences is on disk
     * before the screen finishes and OpenMainActivity runs.
     */
    void SelectVersion(String sel) {
        SharedPreferences sharedPreferences = CAutoApp.MyContext.getSharedPreferences("Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("FuncVersion", sel);
        editor.commit();

        that.finish();

        Parent.OpenMainActivity();
    }

    @Override
    public int GetLayoutId() {
        return R.layout.ad_esound_sel;
    }

    @Override
    public void Init(final ActivityFullScreenCommon that) {
        // Kept so that SelectVersion can later finish this host screen.
        this.that = that;

        that.findViewById(R.id.btn_Detection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectVersion("Detection");
            }
        });

        that.findViewById(R.id.btn_enginesound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectVersion("EngineSound");
            }
        });
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onDestroy() {
    }
}
