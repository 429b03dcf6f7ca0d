package com.ValneBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.NorteTix.CAutoMgr;
import com.PrisaTro.CPrisaTroKernelTest;
import com.RaldaTo.CAutoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

import stubserver.StubServer;

/** At boot the box starts its road test in the foreground; the notification's stop button ends it. */
@RunWith(RobolectricTestRunner.class)
public class IxneRelServiceTest {
    @Test
    public void bootStartsTheRoadTestAndStopEndsIt() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("uqbox");
        BluetoothAdapter.getDefaultAdapter().setName("UQBox");
        CPrisaTroKernelTest.HearTone();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IxneRelService.class.getName(), started.getComponent().getClassName());

        ServiceController<IxneRelService> sc = Robolectric.buildService(IxneRelService.class, started).create().startCommand(0, 1);
        IxneRelService s = sc.get();
        assertNotNull(shadowOf(s).getLastForegroundNotification());
        assertEquals("UQBox", CAutoApp.PhoneModel);
        for (int i = 0; i < 300 && s.MainTask.TestNum == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(CAutoMgr.Instance().IsWorking());
        assertTrue(s.MainTask.TestNum > 0);

        app.sendBroadcast(new Intent(NotifyMng.class.getName() + ".pause"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(s).isStoppedBySelf());
        sc.destroy();
        for (int i = 0; i < 250 && CAutoMgr.Instance().IsWorking(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(CAutoMgr.Instance().IsWorking());
    }
}
