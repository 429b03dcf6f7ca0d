package com.IxneRel.Common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.RaldaTo.CAutoApp;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions through XXPermissions. When some are still missing, a dialog first says
 * what they are for; declining it reports them denied.
 */
public class PermissionReqDialog {
    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        final Context Ctx;
        String Msg = "";
        final List<String> Perms = new ArrayList<>();

        Builder(Context context) {
            Ctx = context;
        }

        public Builder SetPermissionMsg(String msg) {
            Msg = msg;
            return this;
        }

        public Builder permission(String... p) {
            for (String s : p) if (!Perms.contains(s)) Perms.add(s);
            return this;
        }

        public void request(final OnPermissionCallback cb) {
            final String[] p = Perms.toArray(new String[0]);
            if (Msg.isEmpty() || XXPermissions.isGrantedPermission(Ctx, p)) {
                XXPermissions.with(Ctx).permission(p).request(cb);
                return;
            }
            new AlertDialog.Builder(Ctx).setTitle("权限说明").setMessage(Msg).setCancelable(false)
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int w) {
                            XXPermissions.with(Ctx).permission(p).request(cb);
                        }
                    })
                    .setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int w) {
                            cb.onDenied(new ArrayList<>(Perms), false);
                        }
                    }).show();
        }
    }

    static void Request(Context c, String msg, String[] p, final Runnable onGranted, final String deniedTips) {
        with(c).SetPermissionMsg(msg).permission(p).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all && onGranted != null) onGranted.run();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                CAutoApp.Tips(deniedTips);
            }
        });
    }

    public static void DoReqPermissionSTORAGE(Context c, String msg, Runnable onGranted) {
        Request(c, msg, Permission.Group.STORAGE, onGranted, "没有存储权限，无法保存图片");
    }

    /** Location (speed) and microphone, which a detection run needs. */
    public static void DoReqPermissions(Context c, Runnable onGranted) {
        Request(c, "应用将申请【位置】权限用于车速检测\n应用将申请【录音】权限，用于记录汽车发动机及行驶系统声音，分析车况",
                new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.RECORD_AUDIO"},
                onGranted, "没有权限，无法开始车况检测工作");
    }
}
