package com.NorteTix;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.AndKernel.CCalcResults;
import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageDetailAnylize;
import com.RaldaTo.CStorageManager;
import com.RaldaTo.CTestInfo;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A session's results, as the service sends them (message 23 JSON), stored and scored as the report pages read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CCalcResultCollectorTest {
    static CCalcResults R(int Speed, int Wav, int Psd, double Zd, double Xyd) {
        return JSONObject.parseObject(String.format("{\"GPSSpeed\":%d,\"Lat\":31.2,\"Lng\":121.5,\"ResultWav\":{\"RPM\":%d},"
                + "\"ResultSensor\":{\"RPM\":760,\"RPMPSD\":%d,\"SumPSD\":5000},\"ResultMotion\":{\"g\":9.8,\"zd\":%s,\"xyd\":%s}}",
                Speed, Wav, Psd, Zd, Xyd), CCalcResults.class);
    }

    @Test
    public void sessionIsStoredAndScored() {
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        CStorageManager.Initializ(true);
        CCalcResultCollector c = CCalcResultCollector.Instance();
        CTestInfo Info = new CTestInfo();
        Info.TaskName = "怠速静测";
        Info.Position = "档把";
        c.TestInfo = Info;
        for (int i = 0; i < 3; i++) c.RecvData(R(0, 750, 100, 0.02, 0), false); // start-up seconds
        c.ClearRPMTest();
        for (int i = 0; i < 20; i++) c.RecvData(R(0, i % 2 == 0 ? 740 : 760, i >= 10 && i < 15 ? 200 : 300, 0.02, 0), false);
        int[] Speeds = {60, 60, 60, 45, 45, 50, 55, 60, 60, 60};
        for (int i = 0; i < Speeds.length; i++) c.RecvData(R(Speeds[i], 2000, 1000, i == 8 ? 1.0 : 0.3, i == 6 ? 3.5 : 0.5), false);
        for (int i = 0; i < 4; i++) c.RecvData(R(0, 0, 50000, 2.0, 5), i == 3); // phone picked up
        assertEquals(10, c.RealTimeCalc.DrivingTime);
        c.RemoveLastRPMTest(4);
        c.Close();

        CStorageManager m = CStorageManager.Instance();
        CStorageDetail d = m.GetStorage(m.GetStorageSeq(m.GetToDay()));
        assertEquals(1, d.getRaldaToCount());
        Proto1Che8.TRPMTestReport r = d.getRaldaTo(0);
        assertEquals(30, r.getRPMTestCount());
        assertEquals("怠速静测", r.getDesc());
        CRPMTestReportAnylizer a = new CRPMTestReportAnylizer(r, 0);
        assertEquals(200, a.GetRPMPSD()); // the quietest 5 idle seconds
        assertEquals(750, a.GetRPM());
        assertEquals(10, a.GetRPMJitter());
        assertEquals(1000, a.RunningRPMPSD());
        assertEquals(1, a.XYAnylizer.HBrakeStep.GetNum()); // 60 -> 45 km/h in a second
        assertEquals(1, a.XYAnylizer.CalcAbnormalXYDNum()); // 3.5 m/s² while not braking
        assertEquals(1, a.XYAnylizer.DianBoNum);
        CStorageDetailAnylize s = new CStorageDetailAnylize();
        s.Calc(d);
        assertEquals(0, s.BestRPMTestStoppingIdx);
        assertEquals(5, s.MotionAnylize.Hurt);
    }
}
