package net.bravevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.RaldaTo.CAutoApp;

import net.bravevel.app.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The login user: this install's id, and the profile saved and read back after a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppContextTest {
    @Test
    public void savedProfileComesBackAfterRestart() {
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        AppContext.Initialize(CAutoApp.Application);
        CAutoApp.GenUin();
        User u = AppContext.getInstance().getLoginUser();
        assertNotEquals(0, u.getId());
        assertEquals(CAutoApp.PhoneId, AppContext.getInstance().getLoginUid());
        u.setName("老王");
        u.setCartype("卡罗拉");
        u.carmodel = "2019款";
        AppContext.getInstance().saveUserInfo();

        AppContext.Initialize(CAutoApp.Application);
        User back = AppContext.getInstance().getLoginUser();
        assertEquals("老王", back.getName());
        assertEquals("卡罗拉", back.getCartype());
        assertEquals("2019款", back.carmodel);
        assertEquals(CAutoApp.PhoneId, back.getId());
    }
}
