package com.IxneRel.TestComment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.IxneRel.R;
import com.RaldaTo.CAutoApp;
import com.alibaba.fastjson.JSONObject;

import net.bravevel.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A comment with an emoji, typed on the comment screen of a test and sent, is stored by the server and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class PubTestCommentActivityTest {
    @Test
    public void commentIsPosted() throws Exception {
        StubServer.start();
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        CAutoApp.GenUin();
        long uid = CAutoApp.PhoneId;
        AppContext.getInstance().getLoginUser().setName("老王");

        Intent i = new Intent(RuntimeEnvironment.getApplication(), PubTestCommentActivity.class).putExtra("TestDataSeq", 77);
        Activity a = Robolectric.buildActivity(PubTestCommentActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText et = a.findViewById(R.id.et_content);
        et.setText("怠速有点抖");
        et.setSelection(et.length());
        a.findViewById(R.id.ib_emoji_keyboard).performClick();
        GridView emoji = (GridView) ((android.view.ViewGroup) a.findViewById(R.id.emoji_keyboard_fragment)).getChildAt(0);
        emoji.performItemClick(null, 0, 0);

        assertTrue(shadowOf(a).clickMenuItem(R.id.public_menu_send));
        for (int n = 0; n < 250 && !a.isFinishing(); n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(a.isFinishing());
        JSONObject c = StubServer.table("TestComments").getJSONArray("77").getJSONObject(0);
        assertEquals("怠速有点抖[1f600]", c.getString("content"));
        assertEquals(String.valueOf(uid), c.getString("uid"));
    }
}
