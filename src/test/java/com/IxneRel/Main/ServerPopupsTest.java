package com.IxneRel.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Preferences;
import com.IxneRel.R;
import com.IxneRel.StartupPop.CStartupPopup;
import com.IxneRel.Main.Guide.MainGuideDialog;
import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** Server-driven commands, startup popups and the main guide, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ServerPopupsTest {
    MainActivity main;

    MainActivity main() {
        StubServer.start();
        ShadowEnvironment.addExternalDir("sdcard");
        main = Robolectric.buildActivity(MainActivity.class, StartupTest.start()).setup().get();
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); try { Thread.sleep(10); } catch (InterruptedException e) { } }
        while (shadowOf(main).getNextStartedActivity() != null) ;
        ShadowDialog.reset();
        return main;
    }

    Intent next() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent in = shadowOf(main).getNextStartedActivity();
            if (in != null) return in;
            Thread.sleep(10);
        }
        return null;
    }

    Activity opened(Intent in) {
        assertEquals(ActivityFullScreenCommon.class.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityFullScreenCommon.class, in).setup().get();
    }

    @Test
    public void commandsReachTheirTargets() throws Exception {
        main();
        CSystemFunc.NewSystemFunc(JSON.parseObject("{\"FuncCode\":1,\"Content\":\"http://www.example/a\",\"Name\":\"页\",\"FuncCmd\":\"ToGarage\"}"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        CSystemFunc.NewSystemFunc(JSON.parseObject("{\"FuncCmd\":\"NoSuchCmd\"}"));
        assertNull(shadowOf(main).getNextStartedActivity());
        CSystemFunc.NewSystemFunc(JSON.parseObject("{\"FuncCmd\":\"ToGarage\"}"));
        assertTrue(opened(next()).findViewById(R.id.btn_back) != null);
        CSystemFunc.SystemFunc(2, "http://www.example/b", "");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.example/b", web.getDataString());
    }

    @Test
    public void licencePopupFromServerStaysLocked() throws Exception {
        main();
        CStartupPopup.Instance().DispOptionStartUP("GrantToUseGarage");
        Activity a = opened(next());
        assertEquals("¥198/年", ((android.widget.TextView) a.findViewById(R.id.PriceInfo)).getText().toString());
        a.onWindowFocusChanged(false);
        a.onWindowFocusChanged(true);
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        assertFalse(a.isFinishing());
        assertFalse(CPayManager.Instance().IsGrantToUse("GrantToUseGarage"));
    }

    @Test
    public void mainGuideShowsAndCounts() throws Exception {
        main();
        Preferences.saveInt("MainGuideShowTimes", 3);
        assertTrue(MainGuideDialog.InitShow());
        assertTrue(opened(next()).findViewById(R.id.TT1) != null);
        assertFalse(MainGuideDialog.InitShow());
        View root = main.getWindow().getDecorView();
        int before = ((android.view.ViewGroup) root).getChildCount();
        MainGuide.get().showGuideView(root, new int[]{R.id.StartWorkBtn, R.id.lllayout});
        android.view.ViewGroup g = (android.view.ViewGroup) root;
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            assertEquals(before + 1, g.getChildCount());
            g.getChildAt(before).performClick();
        }
        assertEquals(before, g.getChildCount());
        assertEquals(1, Preferences.getInt("MainGuide", 0));
    }
}
