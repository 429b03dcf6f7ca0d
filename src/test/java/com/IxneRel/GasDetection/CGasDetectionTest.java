package com.IxneRel.GasDetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.MyScrollLayout;
import com.IxneRel.Main.CTestDataUploadDateNum;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.Main.StartupActivity;
import com.IxneRel.R;
import com.NorteTix.CAutoMgr;
import com.NorteTix.CCalcResultCollector;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** From the main screen: a gas test with station and oil type started and stopped, its day uploaded (each upload answering its own caller), scored, listed and opened. */
@RunWith(RobolectricTestRunner.class)
public class CGasDetectionTest {
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The screen of the next started activity of class c. */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i;
        do i = shadowOf(from.getApplication()).getNextStartedActivity();
        while (!c.getName().equals(i.getComponent().getClassName()));
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static ActivityFullScreenCommon open(MainActivity main) {
        CGasDetection.CreateNew();
        return next(main, ActivityFullScreenCommon.class);
    }

    @Test
    public void gasTestStartedAndStoppedThenItsScoredDayIsListed() throws Exception {
        StubServer.start();
        ShadowEnvironment.addExternalDir("sdcard");
        ActivityController<StartupActivity> c = Robolectric.buildActivity(StartupActivity.class).setup();
        c.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) click(agreement.getWindow().getDecorView(), "同意");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity main = next(c.get(), MainActivity.class);
        shadowOf(main.getApplication()).grantPermissions("android.permission.RECORD_AUDIO",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // the microphone hears an engine firing 30 times a second
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long n = 0;

            @Override
            public int readInShortArray(short[] a, int off, int len, boolean blocking) {
                for (int i = 0; i < len; i++, n++) a[off + i] = (short) (n % 267 < 40 ? 3000 * Math.sin(n) : 0);
                return len;
            }
        });

        final ActivityFullScreenCommon gas = open(main);
        final TextView msg = gas.findViewById(R.id.GasDetectionMsg);
        waitFor(() -> msg.getText().length() > 0);
        assertEquals(StubServer.table("GasDetection").getString("GasDetectionMsg"), msg.getText().toString());

        gas.findViewById(R.id.StartWorkBtn).performClick();
        ActivityFullScreenCommon params = next(gas, ActivityFullScreenCommon.class);
        ((EditText) params.findViewById(R.id.GasStation)).setText("中石化示例路加油站");
        ((EditText) params.findViewById(R.id.OilType)).setText("95");
        params.findViewById(R.id.BtnOK).performClick();
        next(gas, ActivityFullScreenCommon.class).findViewById(R.id.BtnOK).performClick(); // the guide
        assertTrue(CAutoMgr.Instance().IsWorking());
        waitFor(() -> CCalcResultCollector.Instance().RaldaTo.RaldaTo.getRPMTestCount() > 12);
        gas.findViewById(R.id.StartWorkBtn).performClick();
        final String uid = String.valueOf(CAutoApp.PhoneId);
        waitFor(() -> StubServer.table("GasDetectionUser").getJSONObject(uid).getJSONArray("GasDetectionData").size() > 0);
        assertFalse(CAutoMgr.Instance().IsWorking());
        assertEquals(1, CStorageManager.Instance().GetStorageCount());
        // the day sent twice before either reply: each caller hears its own upload's answer
        int[] replies = new int[2];
        CTestDataUploadDateNum.Instance().Upload(CStorageManager.Instance().GetDateNum(0), r -> replies[0]++);
        CTestDataUploadDateNum.Instance().Upload(CStorageManager.Instance().GetDateNum(0), r -> replies[1]++);
        waitFor(() -> replies[0] + replies[1] == 2);
        assertEquals(1, replies[0]);
        assertEquals(1, replies[1]);

        gas.findViewById(R.id.main_logo).performClick(); // leave, then open again: the scored day is listed
        assertTrue(gas.isFinishing());
        ActivityFullScreenCommon again = open(main);
        final ListView list = again.findViewById(R.id.listview_refresh);
        waitFor(() -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("中石化示例路加油站", ((TextView) row.findViewById(R.id.gasstation)).getText().toString());
        assertEquals("95", ((TextView) row.findViewById(R.id.oiltype)).getText().toString());
        list.performItemClick(row, 0, 0); // the day (Date "yyyy-MM-dd") is found among the stored days: its data page shows
        assertEquals(2, ((MyScrollLayout) again.findViewById(R.id.ScrollMain)).GetCurrScreen());
    }
}
