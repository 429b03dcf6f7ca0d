package com.IxneRel.Garage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Preferences;
import com.IxneRel.R;
import com.RaldaTo.CAutoApp;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Upgrading to the garage mode with the vendor's name and phone stores them on the server and locally; the next opening shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GarageMngDialogTest {
    public static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 3000 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(ok);
    }

    static Activity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityFullScreenCommon.CreateNew(host, new GarageMngDialog());
        return Robolectric.buildActivity(ActivityFullScreenCommon.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void garageModeAndVendorSaved() throws Exception {
        StubServer.start();
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        CFuncCommon.Uid = 4711;
        Activity a = open();
        await(() -> text(a, R.id.BtnOK).equals("升级为专业模式") && !text(a, R.id.HelpInfo).isEmpty());
        ((EditText) a.findViewById(R.id.VendorName)).setText("老王车行");
        ((EditText) a.findViewById(R.id.VendorTel)).setText("13800000000");
        a.findViewById(R.id.BtnOK).performClick();
        await(() -> text(a, R.id.BtnOK).equals("保存数据"));
        JSONObject g = StubServer.table("Garages").getJSONObject("4711");
        assertEquals(1, g.getIntValue("Flag"));
        assertEquals("老王车行", g.getString("VendorName"));
        assertEquals(1, Preferences.getInt("GarageConfig.IsGarage", 0));
        assertEquals("13800000000", Preferences.getString("GarageConfig.VendorTel", ""));

        Activity b = open();
        await(() -> text(b, R.id.VendorName).equals("老王车行"));
        assertEquals(View.VISIBLE, b.findViewById(R.id.BtnExitMode).getVisibility());
    }
}
