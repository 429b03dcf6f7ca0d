package com.IxneRel.FuncDetectionDisp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.IxneRel.VehicleDynamicResult.CPageReports;
import com.IxneRel.VehicleDynamicResult.CStartWorking;
import com.IxneRel.VehicleDynamicResult.CStartWorkingTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/** While a timed test runs, its live page shows the kernel's RPM and vibration and the seconds left (the engine sound is paced at 5x real time). */
@RunWith(RobolectricTestRunner.class)
public class CFuncDetectionListTest {
    @Test(timeout = 120_000)
    public void liveRpmVibrationAndCountdownOfTheRunningTest() {
        MainActivity main = CStartWorkingTest.Main(4803, 600);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long n = 0;

            @Override
            public int readInShortArray(short[] a, int off, int len, boolean blocking) {
                try {
                    Thread.sleep(len / 40);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < len; i++, n++) {
                    double ph = (n / 8000.0 * 60) % 1 / 60;
                    a[off + i] = (short) (3000 * Math.exp(-ph * 300) * Math.sin(2 * Math.PI * 400 * ph));
                }
                return len;
            }
        });
        CStartWorkingTest.Start(main);
        CFuncDetectionList list = CPageReports.Instance().FuncDetectionList;
        CStartWorkingTest.Until(() -> list.Live() != null && !((TextView) list.Live().MainView.findViewById(R.id.WavRPM)).getText().toString().isEmpty());
        View page = list.Live().MainView;
        assertEquals(1800, Integer.parseInt(((TextView) page.findViewById(R.id.WavRPM)).getText().toString()), 30);
        assertEquals(1800, Integer.parseInt(((TextView) page.findViewById(R.id.SensorRPM)).getText().toString()), 30);
        assertTrue(Integer.parseInt(((TextView) page.findViewById(R.id.RPMPSD)).getText().toString()) > 0);
        String left = ((TextView) page.findViewById(R.id.tvEndTime)).getText().toString();
        assertTrue(left, left.matches("\\d+秒自动结束") && Integer.parseInt(left.replace("秒自动结束", "")) <= 610);
        assertEquals(View.GONE, page.findViewById(R.id.ivGirl).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.RunningTips).getVisibility());
        CStartWorking.Instanc().StopWorking(false);
    }
}
