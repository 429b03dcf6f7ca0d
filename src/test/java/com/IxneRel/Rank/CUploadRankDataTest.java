package com.IxneRel.Rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.IxneRel.Main.CTodayString;
import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubServer;

/** The selected day's driving goes to the rank server as the upload starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CUploadRankDataTest {
    @Test
    public void selectedDayIsUploaded() throws Exception {
        StubServer.start();
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        CAutoApp.GenUin();
        long uid = CAutoApp.PhoneId;
        Proto1Che8.TRPMTestReport.Builder b = Proto1Che8.TRPMTestReport.newBuilder().setTimeStamp(1709600000000L);
        for (int v : new int[]{36, 72, 0}) b.addRPMTest(Proto1Che8.TRPMTest.newBuilder().setGPSSpeed(v));
        try (OutputStream o = new FileOutputStream(CStorageManager.ToFileName(20240305))) {
            b.build().writeDelimitedTo(o);
        }
        CStorageManager.Initializ(false);
        CTodayString.Instance().SetDateNum(20240305);

        new CUploadRankData().Init();
        JSONObject rec = null;
        for (int i = 0; i < 250 && rec == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            JSONObject days = StubServer.table("RankDrv").getJSONObject(String.valueOf(uid));
            rec = days == null ? null : days.getJSONObject("20240305");
        }
        assertNotNull(rec);
        assertEquals(30, rec.getIntValue("drivingMetre"));
        assertEquals(2, rec.getIntValue("drivingtime"));
    }
}
