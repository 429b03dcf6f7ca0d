package com.RaldaTo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

/** App-wide context, identity, storage folders and small display helpers. */
public class CAutoApp {
    public static Context MyContext;
    public static android.app.Application Application;
    public static Typeface iconfont = Typeface.DEFAULT;
    public static long PhoneId = 0;
    public static String PhoneModel = "", AppName = "", VersionName = "", TestDesc = "";
    public static int AppNotifyLogo = 0, OilType = 0;
    /** Set once the start screen has set up the user id, see GenUin. */
    public static boolean Initialized = false;

    public static void SetContext(Context ctx) {
        MyContext = ctx.getApplicationContext();
        if (MyContext instanceof android.app.Application) Application = (android.app.Application) MyContext;
        PhoneModel = Build.MODEL;
        AppName = MyContext.getApplicationInfo().loadLabel(MyContext.getPackageManager()).toString();
        try {
            VersionName = MyContext.getPackageManager().getPackageInfo(MyContext.getPackageName(), 0).versionName;
            iconfont = Typeface.createFromAsset(MyContext.getAssets(), "iconfont.ttf");
        } catch (Exception e) {
            iconfont = Typeface.DEFAULT;
        }
        if (VersionName == null) VersionName = "";
        PhoneId = Config().getLong("Uin", 0);
    }

