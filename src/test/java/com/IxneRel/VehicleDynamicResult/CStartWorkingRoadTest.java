package com.IxneRel.VehicleDynamicResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.IxneRel.VDBuyCar.HomeActivity;
import com.IxneRel.VDCommon.CVehicleDynamicEvent;
import com.NorteTix.CAutoMgr;
import com.NorteTix.CAutoMgrServiceCmd;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** A road test from tab 1 (the buy-car home it follows switches the app's project, so it runs in a JVM of its own). */
@RunWith(RobolectricTestRunner.class)
public class CStartWorkingRoadTest {
    static String Text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * A road test from tab 1 (EnableVD) on a fresh install, after a buy-car home was opened (whose project it now asks for): location
     * off plays the bundled GPS tip; the car turning shows its lateral g, speed and yaw on the 行驶姿态 page and in its chart; the GPS
     * speed falling 36 km/h in a second is listed there as a hard brake, tipped and played with the bundled sound.
     */
    @Test
    public void roadTestShowsTheTurnAndTheHardBrakeOnItsPageWithTheBundledSounds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> media = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            media.add(ds.toString());
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        StubServer.start();
        StubServer.table("Grants").put("5101", new JSONObject().fluentPut("GrantToUseCar2", true));
        MainActivity main = CStartWorkingTest.Main(5101, -1);
        assertFalse(new File(app.getFilesDir(), "ESoundWav").exists());
        CSystemFunc.NewSystemFunc(new JSONObject().fluentPut("FuncCmd", "ToBuyCar2"));
        Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup();

        main.snapToScreen(1);
        main.snapToScreen(1);
        shadowOf(Looper.getMainLooper()).idle();
        Activity name = Robolectric.buildActivity(ActivityFullScreenCommon.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextView) name.findViewById(R.id.CarName)).setText("试驾车C");
        name.findViewById(R.id.BtnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CStartWorkingTest.Svc.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        String tip = DataSource.toDataSource(app, Uri.fromFile(new File(app.getFilesDir(), "ESoundWav/请打开手机卫星定位.wav"))).toString();
        CStartWorkingTest.Until(() -> media.contains(tip));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CStartWorkingTest.Until(3, CStartWorkingTest.At(10, () -> Text(main, R.id.vd_g).equals("3.0") && Text(main, R.id.vd_speed).equals("36")));
        assertEquals(-17.2, main.findViewById(R.id.vd_underpan_img).getRotation(), 0.1);
        main.findViewById(R.id.vd_g_layout).performClick();
        Activity chart = Robolectric.buildActivity(ActivityFullScreenCommon.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Field that = ActivityFullScreenCommon.class.getDeclaredField("That");
        that.setAccessible(true);
        List<Entry> points = ((CChartAccelYDialog) that.get(chart)).Values;
        CStartWorkingTest.Until(3, CStartWorkingTest.At(10, () -> points.size() >= 2 && points.get(points.size() - 1).getY() == 3));

        CStartWorkingTest.Until(CStartWorkingTest.At(0, () -> Text(main, R.id.vd_t_BrakePitch).equals("猛刹")));
        assertEquals("猛刹", ShadowToast.getTextOfLatestToast());
        Field pool = CVehicleDynamicEvent.class.getDeclaredField("Pool");
        pool.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(CVehicleDynamicEvent.Instance()));
        String wav = new File(app.getFilesDir(), "ESoundWav/BrakePitch.wav").getPath();
        sounds.notifyPathLoaded(wav, true);
        assertTrue(sounds.wasPathPlayed(wav));

        CAutoMgrServiceCmd.Instance().Close(new Runnable() {
            @Override
            public void run() {
            }
        });
        CStartWorkingTest.Until(() -> !CAutoMgr.Instance().IsWorking());
    }
}
