package com.IxneRel.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.ICallBackResult;
import com.RaldaTo.CAutoApp;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Grants come only from the server's stored data and stay saved across starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CPayManagerTest {
    @Test
    public void onlyWhatTheServerGrantedIsPaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CAutoApp.SetContext(app);
        StubServer.start();
        CFuncCommon.Uid = 7001;
        StubServer.table("Grants").put("7001", new JSONObject().fluentPut("GrantToUseR", true));

        CPayManager.Initialize(app);
        assertFalse(CPayManager.Instance().IsGrantToUse("GrantToUseR"));
        final int[] Status = {1};
        CPayManager.Instance().QueryOnlyGrantInfo(new ICallBackResult() {
            public void onCallback(int ConnectionStatus) {
                Status[0] = ConnectionStatus;
            }
        });
        for (int i = 0; i < 200 && Status[0] == 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, Status[0]);

        // the next start reads the saved grants; a reply without grant info keeps them
        CPayManager.Initialize(app);
        CPayManager.Instance().SaveGrantInfo(null);
        assertTrue(CPayManager.Instance().IsGrantToUse("GrantToUseR"));
        assertFalse(CPayManager.Instance().IsGrantToUse("GrantToUseM"));
        assertFalse(CPayManager.Instance().IsAnyVIP("GrantToUseCar2"));
    }
}
