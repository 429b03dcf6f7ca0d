package com.IxneRel.FuncList;

import static com.IxneRel.VehicleDynamicResult.CPageReportsTest.Text;
import static com.IxneRel.VehicleDynamicResult.CPageReportsTest.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.IxneRel.VehicleDynamicResult.CPageReportsTest;
import com.RaldaTo.CAutoApp;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.CombinedChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The engine page of a stored test draws its curves and values; its car-condition tap opens the more-info screen only with the grant. */
@RunWith(RobolectricTestRunner.class)
public class CFuncDetectionTest {
    @Test
    public void storedTestPageAndItsMoreInfoBehindTheGrant() throws Exception {
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        CPageReportsTest.Store(20260310, 300);
        CPageReportsTest.Start(4713);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = LayoutInflater.from(main).inflate(R.layout.func_detection, null, false);
        CFuncDetection page = new CFuncDetection(v);
        page.Disp(0);
        assertEquals("4缸 怠速抖动300", ((CombinedChart) v.findViewById(R.id.lineChart)).getDescription().getText());
        assertTrue(((TextView) v.findViewById(R.id.WavRPM)).getText().toString().startsWith("800"));

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        v.findViewById(R.id.CarMsg).performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        StubServer.table("Grants").put("4713", new JSONObject().fluentPut("GrantToUseM", true).fluentPut("GrantToUseR", true));
        CPayManager.Instance().QueryOnlyGrantInfo(null);
        Until(() -> CPayManager.Instance().IsGrantToUse("GrantToUseM"));
        v.findViewById(R.id.CarMsg).performClick();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityCommon more = Robolectric.buildActivity(ActivityCommon.class, i).setup().get();
        String info = Text(more.findViewById(R.id.detection_moreinfo));
        assertTrue(info, info.contains("|300|<500，小抖正常|"));
    }
}
