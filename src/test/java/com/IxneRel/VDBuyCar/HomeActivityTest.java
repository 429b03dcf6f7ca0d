package com.IxneRel.VDBuyCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.IxneRel.BuyCarCommon.CellBuyCarCompTitle;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.IxneRel.SecondCarDetection.CSecondCarDetection;
import com.IxneRel.SecondCarDetection.CSelectTaskDialog;
import com.IxneRel.VehicleDynamicResult.CStartWorkingTest;
import com.NorteTix.CAutoMgr;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

/** A server Func ToBuyNewCar opens the new-car home filled from the server; its start waits for the grant, then runs a test to its report; ToBuyCar2 opens the second-car home. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    MainActivity main;

    Activity next() {
        Intent[] in = new Intent[1];
        CStartWorkingTest.Until(() -> in[0] != null || (in[0] = shadowOf(main).getNextStartedActivity()) != null);
        Class<? extends Activity> cls = HomeActivity.class.getName().equals(in[0].getComponent().getClassName()) ? HomeActivity.class : ActivityFullScreenCommon.class;
        return Robolectric.buildActivity(cls, in[0]).setup().get();
    }

    static ListView list(Activity a, int page) {
        return a.findViewById(page).findViewById(R.id.listview_refresh);
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The car dialog gets the name, then the task dialog starts its checked task. */
    void StartWith(String CarName) {
        Activity car = next();
        ((TextView) car.findViewById(R.id.CarName)).setText(CarName);
        car.findViewById(R.id.BtnOK).performClick();
        Activity task = next();
        ListView tasks = task.findViewById(R.id.listview_refresh);
        CStartWorkingTest.Until(() -> tasks.getAdapter().getCount() > 0);
        task.findViewById(R.id.BtnOK).performClick();
    }

    static void refocus(Activity a) {
        a.onWindowFocusChanged(false);
        a.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void buyCarFuncOpensItsHomeWhoseStartWaitsForTheGrantAndEndsAtTheReport() {
        main = CStartWorkingTest.Main(4901, 60);
        CSystemFunc.NewSystemFunc(new JSONObject().fluentPut("FuncCmd", "ToBuyNewCar"));
        Activity home = next();
        ListView help = list(home, R.id.vd_page0), comp = list(home, R.id.vd_page3), summary = list(home, R.id.data_reportlist), report = list(home, R.id.data_report);
        CStartWorkingTest.Until(() -> help.getAdapter().getCount() > 0 && comp.getAdapter().getCount() > 0);
        assertTrue(comp.getAdapter().getView(0, null, comp).getTag() instanceof CellBuyCarCompTitle);
        assertEquals(0, summary.getAdapter().getCount());

        home.findViewById(R.id.StartWorkBtn).performClick();
        Activity grant = next();
        refocus(grant);
        assertFalse(grant.isFinishing());
        StubServer.table("Grants").put("4901", new JSONObject().fluentPut("GrantToUseNewCar", true));
        refocus(grant);
        StartWith("试驾车A");
        CStartWorkingTest.Until(() -> summary.getAdapter().getCount() == 1 && report.getAdapter().getCount() > 1);
        assertFalse(CAutoMgr.Instance().IsWorking());
        assertTrue(shows(summary.getAdapter().getView(0, null, summary), "试驾车A"));
        assertTrue(shows(report.getAdapter().getView(0, null, report), "试驾车A 检测报告"));
        home.findViewById(R.id.main_logo).performClick();
        assertTrue(home.isFinishing());

        CSystemFunc.NewSystemFunc(new JSONObject().fluentPut("FuncCmd", "ToBuyCar2"));
        Activity home2 = next();
        assertEquals(home2.findViewById(R.id.NewCarScrollMain), CSecondCarDetection.Instance().mScrollMain);
        CStartWorkingTest.Until(() -> list(home2, R.id.vd_page0).getAdapter().getCount() > 0);

        // the car entered is the one its tasks are asked for (its idle tasks done, the road test is offered) and its report shows
        JSONObject mine = (JSONObject) StubServer.table("DetectionTasks").computeIfAbsent("4901", k -> new JSONObject());
        for (String t : new String[] {"档把怠速检测", "方向盘怠速检测", "副驾座椅怠速检测"})
            mine.put(t, new JSONObject().fluentPut("TaskName", t).fluentPut("CarName", "试驾车B").fluentPut("RunningTime", 60).fluentPut("Path", "/tsvr/SecondCarDetection"));
        StubServer.table("Grants").getJSONObject("4901").put("GrantToUseCar2", true);
        home2.findViewById(R.id.StartWorkBtn).performClick();
        Activity grant2 = next();
        refocus(grant2);
        assertTrue(grant2.isFinishing());
        home2.findViewById(R.id.StartWorkBtn).performClick(); // granted: straight to the car
        StartWith("试驾车B");
        assertTrue(CSelectTaskDialog.IsRunningDetection);
        ListView report2 = list(home2, R.id.data_report), events = list(home2, R.id.data_event);
        CStartWorkingTest.Until(CStartWorkingTest.At(10, () -> report2.getAdapter().getCount() > 0
                && shows(report2.getAdapter().getView(0, null, report2), "试驾车B 检测报告") && CAutoMgr.Instance().GetGPSDataSummery().CurrGPSSpeed == 36));
        // the in-process road test's hard brake is listed on its 行驶姿态 page
        CStartWorkingTest.Until(CStartWorkingTest.At(0, () -> events.getAdapter().getCount() > 0 && shows(events.getAdapter().getView(0, null, events), "猛刹")));
        home2.findViewById(R.id.StartWorkBtn).performClick();
        CStartWorkingTest.Until(() -> !CAutoMgr.Instance().IsWorking());
    }
}
