package com.IxneRel.VehicleDynamicResult;

import static com.IxneRel.VehicleDynamicResult.CPageReportsTest.Text;
import static com.IxneRel.VehicleDynamicResult.CPageReportsTest.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.RaldaTo.CAutoApp;

import net.bravevel.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Two stored days compared, the second day picked in the date dialog compared anew, the page rebuilt with one screenshot listener; the summary of all days. */
@RunWith(RobolectricTestRunner.class)
public class CPageCompTest {
    static String Row(ListView l, int i) {
        return Text(l.getAdapter().getView(i, null, l));
    }

    @Test
    public void newestDayAgainstTheDayBeforeThenAPickedDay() throws Exception {
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        CPageReportsTest.Store(20260308, 1200);
        CPageReportsTest.Store(20260309, 900);
        CPageReportsTest.Store(20260310, 300);
        CPageReportsTest.Start(4712);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = LayoutInflater.from(main).inflate(R.layout.listbase_refresh, null);
        CPageComp.Instance().InitListBase(page);
        CPageComp.Instance().Query("", "", "");
        ListView l = page.findViewById(R.id.listview_refresh);
        Until(() -> l.getAdapter().getCount() == 6);
        String title = Row(l, 0);
        assertTrue(title, title.contains("20260310|20260309|"));
        assertTrue(Row(l, 2), Row(l, 2).contains("怠速抖动|300|900|"));

        l.getAdapter().getView(0, null, l).findViewById(R.id.vd_datenum2).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        ActivityFullScreenCommon dialog = Robolectric.buildActivity(ActivityFullScreenCommon.class, i).setup().get();
        ListView dates = dialog.findViewById(R.id.listview_refresh);
        assertTrue(Text(dates.getAdapter().getView(2, null, dates)).contains("20260308"));
        dates.getAdapter().getView(2, null, dates).findViewById(R.id.isselect).performClick();
        dialog.findViewById(R.id.BtnOK).performClick();
        assertTrue(dialog.isFinishing());
        Until(() -> Row(l, 2).contains("怠速抖动|300|1200|"));
        // the page rebuilt: its list keeps one screenshot listener
        ContentResolver r = AppContext.context().getContentResolver();
        int listening = shadowOf(r).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size();
        CPageComp.Instance().InitListBase(page);
        assertEquals(listening, shadowOf(r).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());

        View summery = LayoutInflater.from(main).inflate(R.layout.listbase_refresh, null);
        CPageQuerySummery.Instance().InitListBase(summery, R.id.layout_refresh);
        CPageQuerySummery.Instance().OnDisplay();
        ListView s = summery.findViewById(R.id.listview_refresh);
        Until(() -> s.getAdapter().getCount() == 4);
        assertTrue(Row(s, 0), Row(s, 0).contains("已检测3天，6次"));
        assertTrue(Row(s, 2), Row(s, 2).contains("300"));
    }
}
