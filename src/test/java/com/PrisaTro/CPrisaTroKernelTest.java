package com.PrisaTro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.AndKernel.CCalcResults;
import com.AndKernel.CPrisaTroThread;
import com.RaldaTo.CAutoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.locks.LockSupport;

/** The kernel thread with the native kernel: microphone and accelerometer in, one result out. */
@RunWith(RobolectricTestRunner.class)
public class CPrisaTroKernelTest {
    static final double F = 60;// a 4-cylinder engine at 1800 rpm fires 60 times a second

    /** The microphone hears an engine firing F times a second, each firing a short decaying 400 Hz knock. */
    /** A steady tone on the microphone: sound present, no engine firing in it. */
    public static void HearTone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long n = 0;

            @Override
            public int readInShortArray(short[] a, int off, int len, boolean blocking) {
                for (int i = 0; i < len; i++, n++) a[off + i] = (short) (3000 * Math.sin(n * 0.3));
                return len;
            }
        });
    }

    public static void HearEngine(final double F) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long n = 0;

            @Override
            public int readInShortArray(short[] a, int off, int len, boolean blocking) {
                for (int i = 0; i < len; i++, n++) {
                    double ph = (n / 8000.0 * F) % 1 / F;
                    a[off + i] = (short) (3000 * Math.exp(-ph * 300) * Math.sin(2 * Math.PI * 400 * ph));
                }
                LockSupport.parkNanos(len * 1_000_000_000L / 8000 / 20); // as a microphone does, 20 times as fast
                return len;
            }
        });
    }

    @Test
    public void engineRpmAndVibrationComeFromMicrophoneAndAccelerometer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CAutoApp.SetContext(app);
        HearEngine(F);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        final CCalcResults[] got = new CCalcResults[1];
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                if (got[0] == null && m.arg1 == 1)
                    got[0] = (CCalcResults) m.obj;
            }
        };

        CPrisaTroThread k = new CPrisaTroThread();
        k.PrepareWorking(app, h, 0, SensorManager.SENSOR_DELAY_FASTEST, false);
        // the phone lies flat, shaken 0.02 m/s2 at the firing frequency, 200 samples a second
        for (int i = 0; i < 1024; i++)
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                    .setTimestamp(i * 5_000_000L)
                    .setValues(new float[] {0, 0, (float) (9.8 + 0.02 * Math.sin(2 * Math.PI * F * i / 200))}).build());
        k.start();
        k.startWav();
        for (int i = 0; i < 250 && got[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        k.StopRunning();

        assertEquals(1800, got[0].ResultWav.RPM, 30);
        assertEquals(1800, got[0].ResultSensor.RPM, 30);
        assertEquals(200, got[0].ResultSensor.RPMPSD, 20);// (0.02 m/s2)^2 / 2 in (mm/s2)^2
        assertEquals(9.8, got[0].ResultMotion.g, 0.05);
        assertEquals(200, CPrisaTroJni.FSAcc);
    }
}
