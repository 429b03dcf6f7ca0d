package com.IxneRel.VehicleDynamicResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.IxneRel.Common.MyScrollLayout;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.NorteTix.CAutoMgrServiceCmd;
import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageManager;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A timed test ends itself: the day keeps its report, the server the saved task and the uploaded day, and the report page is shown. */
@RunWith(RobolectricTestRunner.class)
public class CStartWorkingStopTest {
    @Test
    public void timedEndStoresTheDaySavesTheTaskUploadsAndShowsTheReport() {
        MainActivity main = CStartWorkingTest.Main(4804, 10);
        CStartWorkingTest.Start(main);
        MyScrollLayout pages = main.findViewById(R.id.func_score).findViewById(R.id.ScrollMain);
        CStartWorkingTest.Until(() -> pages.GetCurrScreen() == 3); // the start shows the running test a second later
        CStartWorkingTest.Until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(CStartWorkingTest.Click(d.getWindow().getDecorView(), "结束任务"));
        JSONObject tasks = StubServer.table("DetectionTasks");
        CStartWorkingTest.Until(() -> tasks.containsKey("4804") && ((JSONObject) tasks.getJSONObject("4804").values().iterator().next()).getBooleanValue("Saved")
                && !StubServer.files("TestDataUpload", "4804").isEmpty());
        assertFalse(CAutoMgrServiceCmd.Instance().IsStartWorking());

        CStorageManager m = CStorageManager.Instance();
        CStorageDetail day = m.GetStorage(m.GetStorageSeq(m.GetToDay()));
        assertEquals(1, day.getRaldaToCount());
        Proto1Che8.TRPMTestReport r = day.getRaldaTo(0);
        assertEquals(0, r.getStartworkingSeq());
        assertEquals("档把", r.getPosition());
        assertTrue(r.getRPMTestCount() > 0);
        assertEquals(1800, r.getRPMTest(0).getResultWav().getRPM(), 30);
        assertEquals(0, pages.GetCurrScreen());
    }
}
