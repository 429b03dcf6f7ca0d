package com.IxneRel.Report;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** The vibration trend opens at the last stored day and steps to the stored day before. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CReportRPMSensorTest {
    static boolean click(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void trendOfTheStoredDays() throws Exception {
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        for (int day : new int[]{20240301, 20240303, 20240305})
            try (OutputStream o = new FileOutputStream(CStorageManager.ToFileName(day))) {
                Proto1Che8.TRPMTestReport.newBuilder().setTimeStamp(day).addRPMTest(Proto1Che8.TRPMTest.newBuilder()).build().writeDelimitedTo(o);
            }
        CStorageManager.Initializ(false);

        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CReportRPMSensor r = new CReportRPMSensor();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, r).commitNow();
        assertEquals("截止日期：2024-03-05", r.mChart.getDescription().getText());
        click(r.getView(), "前一天");
        assertEquals("截止日期：2024-03-03", r.mChart.getDescription().getText());
    }
}
