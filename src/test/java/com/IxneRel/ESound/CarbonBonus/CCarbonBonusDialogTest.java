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

/** Three trips, the first commit refused by the server and sent again with the next, then the carbon-points page shows their sum, the days and the litres saved. */
@RunWith(RobolectricTestRunner.class)
public class CCarbonBonusDialogTest {
    @Test
    public void pointsPageFromCommittedTrips() {
        StubServer.start();
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        CFuncCommon.Uid = 5150;
        CFuelBonusCalc c = CFuelBonusCalc.get();
        int[] done = {0}, failed = {0};
        // the server can't take the first trip's commit: its counters stay and go with the next commit
        StubServer.on("/tsvr/CarbonBonus#Commit", r -> new StubServer.Reply(503, "text/plain", new byte[0]));
        c.HdlMsg(Message.obtain(null, 8, 0, 0));
        c.HdlMsg(Message.obtain(null, 8, 1, 0));
        c.Save("es1", 0, j -> failed[0]++);
        Until(() -> failed[0] == 1);
        StubServer.stop();
        StubServer.start();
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
        assertEquals("40", ((TextView) a.findViewById(R.id.CarbonBonusTotal)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.DayNum)).getText().toString());
        assertEquals("0.018升", ((TextView) a.findViewById(R.id.TotalFuel)).getText().toString());
    }
}
