/*
 * Runs the app's launch sequence: on the first window-focus change it shows the user-protocol
 * dialog unless it was already accepted, then decides whether to ask for storage access so data
 * from an earlier install can be restored, and finally initializes app-wide services and hands off
 * to MainActivity. Denials and full grants in the permission and restore prompts lead to
 * RealStartup, which after a delay runs Initialize and then OpenMainActivity2. IsStart keeps the
 * sequence from starting twice, and the activity finishes itself once MainActivity is launched.
 */
package com.IxneRel.Main;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.NorteTix.CAutoMgrServiceCmd;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.CrashHandler;
import com.IxneRel.Common.PermissionReqDialog;
import com.IxneRel.Common.Preferences;
import com.IxneRel.Common.Util;
import com.IxneRel.ESound.ShareMusicContent;
import com.IxneRel.R;
import com.IxneRel.StartupPop.UserProtocolDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.zf.iosdialog.widget.iosAlertDialog;

import java.util.Iterator;
import java.util.List;

import net.bravevel.app.AppContext;

public class StartupActivity extends AppCompatActivity {
    /**
     * Guard read by DoInitAtBackround; when true, the delayed startup does nothing.
     */
    boolean IsInitialized = false;
    /**
     * Set on the first window-focus change so the protocol and permission flow starts only once,
     * even though focus changes fire again whenever dialogs open or close.
     */
    boolean IsStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The service is stopped before anything else, including the early exit below.
        CAutoMgrServiceCmd.StopService(this);
        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought
        // forward, so this instance closes instead of running the startup flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.main_usage);
        CFuncCommon.InitTransStatusBar(this, "#ffffff", false);

