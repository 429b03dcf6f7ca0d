package com.IxneRel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start command: the launcher activity of the manifest under Robolectric, with the server stand-in,
 * driven as a user would (accept what is asked, grant what is requested), until the main screen;
 * there the setup menu's three items, the three tabs, the engine-sound screen from a Today row, then Back and a second start, then a start with an earlier
 * version's data folder. Each screen passed is saved to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {
    static final String[] ACCEPT = {"同意", "好的", "好", "确定", "我知道了"};
    final File dir = new File("target/screens");
    int shot = 0;
    ActivityController<? extends Activity> controller;
    ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        StubServer.start();
        // the phone: shared storage, the app without all-files access
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        dir.mkdirs();
        Activity main = launch("first");
        for (String item : new String[]{"关于我们", "用户协议", "隐私政策"}) {
            click(main.getWindow().getDecorView(), "设置");
            settle(200);
            screen("menu");
            click(top(), item);
            settle(300);
            screen(item.equals("关于我们") ? "about" : item.equals("用户协议") ? "agreement" : "privacy");
            close();
        }
        String[][] tabs = {{"开始检测", "tab1-start"}, {"报告", "tab2-reports"}, {"今日", "tab0-today"}};
        for (String[] tab : tabs) {
            click(main.getWindow().getDecorView(), tab[0]);
            settle(200);
            screen(tab[1]);
        }
        // the Today row whose Func is EngineSound opens the engine-sound screen; Back returns to the main screen
        click(main.getWindow().getDecorView(), "引擎声浪：开车时听发动机的声音");
        settle(1500);
        screen("esound");
        close();
        screen("esound-back");
        close(); // Back on tab 0 leaves the app
        controller.pause().stop().destroy();
        launch("second");
        controller.pause().stop().destroy();
        new File(Environment.getExternalStorageDirectory(), "1Che8").mkdirs();
        launch("olddata");
    }

    /** From the launcher icon to the main screen: every dialog accepted, every request granted. */
    Activity launch(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo ri = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        Class<? extends Activity> cls = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
        Activity a = show(cls, intent.setClassName(app, ri.activityInfo.name), name + "-launch");
        for (int step = 0; step < 40; step++) {
            settle(300);
            ShadowActivity sa = shadowOf(a);
            ShadowActivity.PermissionsRequest req = sa.getLastRequestedPermission();
            Intent next = sa.peekNextStartedActivityForResult() == null ? null : sa.peekNextStartedActivityForResult().intent;
            if (windows().size() > 1) {
                screen(name + "-dialog");
                if (!click(top(), ACCEPT)) close();
            } else if (req != null && req != answered) {
                answered = req;
                shadowOf(app).grantPermissions(req.requestedPermissions);
                int[] granted = new int[req.requestedPermissions.length];
                a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
            } else if (next != null && next.getComponent() == null) {
                // a settings screen: the user allows it and comes back
                shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                        app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
                sa.getNextStartedActivity();
                sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
            } else if (next != null) {
                sa.getNextStartedActivity();
                sa.getNextStartedActivityForResult();
                controller.pause().stop().destroy();
                a = show(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next, name + "-" + next.getComponent().getClassName().replaceAll(".*\\.", ""));
                if (a.getClass() != cls) return a;
            }
        }
        throw new AssertionError("no main screen after " + name + " start");
    }

    Activity show(Class<? extends Activity> cls, Intent intent, String name) throws Exception {
        controller = Robolectric.buildActivity(cls, intent).setup();
        settle(300);
        screen(name);
        controller.windowFocusChanged(true);
        return controller.get();
    }

    /** Runs the main looper (and its delayed posts) while the server's replies come in. */
    static void settle(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String n : wm.getViewRootNames()) {
            View v = wm.getRootView(n);
            if (v != null && v.isShown()) roots.add(v);
        }
        return roots;
    }

    static View top() {
        List<View> w = windows();
        return w.get(w.size() - 1);
    }

    /** Back on the topmost window. */
    static void close() throws InterruptedException {
        View v = top();
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(100);
    }

    /** Taps (down and up at its middle, as a finger would) the first shown text that is one of texts. */
    static boolean click(View root, String... texts) {
        View v = find(root, texts);
        if (v == null) return false;
        int[] p = new int[2];
        v.getLocationInWindow(p);
        float x = p[0] + v.getWidth() / 2f, y = p[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        return true;
    }

    static View find(View v, String... texts) {
        if (!v.isShown()) return null;
        if (v instanceof TextView) for (String t : texts) if (t.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), texts);
            if (f != null) return f;
        }
        return null;
    }

    /** All windows, bottom first, each at its place on a screen-sized PNG. */
    void screen(String name) throws Exception {
        List<View> w = windows();
        if (w.isEmpty()) return;
        View base = w.get(0);
        Bitmap b = Bitmap.createBitmap(Math.max(base.getWidth(), 1), Math.max(base.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // a view's animation (the start button fades in) runs by the window's drawing time, which no frame sets here:
        // a first draw starts it, the picture shows it a second later
        for (View v : w) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(v, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            v.draw(c);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        c.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
        for (View v : w) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
            int g = lp.gravity, x = (b.getWidth() - v.getWidth()) / 2, y = (b.getHeight() - v.getHeight()) / 2;
            if ((g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) x = b.getWidth() - v.getWidth() - lp.x;
            if ((g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) x = lp.x;
            if ((g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) y = lp.y;
            if (v == base) x = y = 0;
            ReflectionHelpers.setField(ReflectionHelpers.getField(v, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            c.save();
            c.translate(x, y);
            v.draw(c);
            c.restore();
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot, name)))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
