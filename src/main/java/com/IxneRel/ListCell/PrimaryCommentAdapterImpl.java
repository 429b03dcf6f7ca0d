/*
 * Fills one primary-comment list cell from a fastjson JSONObject and wires its taps. InitId looks
 * up the cell's views and sets up the CDelAndLike controls, storing the views in fields. Disp
 * writes to those same fields, so InitId must have run on the view first. Disp shows the nickname,
 * portrait, HTML content with emoji, date, summary and an image marker, then passes the item to
 * CDelAndLike. Tapping the portrait opens the poster's data list, and tapping the comment area
 * opens the detail screen for its TestDataSeq.
 */
package com.IxneRel.ListCell;

import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.IxneRel.Today.CDelAndLike;
import com.IxneRel.Today.CQueryTestDataList;
import com.IxneRel.Today.CTestDataDetailQuery;
import com.alibaba.fastjson.JSONObject;

import net.bravevel.app.GlideApp;
import net.bravevel.app.emoji.InputHelper;

public class PrimaryCommentAdapterImpl extends AdapterIxneRelCommon {

    TextView nickname;
    ImageView portrait;
    TextView commentdate;
    TextView content;
    TextView summerytips;
    ImageView hasimage;
    View view_comment;
    /**
     * Handles the delete and like controls; its InitId and Disp are called from this adapter's
     * InitId and Disp.
     */
    CDelAndLike DelAndLike = new CDelAndLike();

    @Override
    public void InitId(View convertView) {
        nickname = convertView.findViewById(R.id.nickname);
        portrait = convertView.findViewById(R.id.portrait);
        content = convertView.findViewById(R.id.content);
        summerytips = convertView.findViewById(R.id.summerytips);
        commentdate = convertView.findViewById(R.id.commentdate);
        view_comment = convertView.findViewById(R.id.view_comment);
        hasimage = convertView.findViewById(R.id.hasimage);
        DelAndLike.InitId(convertView);
    }

    @Override
    public int GetLayoutId() {
        return R.layout.cell_today_primarycomment;
    }

    @Override
    protected void Disp(Object item, View root) {
        JSONObject vCurItem = (JSONObject) item;
        if (vCurItem == null) return;

        final String str_nick_name = Util.CheckNull(vCurItem.getString("nickname"));
        final String uid2 = Util.CheckNull(vCurItem.getString("uid2"));

        nickname.setText(str_nick_name);
        GlideApp.with(portrait).load(Util.CheckNull(vCurItem.getString("portrait"))).into(portrait);
        // Content is parsed as HTML first, then InputHelper converts emoji in the resulting spans
        // using the content view's resources, so both markup and emoji appear.
        Spanned spanned=Html.fromHtml(Util.CheckNull(vCurItem.getString("content")));
        Spannable spannable=InputHelper.displayEmoji(content.getContext().getResources(),spanned);
        content.setText(spannable);

        String commentdatetxt = Util.CheckNull(vCurItem.getString("commentdate"));
        commentdate.setText(commentdatetxt);
        summerytips.setText(Util.CheckNull(vCurItem.getString("summerytips")));

        // getIntValue yields 0 for a missing key, so an item without imgnum hides the marker. For
        // example, imgnum 3 shows it, and 0 removes it with GONE so it takes no space.
        Integer imgnum = Util.CheckNull(vCurItem.getIntValue("imgnum"));
        if (imgnum > 0) {
            hasimage.setVisibility(View.VISIBLE);
        } else {
            hasimage.setVisibility(View.GONE);
        }

        DelAndLike.Disp(vCurItem, root);

        portrait.setOnClickListener(new View.OnClickListener() {
            @Override// 跳转到 测量记录页面
            public void onClick(View v) {
                // The title is built from a space, the nickname captured at bind time and the
                // suffix.
                CQueryTestDataList.CreateNew(0, uid2, " " + str_nick_name + " 提供");
            }
        });

        final int TestDataSeq = Util.CheckNull(vCurItem.getIntValue("TestDataSeq"));

        view_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getIntValue reads a missing TestDataSeq as 0, so taps on such comments do
                // nothing.
                if (TestDataSeq <= 0) {
                    return;
                }
                CTestDataDetailQuery vTestDataDetailQuery = new CTestDataDetailQuery(null);
                vTestDataDetailQuery.TestDataSeq = TestDataSeq;
                ActivityCommon.CreateNew(vTestDataDetailQuery);
            }
        });
    }
}
