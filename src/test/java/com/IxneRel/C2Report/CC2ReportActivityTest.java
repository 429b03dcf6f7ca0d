package com.IxneRel.C2Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.IxneRel.R;
import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The wizard on a stored day: idle tests 3001 (calm) and 3002 (shaking) analysed, then 3002 unchecked; unpaid, so no report is made. */
@RunWith(RobolectricTestRunner.class)
public class CC2ReportActivityTest {
    static Proto1Che8.TRPMTestReport Idle(String Task, int Seq, long Time, int PSD) {
        Proto1Che8.TRPMTestReport.Builder b = Proto1Che8.TRPMTestReport.newBuilder().setTimeStamp(Time).setStartworkingSeq(Seq).setProfTaskId(Task);
        for (int i = 0; i < 30; i++)
            b.addRPMTest(Proto1Che8.TRPMTest.newBuilder().setGPSSpeed(0).setResultWav(Proto1Che8.TResultWav.newBuilder().setRPM(800))
                    .setResultSensor(Proto1Che8.TResultSensor.newBuilder().setRPM(800).setRPMPSD(PSD).setSumPSD(2 * PSD)));
        return b.build();
    }

    static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void analysisOfAStoredDayThenUnpaidCreatesNoReport() throws Exception {
        StubServer.start();
        long now = System.currentTimeMillis();
        try (OutputStream o = new FileOutputStream(CStorageManager.ToFileName(CStorageManager.TimeStamp2DateNum(now)))) {
            Idle("3001", 0, now - 60000, 100).writeDelimitedTo(o);
            Idle("3002", 1, now, 3000).writeDelimitedTo(o);
        }
        CStorageManager.Initializ(true);

        final CC2ReportActivity a = Robolectric.buildActivity(CC2ReportActivity.class).setup().get();
        a.findViewById(R.id.todayall).performClick();
        for (int i = 0; i < 3; i++) a.findViewById(R.id.next).performClick();
        final TextView amount = a.findViewById(R.id.Amount);
        waitFor(() -> "9.8元".contentEquals(amount.getText()));
        assertEquals("9.8元", amount.getText().toString());
        // 3001 at level 1, 3002 at level 4 (abnormal); the other 12 items have no data
        assertEquals("完成2个项目，共有1项异常", ((TextView) a.findViewById(R.id.abnormal)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.PayGive).getVisibility());

        // unchecking the shaking test on the data page takes it out of the next analysis
        a.findViewById(R.id.prev).performClick();
        ListView tests = a.findViewById(R.id.listView1);
        tests.performItemClick(tests.getAdapter().getView(1, null, tests), 1, 1);
        a.findViewById(R.id.next).performClick();
        assertEquals("完成1个项目，共有0项异常", ((TextView) a.findViewById(R.id.abnormal)).getText().toString());

        a.findViewById(R.id.next).performClick();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "好的"));
        waitFor(() -> !a.CreatePage.runningflag);
        assertFalse(a.CreatePage.runningflag);
        assertEquals(0, CAutoApp.GetC2ReportStorageDir().listFiles((d, n) -> n.endsWith(".pdf")).length);
    }
}
