package com.IxneRel.Main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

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
import java.nio.file.Files;

import stubserver.StubServer;

/** The last stored day, as the gas test's stop uploads it: the file reaches the server and the callback gets 0. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTestDataUploadDateNumTest {
    @Test
    public void storedDayReachesServer() throws Exception {
        StubServer.start();
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        CAutoApp.GenUin();
        try (OutputStream o = new FileOutputStream(CStorageManager.ToFileName(20240305))) {
            Proto1Che8.TRPMTestReport.newBuilder().setTimeStamp(1709600000000L)
                    .addRPMTest(Proto1Che8.TRPMTest.newBuilder().setGPSSpeed(36)).build().writeDelimitedTo(o);
        }
        CStorageManager.Initializ(false);
        long DateNum = CStorageManager.Instance().GetDateNum(CStorageManager.Instance().GetStorageCount() - 1);

        final int[] ret = {1};
        assertEquals(0, CTestDataUploadDateNum.Instance().Upload(DateNum, r -> ret[0] = r));
        for (int i = 0; i < 250 && ret[0] == 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, ret[0]);
        assertArrayEquals(Files.readAllBytes(CStorageManager.ToFileName(20240305).toPath()),
                StubServer.files("TestDataUpload", String.valueOf(CAutoApp.PhoneId)).get("20240305"));
    }
}
