package com.IxneRel.ESound;

import static com.IxneRel.VehicleDynamicResult.CPageReportsTest.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.PrisaTro.CPrisaTroKernelTest;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.NorteTix.UQService.UQService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Play: the paid sound not granted opens the pay dialog and plays nothing; the free one plays through UQService and the gauge shows the kernel's RPM and gear for the car's speed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CESoundPlayTest {
    @Test
    public void payGateThenPlayThroughService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CPrisaTroKernelTest.HearTone();
        ServiceController<UQService> sc = Robolectric.buildService(UQService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UQService.class), sc.get().onBind(new Intent(app, UQService.class)));
        MainActivity main = CESoundFuncTest.Open("EngineSound");
        CESoundFunc f = CESoundFunc.Instance();

        f.ScrollTo(1, null); // V12, paid
        Until(() -> f.GetCurrMusicIdx() == 1);
        main.findViewById(R.id.menu_startwork).performClick();
        Until(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityFullScreenCommon d = Robolectric.buildActivity(ActivityFullScreenCommon.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(StubServer.table("Popups").getJSONObject("ESoundPay").getString("PriceInfo"), ((TextView) d.findViewById(R.id.PriceInfo)).getText().toString());
        assertFalse(f.IsWorking());
        d.finish();

        f.ScrollTo(0, null); // V8, free
        Until(() -> f.GetCurrMusicIdx() == 0);
        Thread.sleep(1000); // the button ignores a second tap within a second
        main.findViewById(R.id.menu_startwork).performClick();
        Until(f::IsWorking);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(31.2);
        l.setLongitude(121.5);
        l.setSpeed(10);
        HudDashboardView g = main.findViewById(R.id.v_GForce);
        Until(() -> {
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(l);
            return (float) ReflectionHelpers.getField(g, "rpm") == 2340f; // 36 km/h in 2nd gear, as the kernel computes
        });
        assertEquals(2, (int) ReflectionHelpers.getField(g, "gear"));
        assertEquals(36, (int) ReflectionHelpers.getField(g, "speed"));
        Thread.sleep(1000); // the button ignores a second tap within a second
        main.findViewById(R.id.menu_startwork).performClick();
        assertFalse(f.IsWorking());
    }
}