        Log.v("IxneRel", String.format("ContentShare %s","StartupActivity onCreate"));
    }

    /**
     * When ShareMusicContent extracts a music item from the incoming intent, it is stored under
     * ESound.LastMusic and a tip is shown; a null result changes nothing.
     */
    void CheckContentShare(Intent intent) {
        Log.v("IxneRel", String.format("ContentShare %s", "onNewIntent"));
        String music = ShareMusicContent.get().receiveActionSend(intent, this);
        if (music != null) {
            Preferences.init(this);
            Preferences.saveString("ESound.LastMusic", music);
            CAutoApp.Tips("友趣安驾收到了新的音乐");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Both gaining and losing focus reach this method, so the flag decides the single start,
        // not hasFocus.
        if(IsStart) return;
        IsStart = true;

        CheckUserProtocol();
    }

    /**
     * Starts directly when all-files access is already granted, or when
     * CAutoApp.ExistsExtStorageDir reports the 1Che8 folder absent; only in the remaining case is
     * the user asked for storage access.
     */
    void PreReqPermission() {
         if (XXPermissions.isGrantedPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            RealStartup();
            return;
        }

        String extdir = "1Che8";
        boolean Exists = CAutoApp.ExistsExtStorageDir(extdir);
        if (!Exists) {
            RealStartup();
            return;
        }

        ReqPermission(this);
    }

    /**
     * A full grant of the storage group moves on to the restore prompt and a denial starts the app
     * without restoring; a partial grant returns without doing either.
     */
    void ReqPermission(Context context) {
        PermissionReqDialog.with(context)
                .SetPermissionMsg("应用将申请【存储/相册】权限，以用于用于读取App早期版本生成的数据")
                .permission(Permission.Group.STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (!allGranted) {
                            return;
                        }
                        AskRestoreOldData(context);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        RealStartup();
                    }
                });
    }

    /**
     * The dialog cannot be cancelled, so the user must choose between restoring old data, which
     * leads to the all-files permission request, and going straight to RealStartup.
     */
    void AskRestoreOldData(Context context) {
        iosAlertDialog dialog = new iosAlertDialog(this).builder();
        dialog.getTextView().setGravity(Gravity.START);
        dialog.setTitle("恢复数据")
                .setMsg("您之前安装使用过" + CAutoApp.AppName + "，如果需要继续使用之前的数据，请在点【好】之后授予所有文件的管理权限，如果你不需要继续使用之前的数据，请点【不管它】即可")
                .setCancelable(false)
                .setPositiveButton("好", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReqPermissionManageStorage(view.getContext());
                    }
                })
                .setNegativeButton("不管它", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RealStartup();
                    }
                }).show();
    }

    /**
     * A full grant or a denial both continue to RealStartup; a partial grant stops here.
     */
    void ReqPermissionManageStorage(Context context) {
        PermissionReqDialog.with(context)
                .SetPermissionMsg("应用将申请【存储/相册】权限，以用于用于读取App早期版本生成的数据")
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (!allGranted) {
                            return;
                        }

                        RealStartup();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        RealStartup();
                    }
                });
    }

    // 延迟500毫秒启动
    void RealStartup() {
        // A no-argument Handler binds to the looper of the thread that calls RealStartup, so
        // DoInitAtBackround runs on that same thread 500 ms later, not on a background thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                DoInitAtBackround();
            }
        }, 500);
    }

    /**
     * Initialize must come before OpenMainActivity, because the hand-off reads the login user from
     * AppContext, which Initialize sets up.
     */
    void DoInitAtBackround()
    {
        if (IsInitialized) return;

        Initialize();

        OpenMainActivity();
    }

    /**
     * Requests all-files access and opens MainActivity directly on a full grant or a denial,
     * without going through Initialize; a partial grant opens nothing.
     */
    void ReqPermissionExternalStorage(Context context) {
        PermissionReqDialog.with(context)
                .SetPermissionMsg("应用将申请【存储/相册】权限，以用于用于读取App早期版本生成的数据")
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (!allGranted) {
                            return;
                        }
                        OpenMainActivity2();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        OpenMainActivity2();
                    }
                });
    }

    /**
     * The protocol flag lives in the Config preferences; when Util.CheckNull accepts the stored
     * value the dialog is skipped, otherwise accepting in UserProtocolDialog stores true and then
     * continues to the permission check.
     */
    void CheckUserProtocol() {
        final SharedPreferences pref = CAutoApp.MyContext.getSharedPreferences("Config", Context.MODE_PRIVATE);
        String key = "IsUserProtocol";
        Object obj = pref.getBoolean(key, false);
        if (Util.CheckNull(obj)) {
            PreReqPermission();
            return;
        }

        UserProtocolDialog.CreateNew(this, new Runnable() {
            @Override
            public void run() {
                // apply writes to disk asynchronously but updates the in-memory value at once, so
                // a later read in this process already sees true.
                SharedPreferences.Editor editor = pref.edit();
                String key = "IsUserProtocol";
                editor.putBoolean(key, true);
                editor.apply();

                PreReqPermission();
            }
        });
    }

    public void OpenMainActivity()
    {
        OpenMainActivity2();
        return;
    }

    /**
     * Sets the global app id and user id, initializes the payment and storage managers and the day
     * marker, then launches MainActivity; finish removes this screen so Back from MainActivity
     * does not return here.
     */
    public void OpenMainActivity2()
    {
        CFuncCommon.AppId = "And";
        CFuncCommon.Uid = AppContext.getInstance().getLoginUser().getId();

        CPayManager.Initialize(this);
        CStorageManager.Initializ(false);

        CTodayString.Instance().SetLastValidDay();

        Intent intent = new Intent();
        intent.setClass(StartupActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Walks the running processes for the entry whose pid equals this process's pid and returns
     * its name; returns null for a null context or when no entry matches.
     */
    public String getProcessName(Context cxt) {
        if(cxt == null) {
            return null;
        } else {
            ActivityManager am = (ActivityManager)cxt.getSystemService(Context.ACTIVITY_SERVICE);
            List runningApps = am.getRunningAppProcesses();
            Iterator iterator = runningApps.iterator();

            ActivityManager.RunningAppProcessInfo proInfo;
            do {
                if(!iterator.hasNext()) {
                    return null;
                }

                proInfo = (ActivityManager.RunningAppProcessInfo)iterator.next();
            } while(proInfo.pid != android.os.Process.myPid());

            return proInfo.processName;
        }
    }

    void Initialize()
    {
        CrashHandler.getInstance().init(getApplicationContext());

        AppContext.Initialize(CAutoApp.Application);

        if(AppContext.isFristStart()) AppContext.setFristStart(false);
        if(AppContext.isFristStart()) AppContext.setFristStart(false);

        CAutoApp.GenUin();
        CStorageManager.Initializ(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * HOME and BACK are consumed by returning true, so Back cannot leave the startup screen
     * mid-flow; every other key gets the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }

        return true;
    }
}
