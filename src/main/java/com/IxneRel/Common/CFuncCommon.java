package com.IxneRel.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.RaldaTo.CAutoApp;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hjq.permissions.XXPermissions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * App-wide helpers. The project values (AppId, BaseURL, ProjectName, IsGarage, IsMyCar…) are
 * CProjectConfig's own, inherited, so CProjectConfig.SetAPPName changes what callers read here.
 */
public class CFuncCommon extends CProjectConfig {
    /** The login user's id. */
    public static long Uid = 0;

    // ---- UI
    /** Content drawn under the status bar, which gets this colour and dark icons when lightBar. */
    public static void InitTransStatusBar(Activity a, String color, boolean lightBar) {
        Window w = a.getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.parseColor(color));
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | (lightBar ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
    }

    /** An http(s) or file address is loaded; anything else is taken as the name of a drawable. */
    public static void DispURLImg(ImageView iv, String url) {
        if (iv == null || url == null || url.isEmpty()) return;
        if (url.contains("://")) Glide.with(iv.getContext().getApplicationContext()).load(url).into(iv);
        else {
            int id = Util.NameToDrawableId(url);
            if (id != 0) iv.setImageResource(id);
        }
    }

    /** No Vip text hides the badge; otherwise it shows the image the text names (drawable or address). */
    public static void DrawVipImg(ImageView iv, String vip) {
        if (vip == null || vip.isEmpty()) {
            iv.setVisibility(View.GONE);
            return;
        }
        iv.setVisibility(View.VISIBLE);
        DispURLImg(iv, vip);
    }

    /** Blinks the view; repeat is the number of repeats, -1 for ever (stopped by clearAnimation). */
    public static void DoFlashAlphaAnimation(View v, int repeat) {
        Animation a = new AlphaAnimation(1.0f, 0.2f);
        a.setDuration(500);
        a.setRepeatMode(Animation.REVERSE);
        a.setRepeatCount(repeat);
        v.startAnimation(a);
    }

    public static void DoFadeAlphaAnimation(View v, int ms, float from, float to, Animation.AnimationListener l) {
        Animation a = new AlphaAnimation(from, to);
        a.setDuration(ms);
        a.setFillAfter(true);
        a.setAnimationListener(l);
        v.startAnimation(a);
    }

    /** Starts the frame animation in the view's background (or image). */
    public static void StartAnimationDrawable(View v) {
        Drawable d = v instanceof ImageView && ((ImageView) v).getDrawable() != null ? ((ImageView) v).getDrawable() : v.getBackground();
        if (d instanceof AnimationDrawable) ((AnimationDrawable) d).start();
    }

    public static void AlartDialog(Context c, String title, String msg) {
        new AlertDialog.Builder(c).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
    }

    /** The view is on screen, at least minPx pixels of it, in an Activity that is not finishing. */
    public static boolean IsActiveAndVisible(View v, int minPx) {
        if (v == null || !v.isShown()) return false;
        Activity a = ActivityOf(v.getContext());
        Rect r = new Rect();
        return (a == null || !a.isFinishing()) && v.getGlobalVisibleRect(r) && r.width() * r.height() >= minPx;
    }

