package net.bravevel.app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.alibaba.fastjson.JSONObject;

import net.bravevel.app.AppContext;
import net.bravevel.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The profile with a picked and cropped portrait is registered and uploaded, and a later start reads it back from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {
    static void await(BooleanSupplier done) throws InterruptedException {
        com.IxneRel.Garage.GarageMngDialogTest.await(done);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileRegisteredWithPortraitAndReadBack() throws Exception {
        StubServer.start();
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        CAutoApp.GenUin();
        String uid = String.valueOf(CAutoApp.PhoneId);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.Register_NickName)).setText("老王");
        ((EditText) a.findViewById(R.id.Register_CarType)).setText("丰田卡罗拉");
        ((EditText) a.findViewById(R.id.CarAge)).setText("3");
        ((EditText) a.findViewById(R.id.MileAge)).setText("42000");
        ((Switch) a.findViewById(R.id.Register_Gender)).setChecked(true);

        File pic = new File(a.getCacheDir(), "pic.png");
        try (FileOutputStream o = new FileOutputStream(pic)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        a.findViewById(R.id.Register_Portrait).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        Intent[] crop = new Intent[1];
        await(() -> (crop[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals("com.android.camera.action.CROP", crop[0].getAction());
        assertEquals("content", crop[0].getData().getScheme());
        byte[] cropped = "cropped portrait".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(((Uri) crop[0].getParcelableExtra("output")).getPath()).toPath(), cropped);
        shadowOf(a).receiveResult(crop[0], Activity.RESULT_OK, new Intent());

        a.findViewById(R.id.Register_BtnOK).performClick();
        await(a::isFinishing);
        JSONObject u = StubServer.table("Users").getJSONObject(uid);
        assertEquals("老王", u.getString("name"));
        assertEquals("丰田卡罗拉", u.getString("cartype"));
        assertEquals("42000", u.getString("mileage"));
        assertEquals("女", u.getString("gender"));
        assertArrayEquals(cropped, StubServer.files("Portrait", uid).get("portrait"));

        AppContext.getInstance().getLoginUser().setName("");
        LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(() -> text(b, R.id.Register_NickName).equals("老王"));
        assertEquals("3", text(b, R.id.CarAge));
        assertTrue(((Switch) b.findViewById(R.id.Register_Gender)).isChecked());
    }
}
