package com.NorteTix.UQService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.media.SoundPool;

import com.IxneRel.Common.AssetCopyUtil;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.VDCommon.CVehicleDynamicEvent;
import com.NorteTix.CAutoMgrServiceCmd;
import com.RaldaTo.CAutoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A road test (EnableVD): the GPS speed falling 36 km/h in a second comes back as a hard-brake event 19, tipped and played. */
@RunWith(RobolectricTestRunner.class)
public class UQServiceVDTest {
    @Test
    public void hardBrakeIsRepliedAsEvent19AndTipped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CAutoApp.SetContext(app);
        AssetCopyUtil.copyAssetDirectoryToFilesDir(app, "ESoundWav", true); // as the engine-sound screen does
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] a, int off, int len, boolean blocking) {
                return len;
            }
        });
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ServiceController<UQService> sc = UQServiceTest.Bind(app);
        final List<String> events = new ArrayList<>();
        Handler ui = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                if (m.what != 19) return;
                events.add(CFuncCommon.Message2JSONObject(m).getString("Type"));
                CVehicleDynamicEvent.Instance().PassbyMsg(m); // as VehicleDynamicResult.CStartWorking in a road test
            }
        };
        CAutoMgrServiceCmd cmd = CAutoMgrServiceCmd.CreateNew(app);
        cmd.Open(app, ui, true, false, true, false, null);
        sc.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);

        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(31.2);
        l.setLongitude(121.5);
        l.setSpeed(10);
        for (int i = 0; i < 400 && !events.contains("BrakePitch"); i++) {
            if (cmd.GPSDataSummery.CurrGPSSpeed == 36) l.setSpeed(0);
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(l);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("[BrakePitch]", events.toString());
        assertEquals("猛刹", ShadowToast.getTextOfLatestToast());
        // its own sound, from the bundled sounds that the app copies
        Field f = CVehicleDynamicEvent.class.getDeclaredField("Pool");
        f.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) f.get(CVehicleDynamicEvent.Instance()));
        String wav = new File(app.getFilesDir(), "ESoundWav/BrakePitch.wav").getPath();
        pool.notifyPathLoaded(wav, true);
        assertTrue(pool.wasPathPlayed(wav));
        cmd.Close(new Runnable() {
            @Override
            public void run() {
            }
        });
        for (int i = 0; i < 250 && !shadowOf(sc.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