    static Activity ActivityOf(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    // ---- screenshots and sharing
    /** The whole view as a picture on white; for a ScrollView its whole content. */
    public static Bitmap getViewBitmap(View v) {
        if (v instanceof ScrollView && ((ViewGroup) v).getChildCount() > 0) v = ((ViewGroup) v).getChildAt(0);
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        v.draw(c);
        return b;
    }

    public static Bitmap ScreenShot(View v) {
        return getViewBitmap(v);
    }

    public static void ShareView(View v, boolean localOnly) {
        ShareView(ActivityOf(v.getContext()), v, localOnly, 0);
    }

    /** Saves the view's picture to the album; unless localOnly, offers it to the system share list, answering on reqCode. */
    public static void ShareView(Activity a, View v, boolean localOnly, int reqCode) {
        ShareBitmap(a, getViewBitmap(v), localOnly, reqCode);
    }

    static void ShareBitmap(Activity a, Bitmap b, boolean localOnly, int reqCode) {
        String uri = null;
        try {
            String name = "IxneRelShare_" + System.currentTimeMillis();
            uri = MediaStore.Images.Media.insertImage(a.getContentResolver(), b, name, name);
        } catch (Exception e) {
        }
        if (uri == null) {
            CAutoApp.Tips("截图保存失败");
            return;
        }
        if (localOnly) {
            CAutoApp.Tips("截图已保存到相册");
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        a.startActivityForResult(Intent.createChooser(send, "分享到"), reqCode);
    }

    /** One long picture of every row of the list, saved and (unless localOnly) shared like ShareView. */
    public static void PreScreenShot(ListView lv, Object listPage, boolean localOnly) {
        ListAdapter ad = lv.getAdapter();
        Activity a = ActivityOf(lv.getContext());
        if (ad == null || a == null) return;
        int w = lv.getWidth(), h = 0;
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++) {
            View r = ad.getView(i, null, lv);
            r.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            r.layout(0, 0, w, r.getMeasuredHeight());
            h += r.getMeasuredHeight();
            rows.add(r);
        }
        Bitmap b = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        for (View r : rows) {
            r.draw(c);
            c.translate(0, r.getMeasuredHeight());
        }
        ShareBitmap(a, b, localOnly, 0);
    }

    public static View.OnClickListener CreateListener(final ListView lv, final Object listPage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoReqPermissionSTORAGE(v.getContext(), new Runnable() {
                    @Override
                    public void run() {
                        PreScreenShot(lv, listPage, false);
                    }
                });
            }
        };
    }

    /** QR code of str, w by h. */
    public static Bitmap QR2Bitmap(String str, int h, int w, int iw, int ih) {
        try {
            BitMatrix m = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, w, h, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    // ---- permissions and system
    public static void DoReqPermissionSTORAGE(Context c, Runnable onGranted) {
        PermissionReqDialog.DoReqPermissionSTORAGE(c, "应用将申请【存储/相册】权限，以用于保存分享截图文件", onGranted);
    }

    /** For permissions denied for good: offers the app's settings page. */
    public static void DoPermissionDenied(final List<String> permissions, final Context c) {
        new AlertDialog.Builder(c).setTitle("权限被拒绝").setMessage("请在设置中手动授予所需权限")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        XXPermissions.startPermissionActivity(c, permissions);
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    public static boolean IsGpsEnabled(Context c) {
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** true when GPS is on; otherwise asks to open the location settings and gives false. */
    public static boolean CheckShowGPSSetting(final Context c) {
        if (IsGpsEnabled(c)) return true;
        new AlertDialog.Builder(c).setTitle("请打开手机卫星定位").setMessage("车况检测需要卫星定位测量车速")
                .setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        StartActivity(c, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("取消", null).show();
        return false;
    }

    public static void StartBlueTooth(Context c) {
        StartActivity(c, new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    static void StartActivity(Context c, Intent i) {
        if (!(c instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            c.startActivity(i);
        } catch (Exception e) {
            CAutoApp.Tips("无法打开");
        }
    }

    public static void SimPlayMedia(String name) {
        SimPlayMedia(name, 1.0f);
    }

    /** Plays the raw resource of that name, else ESoundWav/name.wav of the app's files. */
    public static void SimPlayMedia(String name, float vol) {
        Context c = CAutoApp.MyContext;
        int id = c.getResources().getIdentifier(name, "raw", c.getPackageName());
        File f = new File(c.getFilesDir(), "ESoundWav/" + name + ".wav");
        if (id == 0 && !f.exists()) // not yet copied: the bundled sounds, downloaded ones kept
            AssetCopyUtil.copyAssetDirectoryToFilesDir(c, "ESoundWav", false);
        MediaPlayer mp = id != 0 ? MediaPlayer.create(c, id) : f.exists() ? MediaPlayer.create(c, Uri.fromFile(f)) : null;
        if (mp == null) return;
        mp.setVolume(vol, vol);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                m.release();
            }
        });
        mp.start();
    }

    public static void OpenBrower(Context c, String url) {
        StartActivity(c, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** A newer version exists: offers the app's page in the app market. */
    public static void ReqUpdateSoft(final Activity a) {
        if (a == null) return;
        new AlertDialog.Builder(a).setTitle("发现新版本").setMessage("请更新到最新版本" + CAutoApp.AppName)
                .setPositiveButton("去更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        StartActivity(a, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a.getPackageName())));
                    }
                })
                .setNegativeButton("以后再说", null).show();
    }

    /** Reports the function the user chose (main guide, server prompt) to the server. */
    public static void NotifyMainFuncChoose(int funcChoose) {
        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", Uid);
        params.put("phone", AppId);
        params.put("MANUFACTURER", Build.MANUFACTURER);
        params.put("BRAND", Build.BRAND);
        params.put("Version", 232);
        params.put("CMD", "NotifyMainFuncChoose");
        params.put("FuncChoose", funcChoose);
        new AsyncHttpClient().post(BaseURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] h, byte[] b) {
            }

            @Override
            public void onFailure(int i, Header[] h, byte[] b, Throwable t) {
            }
        });
    }

    /** The WeChat mini-program address of the plugin page pluginId for user uid2, titled title. */
    public static String MPDispPlugid(String uid2, String title, String pluginId) {
        try {
            return "plugin-private://" + pluginId + "/?uid2=" + URLEncoder.encode(Util.CheckNull(uid2), "UTF-8") + "&title=" + URLEncoder.encode(Util.CheckNull(title), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The JSON text under "Msg" of the service's reply bundle; empty when there is none. */
    public static JSONObject Message2JSONObject(Message msg) {
        try {
            JSONObject o = JSON.parseObject(((Bundle) msg.obj).getString("Msg"));
            return o == null ? new JSONObject() : o;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static boolean isApkInDebug(Context c) {
        return (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
