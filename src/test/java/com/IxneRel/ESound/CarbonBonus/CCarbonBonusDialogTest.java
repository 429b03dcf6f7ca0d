package com.IxneRel.ESound.CarbonBonus;

import static com.IxneRel.VehicleDynamicResult.CPageReportsTest.Until;
import static org.junit.Assert.assertEquals;

import android.os.Message;
import android.widget.TextView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.R;
import com.RaldaTo.CAutoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Two trips committed to the server, then the carbon-points page shows their sum, the days and the litres saved. */
@RunWith(RobolectricTestRunner.class)
public class CCarbonBonusDialogTest {
    @Test
    public void pointsPageFromCommittedTrips() {
        StubServer.start();
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        CFuncCommon.Uid = 5150;
        CFuelBonusCalc c = CFuelBonusCalc.get();
        int[] done = {0};
        for (int trip = 0; trip < 2; trip++) {
            c.HdlMsg(Message.obtain(null, 8, 0, 0)); // the kernel's bonus events
            c.HdlMsg(Message.obtain(null, 8, 1, 0));
            c.DrivingTime = 300;
            c.Save("es1", 0, j -> done[0]++);
            int want = trip + 1;
            Until(() -> done[0] == want);
        }
        ActivityFullScreenCommon.CreateNew(Robolectric.buildActivity(android.app.Activity.class).setup().get(), new CCarbonBonusDialog());
        ActivityFullScreenCommon a = Robolectric.buildActivity(ActivityFullScreenCommon.class).setup().get();
        Until(() -> ((TextView) a.findViewById(R.id.CarbonBonusTotal)).length() > 0);
        assertEquals("26", ((TextView) a.findViewById(R.id.CarbonBonusTotal)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.DayNum)).getText().toString());
        assertEquals("0.012升", ((TextView) a.findViewById(R.id.TotalFuel)).getText().toString());
    }
}
