package com.IxneRel.FuncList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.IxneRel.C2Report.CC2ReportActivity;
import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.R;
import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CStorageManager;
import com.RaldaTo.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

/** The C2 report's "select date" opens the all-days list for result 999; tapping a day selects it and reloads the range page. */
@RunWith(RobolectricTestRunner.class)
public class CFuncTestSummeryTest {
    static void Store(long Time, int Tests) throws Exception {
        try (OutputStream o = new FileOutputStream(CStorageManager.ToFileName(CStorageManager.TimeStamp2DateNum(Time)))) {
            for (int t = 0; t < Tests; t++) {
                Proto1Che8.TRPMTestReport.Builder b = Proto1Che8.TRPMTestReport.newBuilder().setTimeStamp(Time + t * 60000L).setStartworkingSeq(t);
                for (int i = 0; i < 30; i++)
                    b.addRPMTest(Proto1Che8.TRPMTest.newBuilder().setGPSSpeed(0).setResultSensor(Proto1Che8.TResultSensor.newBuilder().setRPM(800).setRPMPSD(150)));
                b.build().writeDelimitedTo(o);
            }
        }
    }

    @Test
    public void pickingADayFromTheC2RangeSelectsItAndReloads() throws Exception {
        long now = System.currentTimeMillis(), before = now - 86400000L;
        Store(before, 2);
        Store(now, 1);
        CStorageManager.Initializ(true);
        CTodayString.Instance().SetLastValidDay();

        CC2ReportActivity c2 = Robolectric.buildActivity(CC2ReportActivity.class).setup().get();
        ListView range = c2.findViewById(R.id.listView1);
        assertEquals(1, range.getAdapter().getCount());
        c2.findViewById(R.id.selectdate).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(c2).getNextStartedActivityForResult();
        assertEquals(999, sent.requestCode);

        Activity pick = Robolectric.buildActivity(ActivityCommon.class, sent.intent).setup().get();
        ListView days = pick.findViewById(R.id.listview_refresh);
        assertEquals(3, days.getAdapter().getCount()); // title, today, the day before
        days.performItemClick(days.getAdapter().getView(2, null, days), 2, 0);
        assertEquals(CStorageManager.TimeStamp2DateNum(before), CTodayString.Instance().GetDateNum());
        assertTrue(pick.isFinishing());

        View page = range;
        while (page.findViewById(R.id.date) == null) page = (View) page.getParent();
        shadowOf(c2).receiveResult(sent.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(2, range.getAdapter().getCount());
        assertEquals(TimeUtils.format("yyyy-MM-dd", new Date(before)) + "-请选择报告包含的测试记录", ((TextView) page.findViewById(R.id.date)).getText().toString());
    }
}
