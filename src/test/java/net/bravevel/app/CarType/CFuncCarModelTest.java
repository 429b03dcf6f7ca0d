package net.bravevel.app.CarType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;

import net.bravevel.app.R;
import net.bravevel.app.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The profile's car button: brand, then the brand's car type, then a model; the form gets type and model, the picker the price. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CFuncCarModelTest {
    static void await(BooleanSupplier done) throws InterruptedException {
        com.IxneRel.Garage.GarageMngDialogTest.await(done);
    }

    static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    /** Waits for the screen's list to show the row and taps it. */
    static void pick(Activity a, String row) throws InterruptedException {
        ListView l = list(a.getWindow().getDecorView());
        int[] at = {-1};
        await(() -> {
            for (int i = 0; i < l.getAdapter().getCount(); i++) {
                View v = l.getAdapter().getView(i, null, l);
                if (row.contentEquals(((TextView) v.findViewById(R.id.tv_carname)).getText())) at[0] = i;
            }
            return at[0] >= 0;
        });
        l.performItemClick(l.getAdapter().getView(at[0], null, l), at[0], at[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void brandTypeModelFillTheProfile() throws Exception {
        StubServer.start();
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.Register_BtnCarType).performClick();
        Intent i = shadowOf(login).getNextStartedActivity();
        Activity brands = Robolectric.buildActivity(CarBrandActivity.class, i).setup().get();
        pick(brands, "丰田");
        Activity types = Robolectric.buildActivity(CarTypeActivity.class, shadowOf(brands).getNextStartedActivity()).setup().get();
        pick(types, "丰田卡罗拉");
        assertTrue(types.isFinishing());
        Intent models = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityCarModel.class.getName(), models.getComponent().getClassName());
        pick(Robolectric.buildActivity(ActivityCarModel.class, models).setup().get(), "2021款 1.2T S-CVT 精英版");
        assertEquals("丰田卡罗拉", ((TextView) login.findViewById(R.id.Register_CarType)).getText().toString());
        assertEquals("2021款 1.2T S-CVT 精英版", ((TextView) login.findViewById(R.id.CarModel)).getText().toString());
        assertEquals("11.98万", CFuncCarModel.Instance().CarPrice);
    }
}
