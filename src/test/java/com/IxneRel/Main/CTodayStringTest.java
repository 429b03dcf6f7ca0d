package com.IxneRel.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** The selected day over stored days and days without data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTodayStringTest {
    static void Store(long DateNum, int Tests) throws Exception {
        try (OutputStream o = new FileOutputStream(CStorageManager.ToFileName(DateNum), true)) {
            for (int i = 0; i < Tests; i++)
                Proto1Che8.TRPMTestReport.newBuilder().setTimeStamp(1700000000000L + i).build().writeDelimitedTo(o);
        }
    }

    @Test
    public void daysWithoutDataAreSkippedAndNotSelected() throws Exception {
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        Store(20240301, 1);
        Store(20240305, 3);
        CStorageManager.Initializ(false);
        CTodayString t = CTodayString.Instance();
        final int[] Changes = {0};
        t.AddChangedListen(() -> Changes[0]++);

        t.SetLastValidDay();
        assertEquals(20240305, t.GetDateNum());
        assertEquals(3, t.GetStorageDetail().getRaldaToCount());
        t.SeekLastRPMTestIdx();
        assertEquals(2, t.RPMTestIdx);

        assertEquals(-1, t.SetDateNum(20240303));
        assertEquals(20240305, t.GetDateNum());
        assertEquals(0, t.SetDateNum(20240301));
        assertEquals(1, t.StorageDetail.getRaldaToCount());
        assertEquals(0, t.RPMTestIdx);

        assertEquals(1, t.NextDay(1));
        assertEquals(20240305, t.GetDateNum());
        assertEquals(-1, t.NextDay(1));
        assertEquals(20240305, t.GetDateNum());
        assertEquals(3, Changes[0]);

        // today holds no data: it is selected without any, and the day before it is the last stored one
        t.SetToday();
        assertNull(t.GetStorageDetail());
        assertEquals(-1, t.NextDay(0));
        assertEquals(1, t.NextDay(-1));
        assertEquals(20240305, t.GetDateNum());

        CStorageManager.RemoveStorageDetail(20240305);
        t.SetLastValidDay();
        assertEquals(20240301, t.GetDateNum());
    }
}
