package com.RaldaTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.Proto1Che8.Proto1Che8;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** Tests stored per day as the measuring session leaves them, read, deleted and re-read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CStorageManagerTest {
    /** One test: a record per second with these GPS speeds (km/h). */
    static Proto1Che8.TRPMTestReport Report(long TimeStamp, int... Speeds) {
        Proto1Che8.TRPMTestReport.Builder b = Proto1Che8.TRPMTestReport.newBuilder().setTimeStamp(TimeStamp).setPhoneModel("P30");
        for (int s : Speeds) b.addRPMTest(Proto1Che8.TRPMTest.newBuilder().setGPSSpeed(s));
        return b.build();
    }

    /** Appends tests to the day's file, as a finished session stores them. */
    static void Store(long DateNum, Proto1Che8.TRPMTestReport... Reports) throws Exception {
        try (OutputStream o = new FileOutputStream(CStorageManager.ToFileName(DateNum), true)) {
            for (Proto1Che8.TRPMTestReport r : Reports) r.writeDelimitedTo(o);
        }
    }

    @Test
    public void daysAreReadBackOldestFirstAndRemovalsPersist() throws Exception {
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        Store(20240305, Report(1709600000000L, 36, 72, 0));
        Store(20240301, Report(1709260000000L, 18));
        Store(20240305, Report(1709610000000L, 0));
        CStorageManager.Initializ(false);
        CStorageManager m = CStorageManager.Instance();

        assertEquals(2, m.GetStorageCount());
        assertEquals(20240301, m.GetDateNum(0));
        assertEquals(1, m.GetStorageSeq(20240305));
        assertEquals(-1, m.GetStorageSeq(20240302));
        CStorageDetail d = m.GetStorage(1);
        assertEquals(2, d.getRaldaToCount());
        assertEquals(1709610000000L, d.GetTimeStamp());
        assertEquals("P30", d.GetPhoneModel());
        assertEquals(30, d.getDrivingMetre()); // 36 and 72 km/h for a second each
        assertEquals(2, d.GetDrivingTime());

        // delete the first test of the day as the detection page does, then read the day again
        d.removeRaldaTo(0);
        d.WriteOrigName();
        m.LoadStorageDir();
        d = m.GetStorage(m.GetStorageSeq(20240305));
        assertEquals(1, d.getRaldaToCount());
        assertEquals(1709610000000L, d.getRaldaTo(0).getTimeStamp());
        assertNull(d.getRaldaTo(1));

        CStorageManager.RemoveStorageDetail(20240305);
        assertEquals(1, m.GetStorageCount());
        m.LoadStorageDir();
        assertEquals(1, m.GetStorageCount());
        assertEquals(20240301, m.SeekLastValidStorageDetail().DateNum);
    }
}
