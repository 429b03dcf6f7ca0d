package com.IxneRel.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.IxneRel.R;
import com.RaldaTo.CAutoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/** The first start asks for the agreement, stores the answer and opens the main screen; the next start does not ask again. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static Intent start() {
        ActivityController<StartupActivity> c = Robolectric.buildActivity(StartupActivity.class).setup();
        c.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) assertTrue(click(agreement.getWindow().getDecorView(), "同意"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(c.get()).getNextStartedActivity();
    }

    @Test
    public void agreementOnlyAtTheFirstStartThenTheMainScreen() {
        StubServer.start();
        ShadowEnvironment.addExternalDir("sdcard");
        Intent next = start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(CAutoApp.MyContext.getSharedPreferences("Config", 0).getBoolean("IsUserProtocol", false));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertFalse(main.isFinishing());
        assertEquals(3, main.mScrollFunc.getChildCount());
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.lllayout)).getChildCount());

        next = start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
