package com.IxneRel.VehicleDynamicResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.IxneRel.Common.Preferences;
import com.IxneRel.Garage.LocalConfigMng;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.Prof.CFuncProfTask;
import com.IxneRel.R;
import com.NorteTix.CAutoMgrServiceCmd;
import com.NorteTix.CCalcResultCollector;
import com.NorteTix.UQService.UQService;
import com.RaldaTo.CAutoApp;
import com.alibaba.fastjson.JSONObject;

import com.PrisaTro.CPrisaTroKernelTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Tab 1 starts a test: the grant of the project is asked first, then the service runs the kernel and the results reach the collector. */
@RunWith(RobolectricTestRunner.class)
public class CStartWorkingTest {
    static ServiceController<UQService> Svc;
    static Sensor Acc;
    static long Tick;

    /** The main screen with the phone (its GPS on) and its microphone hearing an engine at 1800 rpm, the accelerometer shaken at its firing rate, the first task lasting TestTime seconds. */
    public static MainActivity Main(long uid, int TestTime) {
        Application app = RuntimeEnvironment.getApplication();
        CAutoApp.SetContext(app);
        CPrisaTroKernelTest.HearEngine(60);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(Acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
        Svc = Robolectric.buildService(UQService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UQService.class), Svc.get().onBind(new Intent(app, UQService.class)));
        StubServer.start();
        StubServer.table("ProfTasks").getJSONArray("ProfTaskList").getJSONObject(0).put("TestTime", TestTime);
        CPageReportsTest.Start(uid);
        LocalConfigMng.CreateNew("MyCar").SaveCarData(new JSONObject().fluentPut("CarType", "大众速腾").fluentPut("CarName", "速腾"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CPageReportsTest.Until(() -> !CFuncProfTask.Instance().GetTaskName().isEmpty());
        return main;
    }

    /** Runs the session until done, feeding the accelerometer as time goes. */
    public static void Until(BooleanSupplier done) {
        Until(0, done);
    }

    /** The same, the car turning: Lateral m/s² on the phone's X axis, and a yaw rate of Lateral/10 rad/s on its gyroscope when it has one. */
    public static void Until(float Lateral, BooleanSupplier done) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor gyro = sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            for (int k = 0; k < 40; k++, Tick++) {
                shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(Acc).setTimestamp(Tick * 5_000_000L)
                        .setValues(new float[] {Lateral, 0, (float) (9.8 + 0.02 * Math.sin(2 * Math.PI * 60 * Tick / 200.0))}).build());
                if (gyro != null)
                    shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyro).setTimestamp(Tick * 5_000_000L)
                            .setValues(new float[] {0, 0, Lateral / 10}).build());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    static final Location Fix = new Location(LocationManager.GPS_PROVIDER);

    /** Done after a GPS fix at speed m/s. */
    public static BooleanSupplier At(float speed, BooleanSupplier done) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        return () -> {
            Fix.setLatitude(31.2);
            Fix.setLongitude(121.5);
            Fix.setSpeed(speed);
            Fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(Fix);
            return done.getAsBoolean();
        };
    }

    /** The second tap on tab 1 starts; the system then starts the foreground service. */
    public static void Start(MainActivity main) {
        main.snapToScreen(1);
        Tap(main);
    }

    static void Tap(MainActivity main) {
        main.snapToScreen(1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Svc.withIntent(started).startCommand(0, 1);
    }

    public static boolean Click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (Click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void garageWithoutGrantDoesNotStartMyCarStartsAndKernelResultsArrive() {
        MainActivity main = Main(4801, 60);
        Preferences.saveInt("GarageConfig.IsGarage", 1);
        main.snapToScreen(1);
        main.snapToScreen(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(CAutoMgrServiceCmd.Instance().IsStartWorking());

        Preferences.saveInt("GarageConfig.IsGarage", 0);
        Tap(main);
        Until(() -> CCalcResultCollector.Instance().RaldaTo.RaldaTo.getRPMTestCount() >= 3);
        assertTrue(CAutoMgrServiceCmd.Instance().IsStartWorking());
        assertEquals("怠速静测", CStartWorking.Instanc().TaskName);
        assertEquals("档把", CCalcResultCollector.Instance().TestInfo.Position);
        assertEquals(1800, CCalcResultCollector.Instance().RaldaTo.RaldaTo.getRPMTest(2).getResultWav().getRPM(), 30);
        assertEquals("停止\n检测", ((TextView) main.findViewById(R.id.txt_play)).getText().toString());
        JSONObject task = (JSONObject) StubServer.table("DetectionTasks").getJSONObject("4801").values().iterator().next();
        assertEquals("BeginTask", task.getString("CMD"));
        assertEquals("大众速腾", task.getString("CarType"));
    }
}
