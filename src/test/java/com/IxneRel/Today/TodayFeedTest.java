package com.IxneRel.Today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.DateListBaseCell.QuestionnaireAdapterImpl;
import com.IxneRel.DateListBaseCell.UserCenterAdapterImpl;
import com.IxneRel.ListCell.FullImgAdapterImpl;
import com.IxneRel.ListCell.TestCommentImgAdapterImpl;
import com.IxneRel.ListCell.TestDataAllAdapterImpl;
import com.IxneRel.ListCell.TestDataAdapterImpl;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.Main.StartupActivity;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.bravevel.app.ui.ImagePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The Today feed from the server, a questionnaire answer, a test's detail with its comments and likes. */
@RunWith(RobolectricTestRunner.class)
public class TodayFeedTest {
    static void await(BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 500; i++) { if (ok.getAsBoolean()) return; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        fail("timed out");
    }

    static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    public static ListView feed() throws InterruptedException {
        StubServer.start();
        ShadowEnvironment.addExternalDir("sdcard");
        StartupActivity s = Robolectric.buildActivity(StartupActivity.class).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) click(agreement.getWindow().getDecorView(), "同意");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Robolectric.buildActivity(MainActivity.class, shadowOf(s).getNextStartedActivity()).setup();
        ListView list = CFuncToday.Instance().getListView();
        await(() -> list.getAdapter().getCount() > 3);
        return list;
    }

    public static int find(ListView list, Class<?> cell) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (cell.isInstance(list.getAdapter().getView(i, null, list).getTag())) return i;
        return -1;
    }

    public static Intent started(Class<?> cls) throws InterruptedException {
        Intent[] in = new Intent[1];
        await(() -> (in[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null && cls.getName().equals(in[0].getComponent().getClassName()));
        return in[0];
    }

    static ListView detail(JSONObject... comments) throws InterruptedException {
        feed();
        StubServer.table("TestComments").put("1002", new JSONArray().fluentAddAll(java.util.Arrays.asList(comments)));
        new CFuncTestDataDetail(1002);
        ActivityCommon page = Robolectric.buildActivity(ActivityCommon.class, started(ActivityCommon.class)).setup().get();
        ListView list = page.findViewById(R.id.listview_refresh);
        await(() -> list.getAdapter().getCount() == 1 + comments.length);
        return list;
    }

    @Test
    public void feedRowsDrawnByTheirCellsAndATapRunsItsFunc() throws Exception {
        ListView list = feed();
        View menu = list.getAdapter().getView(find(list, UserCenterAdapterImpl.class), null, list);
        assertNotNull(((ImageView) menu.findViewById(R.id.itemimg)).getDrawable()); // the icon the server names
        assertTrue(find(list, TestDataAdapterImpl.class) >= 0);
        int img = find(list, FullImgAdapterImpl.class);
        View v = list.getAdapter().getView(img, null, list);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        list.performItemClick(v, img, 0);
        assertNotNull(started(ActivityCommon.class));

        // a detailed test row from the server is drawn with its test method
        StubServer.table("TodayBanners").getJSONArray("MsgList").add(new JSONObject().fluentPut("MsgType", "TestDataDetail")
                .fluentPut("Data", new JSONObject().fluentPut("NickName", "车友").fluentPut("TestUsage", "怠速平放")));
        CFuncToday.Instance().Query();
        await(() -> find(list, TestDataAllAdapterImpl.class) >= 0);
        View all = list.getAdapter().getView(find(list, TestDataAllAdapterImpl.class), null, list);
        assertEquals("怠速平放", ((TextView) all.findViewById(R.id.TestMethod)).getText().toString());
    }

    @Test
    public void questionnaireAnswerIsPostedAndLeavesTheFeed() throws Exception {
        ListView list = feed();
        int q = find(list, QuestionnaireAdapterImpl.class);
        list.getAdapter().getView(q, null, list).findViewById(R.id.ActionYes).performClick();
        JSONObject answers = StubServer.table("QuestionnaireAnswers");
        await(() -> !answers.isEmpty());
        assertTrue(answers.keySet().iterator().next().endsWith("/IdleShake"));
        CFuncToday.Instance().Query();
        await(() -> find(list, QuestionnaireAdapterImpl.class) < 0);
    }

    @Test
    public void testDetailListsCommentsAndALikeReachesTheServer() throws Exception {
        JSONObject c = new JSONObject().fluentPut("MSeq", 1).fluentPut("uid", "20002").fluentPut("content", "怠速很稳").fluentPut("Time", 1797300000000L);
        ListView list = detail(c);
        assertTrue(list.getAdapter().getView(0, null, list).getTag() instanceof TestDataAdapterImpl);
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(row.getTag() instanceof TestCommentImgAdapterImpl);
        assertEquals("怠速很稳", ((TextView) row.findViewById(R.id.content)).getText().toString());
        TextView like = row.findViewById(R.id.commentlike);
        like.performClick();
        await(() -> c.getJSONArray("Likes") != null && c.getJSONArray("Likes").size() == 1);
        await(() -> like.getText().toString().equals("已赞 1"));
    }

    @Test
    public void imageRowsOpenThePreviewWhoseShareReachesWechatOrRefusesATooLargeImage() throws Exception {
        StubServer.start();
        StubServer.files("PubTestComment", "20002").put("2", png(20, 100));
        StubServer.files("PubTestComment", "20002").put("3", png(20, 1400));
        ListView list = detail(new JSONObject().fluentPut("MSeq", 2).fluentPut("uid", "20002").fluentPut("content", "看图").fluentPut("hasimage", 1),
                new JSONObject().fluentPut("MSeq", 3).fluentPut("uid", "20002").fluentPut("content", "长图").fluentPut("hasimage", 1));
        String[][] outcomes = {{"朋友圈", "没有安装微信，无法分享"}, {"微信好友", "图片太大，请保存再打开微信分享"}};
        for (int row = 1; row <= 2; row++) {
            list.getAdapter().getView(row, null, list).findViewById(R.id.img0).performClick();
            ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, started(ImagePreviewActivity.class)).setup().get();
            assertTrue(click(preview.getWindow().getDecorView(), outcomes[row - 1][0]));
            String tip = outcomes[row - 1][1];
            await(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    static byte[] png(int w, int h) throws java.io.IOException {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }
}