    static SharedPreferences Config() {
        return MyContext.getSharedPreferences("Config", Context.MODE_PRIVATE);
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** The user id of this install: kept in the preferences, made once from the clock. */
    static long Uin() {
        if (PhoneId == 0) PhoneId = Config().getLong("Uin", 0);
        if (PhoneId == 0) {
            PhoneId = currentTimeMillis() * 1000 + new Random().nextInt(1000);
            Config().edit().putLong("Uin", PhoneId).commit();
        }
        return PhoneId;
    }

    public static void GenUin() {
        Uin();
        Initialized = true;
    }

    public static String GenUinStr() {
        return String.valueOf(Uin());
    }

    public static void ForceChangeUin(long uin) {
        PhoneId = uin;
        Config().edit().putLong("Uin", uin).commit();
    }

    public static String EncMD5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static void Show(final String s, final int Duration, final boolean Center) {
        if (MyContext == null || s == null) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast t = Toast.makeText(MyContext, s, Duration);
                if (Center) t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    public static void Tips(String s) {
        Show(s, Toast.LENGTH_LONG, false);
    }

    public static void ShortTips(String s) {
        Show(s, Toast.LENGTH_SHORT, false);
    }

    public static void Alart(String s) {
        Show(s, Toast.LENGTH_LONG, true);
    }

    public static void OpenBrower(Activity a, String url) {
        try {
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Tips("没有可以打开网页的浏览器");
        }
    }

    // ---- storage: the old external folder "1Che8" while it can be written, else the app's own folder
    public static boolean ExistsExtStorageDir(String dir) {
        return new File(Environment.getExternalStorageDirectory(), dir).exists();
    }

    public static File GetBaseStorageDir() {
        File old = new File(Environment.getExternalStorageDirectory(), "1Che8");
        if (old.isDirectory() && old.canWrite()) return old;
        File d = MyContext.getExternalFilesDir(null);
        return d != null ? d : MyContext.getFilesDir();
    }

    public static File GetBaseStorageDir(String SubDir) {
        File d = new File(GetBaseStorageDir(), SubDir);
        d.mkdirs();
        return d;
    }

    public static File GetC2ReportStorageDir() {
        return GetBaseStorageDir("C2Report");
    }

    public static File GetC2ReportStorageDirTmp() {
        return GetBaseStorageDir("C2ReportTmp");
    }

    public static File GetC2ReportMngStorageFile() {
        return new File(GetBaseStorageDir("LocalConfig"), "C2ReportMng.json");
    }

    /** "" when the file cannot be read. */
    public static String File2Str(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static void Str2File(String s, File f) {
        try {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Tips("保存文件失败: " + f.getName());
        }
    }

    static void SaveBitmap(Bitmap b, String path, boolean Png, int Quality) {
        try (OutputStream o = new FileOutputStream(path)) {
            b.compress(Png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, Quality, o);
        } catch (Exception e) {
        }
    }

    public static void saveFile(Bitmap b, String path, boolean Png) {
        SaveBitmap(b, path, Png, 100);
    }

    public static void saveFileCompress(Bitmap b, String path, boolean Png) {
        SaveBitmap(b, path, Png, 60);
    }

    /** Saves Name.jpg in the "Share" folder and, with ToAlbum, puts it into the phone's album too. */
    public static void SaveToJPEG(Bitmap b, String Name, boolean ToAlbum) {
        if (b == null) return;
        SaveBitmap(b, new File(GetBaseStorageDir("Share"), Name + ".jpg").getAbsolutePath(), false, 90);
        if (ToAlbum) {
            try {
                MediaStore.Images.Media.insertImage(MyContext.getContentResolver(), b, Name, Name);
            } catch (Exception e) {
            }
        }
    }

    /** b below a, Gap pixels apart, on white. */
    public static Bitmap Merge2Bitmap(Bitmap a, Bitmap b, int Gap) {
        Bitmap r = Bitmap.createBitmap(Math.max(a.getWidth(), b.getWidth()), a.getHeight() + Gap + b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(r);
        c.drawColor(Color.WHITE);
        c.drawBitmap(a, 0, 0, null);
        c.drawBitmap(b, 0, a.getHeight() + Gap, null);
        return r;
    }

    public static Bitmap String2BitMap(String s, int color, int size) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(size);
        p.setColor(color);
        Paint.FontMetrics fm = p.getFontMetrics();
        Bitmap b = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(p.measureText(s))), Math.max(1, (int) Math.ceil(fm.bottom - fm.top)), Bitmap.Config.ARGB_8888);
        new Canvas(b).drawText(s, 0, -fm.top, p);
        return b;
    }

    // ---- views and text
    public static Activity getActivityFromView(View v) {
        Context c = v.getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public static View getRootView(Activity a) {
        return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static int dip2px(int dp) {
        return (int) (dp * MyContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(int px) {
        return (int) (px / MyContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static SpannableStringBuilder PackColorText(SpannableStringBuilder sb, String s, int color) {
        if (sb == null) sb = new SpannableStringBuilder();
        int n = sb.length();
        sb.append(s);
        sb.setSpan(new ForegroundColorSpan(color), n, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /** Appends the drawable, SizeDp square; 0 appends nothing. */
    public static SpannableStringBuilder PackImage(SpannableStringBuilder sb, int DrawableRes, int SizeDp) {
        if (DrawableRes == 0) return sb;
        Drawable d = MyContext.getResources().getDrawable(DrawableRes, null);
        int px = dip2px(SizeDp);
        d.setBounds(0, 0, px, px);
        int n = sb.length();
        sb.append(" ");
        sb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), n, n + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public static SpannableStringBuilder PackImage(int DrawableRes, int SizeDp) {
        return PackImage(new SpannableStringBuilder(), DrawableRes, SizeDp);
    }

    /** The icon-font glyph of IconRes (0 = none) before the text, all in ColorRes. */
    public static void AddIconText(TextView tv, String s, int IconRes, int ColorRes) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (IconRes != 0) {
            sb.append(MyContext.getString(IconRes));
            sb.setSpan(new TypefaceSpan(iconfont), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(" ");
        }
        sb.append(s);
        tv.setText(sb);
        tv.setTextColor(tv.getResources().getColor(ColorRes, null));
    }

    /** "3次(+3)" in green when the events earn points, "2次(-10)" in red when they cost points. */
    public static void SetHurtText(TextView tv, int Count, int Hurt, boolean Earn) {
        String p = String.format("(%s%d)", Earn ? "+" : "-", Hurt);
        tv.setText(SpannableStringBuilderPackColor(Count + "次" + p, p, Earn ? Color.parseColor("#72A642") : Color.RED));
    }

    public static SpannableStringBuilder SpannableStringBuilderPackColor(String s, String Part, int color) {
        SpannableStringBuilder sb = new SpannableStringBuilder(s);
        int i = s.indexOf(Part);
        if (i >= 0) sb.setSpan(new ForegroundColorSpan(color), i, i + Part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public static SpannableStringBuilder SpannableStringBuilderUnderLine(String s) {
        SpannableStringBuilder sb = new SpannableStringBuilder(s);
        sb.setSpan(new UnderlineSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    // ---- device state
    static NetworkInfo Net() {
        return ((ConnectivityManager) MyContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo n = Net();
        return n != null && n.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo n = Net();
        return n != null && n.isConnected() && n.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** A headset microphone is plugged in. */
    public static boolean GetIsExtMic() {
        return ((AudioManager) MyContext.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
    }
}
