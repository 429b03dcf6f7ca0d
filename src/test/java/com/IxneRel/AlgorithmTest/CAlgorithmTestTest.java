package com.IxneRel.AlgorithmTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.R;
import com.RaldaTo.CAutoApp;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** The screen's spectra of a recorded sensor file: each axis's peak is at the frequency it was shaken with. */
@RunWith(RobolectricTestRunner.class)
public class CAlgorithmTestTest {
    static final double FS = 200;// accelerometer samples per second

    @Test
    public void spectrumPeaksAtTheShakingFrequency() throws Exception {
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        File dir = new File(CAutoApp.GetBaseStorageDir(), "WavSensor");
        dir.mkdirs();
        // records t,x,y,z: x at 25 Hz, y at 12.5 Hz, z gravity plus 50 Hz
        ByteBuffer b = ByteBuffer.allocate(16 * 1000).order(ByteOrder.nativeOrder());
        for (int i = 0; i < 1000; i++) {
            double t = i / FS;
            b.putFloat((float) t).putFloat((float) Math.sin(2 * Math.PI * 25 * t)).putFloat((float) (0.3 * Math.sin(2 * Math.PI * 12.5 * t)))
                    .putFloat((float) (9.8 + 0.5 * Math.sin(2 * Math.PI * 50 * t)));
        }
        Files.write(new File(dir, "20210201123620.sen").toPath(), b.array());

        CAlgorithmTest.CreateNew();
        ActivityCommon page = Robolectric.buildActivity(ActivityCommon.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Field f = BarLineChartBase.class.getDeclaredField("lines");
        f.setAccessible(true);
        LineData d = (LineData) f.get(page.findViewById(R.id.lineChart));
        // 256 samples per spectrum: bin k is k * FS / 256 Hz
        assertEquals(32, Peak(d.getDataSetByIndex(0)));
        assertEquals(16, Peak(d.getDataSetByIndex(1)));
        assertEquals(64, Peak(d.getDataSetByIndex(2)));
    }

    static int Peak(LineDataSet s) {
        int p = 0;
        for (int i = 0; i < s.getEntryCount(); i++) if (s.getValues().get(i).getY() > s.getValues().get(p).getY()) p = i;
        return (int) s.getValues().get(p).getX();
    }
}
