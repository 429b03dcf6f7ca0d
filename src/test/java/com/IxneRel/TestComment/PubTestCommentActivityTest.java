package com.IxneRel.TestComment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.GridView;

import com.IxneRel.ListCell.TestDataAdapterImpl;
import com.IxneRel.R;
import com.IxneRel.Today.TodayFeedTest;
import com.RaldaTo.CAutoApp;
import com.alibaba.fastjson.JSONObject;

import net.bravevel.app.AppContext;
import net.bravevel.app.ui.FriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A comment with an emoji and an @ friend, typed on the comment screen that a feed test's cell opens and sent, is stored by the server and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class PubTestCommentActivityTest {
    @Test
    public void commentIsPosted() throws Exception {
        ListView feed = TodayFeedTest.feed();
        long uid = CAutoApp.PhoneId;
        AppContext.getInstance().getLoginUser().setName("老王");
        View row = feed.getAdapter().getView(TodayFeedTest.find(feed, TestDataAdapterImpl.class), null, feed);
        row.findViewById(R.id.PubTestCommnet).performClick();
        Intent i = TodayFeedTest.started(PubTestCommentActivity.class);
        String seq = String.valueOf(i.getIntExtra("TestDataSeq", 0));
        assertTrue(StubServer.table("TestData").containsKey(seq));
        Activity a = Robolectric.buildActivity(PubTestCommentActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText et = a.findViewById(R.id.et_content);
        et.setText("怠速有点抖");
        et.setSelection(et.length());
        a.findViewById(R.id.ib_emoji_keyboard).performClick();
        GridView emoji = (GridView) ((android.view.ViewGroup) a.findViewById(R.id.emoji_keyboard_fragment)).getChildAt(0);
        emoji.performItemClick(null, 0, 0);
        a.findViewById(R.id.ib_mention).performClick(); // the @ friend picker, declared in the manifest, hands back a name
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertNotNull(a.getPackageManager().resolveActivity(pick, 0));
        Activity friend = Robolectric.buildActivity(FriendActivity.class, pick).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) friend.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("小李");
        form.getChildAt(1).performClick();
        shadowOf(a).receiveResult(pick, shadowOf(friend).getResultCode(), shadowOf(friend).getResultIntent());

        assertTrue(shadowOf(a).clickMenuItem(R.id.public_menu_send));
        for (int n = 0; n < 250 && !a.isFinishing(); n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(a.isFinishing());
        JSONObject c = StubServer.table("TestComments").getJSONArray(seq).getJSONObject(0);
        assertEquals("怠速有点抖[1f600]@小李", c.getString("content"));
        assertEquals(String.valueOf(uid), c.getString("uid"));
    }
}
