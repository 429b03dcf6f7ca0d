package com.IxneRel.VehicleDynamicResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.Main.CTestDataUpload;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.bravevel.app.AppContext;

import stubserver.StubServer;

/** A stored day, uploaded by the app, is the row of the reports tab; its tap shows the day's detail report. */
@RunWith(RobolectricTestRunner.class)
public class CPageReportsTest {
    /** A day as a test stores it: an idle test (vibration IdlePsd) and a drive to 100 km/h that ends braking hard. */
    public static void Store(long DateNum, int IdlePsd) throws Exception {
        try (OutputStream o = new FileOutputStream(CStorageManager.ToFileName(DateNum))) {
            Proto1Che8.TRPMTestReport.Builder idle = Proto1Che8.TRPMTestReport.newBuilder().setTimeStamp(1773100000000L).setCarType("大众速腾").setPosition("档把边");
            for (int i = 0; i < 20; i++) idle.addRPMTest(Test(0, 800, IdlePsd));
            idle.build().writeDelimitedTo(o);
            Proto1Che8.TRPMTestReport.Builder drive = Proto1Che8.TRPMTestReport.newBuilder().setTimeStamp(1773100100000L).setCarType("大众速腾");
            for (int v : new int[]{0, 15, 30, 45, 60, 75, 90, 100, 100, 80, 60}) drive.addRPMTest(Test(v, 0, v > 10 ? 2000 : IdlePsd));
            drive.build().writeDelimitedTo(o);
        }
    }

    static Proto1Che8.TRPMTest Test(int speed, int rpm, int psd) {
        return Proto1Che8.TRPMTest.newBuilder().setGPSSpeed(speed).setResultWav(Proto1Che8.TResultWav.newBuilder().setRPM(rpm))
                .setResultSensor(Proto1Che8.TResultSensor.newBuilder().setRPM(rpm).setRPMPSD(psd).setSumPSD(psd * 2))
                .setResultMotion(Proto1Che8.TResultMotion.newBuilder().setG(9.8f)).build();
    }

    /** The app signed in as uid with its stored days uploaded, as the start does. */
    public static void Start(long uid) {
        StubServer.start();
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        CAutoApp.Initialized = true;
        AppContext.getInstance().getLoginUser().setId(uid);
        CFuncCommon.Uid = uid;
        CPayManager.Initialize(RuntimeEnvironment.getApplication());
        CStorageManager.Initializ(false);
        CTodayString.Instance().SetLastValidDay();
        CTestDataUpload.Instance().Upload();
        Until(() -> StubServer.files("TestDataUpload", String.valueOf(uid)).size() == CStorageManager.Instance().GetStorageCount());
    }

    public static void Until(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        assertTrue(done.getAsBoolean());
    }

    public static String Text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE) b.append(Text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static String Rows(ListView l) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) b.append(Text(l.getAdapter().getView(i, null, l))).append('\n');
        return b.toString();
    }

    @Test
    public void storedDayIsReportedAndItsDetailOpensOnTap() throws Exception {
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        Store(20260310, 300);
        Start(4711);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.snapToScreen(2);
        ListView summery = main.findViewById(R.id.data_reportlist).findViewById(R.id.listview_refresh);
        Until(() -> summery.getAdapter().getCount() == 2);
        String row = Text(summery.getAdapter().getView(1, null, summery));
        assertTrue(row, row.contains("20260310|") && row.contains("|300|正常|"));

        summery.performItemClick(null, 1, 1);
        ListView detail = main.findViewById(R.id.data_report).findViewById(R.id.listview_refresh);
        Until(() -> detail.getAdapter().getCount() > 0);
        assertEquals(1, ((com.IxneRel.Common.MyScrollLayout) main.findViewById(R.id.func_score).findViewById(R.id.ScrollMain)).GetCurrScreen());
        String rows = Rows(detail);
        assertTrue(rows, rows.contains("20260310 检测报告") && rows.contains("怠速抖动|300 正常|") && rows.contains("急刹车|1次|") && rows.contains("零百加速|7秒|"));
    }
}
