package com.NorteTix.UQService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.AndKernel.CCalcResults;
import com.NorteTix.CAutoMgr;
import com.NorteTix.CAutoMgrServiceCmd;
import com.alibaba.fastjson.JSONObject;

import com.PrisaTro.CPrisaTroKernelTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** A detection session as the program runs it: CAutoMgrServiceCmd binds UQService, sends 21, then 3. */
@RunWith(RobolectricTestRunner.class)
public class UQServiceTest {
    /** GPS on, and the service created and bound as the system binds it. */
    static ServiceController<UQService> Bind(Application app) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<UQService> sc = Robolectric.buildService(UQService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UQService.class),
                sc.get().onBind(new Intent(app, UQService.class)));
        return sc;
    }

    @Test
    public void openRepliesKernelResultsAndGPSThenCloseStopsTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // microphone: an engine firing 60 times a second (1800 rpm); GPS: 10 m/s
        CPrisaTroKernelTest.HearEngine(60);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ServiceController<UQService> sc = Bind(app);
        final Map<Integer, String> got = new HashMap<>();
        Handler ui = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                got.put(m.what, ((Bundle) m.obj).getString("Msg"));
            }
        };

        final CAutoMgrServiceCmd cmd = CAutoMgrServiceCmd.CreateNew(app);
        cmd.Open(app, ui, true, false, true, false, null); // as VehicleDynamicResult.CStartWorking
        Intent started = shadowOf(app).getNextStartedService();
        sc.withIntent(started).startCommand(0, 1); // the system's part of startForegroundService
        assertNotNull(shadowOf(sc.get()).getLastForegroundNotification());

        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(31.2);
        l.setLongitude(121.5);
        l.setSpeed(10);
        for (int i = 0; i < 200 && cmd.GPSDataSummery.CurrGPSSpeed != 36; i++) {
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(l);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(CAutoMgr.Instance().IsWorking());
        assertEquals(36, cmd.GPSDataSummery.CurrGPSSpeed); // reply 24
        CCalcResults r = JSONObject.parseObject(got.get(23), CCalcResults.class);
        assertEquals(1800, r.ResultWav.RPM, 30);

        final boolean[] closed = {false};
        cmd.Close(new Runnable() {
            @Override
            public void run() {
                closed[0] = true;
            }
        });
        for (int i = 0; i < 250 && !shadowOf(sc.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(closed[0]);
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
        assertFalse(CAutoMgr.Instance().IsWorking());
        assertTrue(got.containsKey(10)); // the session's summary
    }
}
