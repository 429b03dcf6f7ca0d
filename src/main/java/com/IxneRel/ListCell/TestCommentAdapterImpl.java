/*
 * Fills one test-comment list cell from a fastjson JSONObject. InitId stores the cell's views and
 * sets up the CDelAndLike controls. Disp relies on those fields and writes the nickname, date,
 * rounded portrait, emoji-rendered HTML content and comment number, then passes the item to
 * CDelAndLike. Tapping the portrait opens the poster's data list.
 */
package com.IxneRel.ListCell;

import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.IxneRel.Today.CDelAndLike;
import com.IxneRel.Today.CQueryTestDataList;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import net.bravevel.app.GlideApp;
import net.bravevel.app.emoji.InputHelper;

public class TestCommentAdapterImpl extends AdapterIxneRelCommon {

    TextView nickname;
    ImageView portrait;
    TextView content;
    TextView commentdate;
    TextView commentno;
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
        commentdate = convertView.findViewById(R.id.commentdate);
        commentno = convertView.findViewById(R.id.commentno);
        DelAndLike.InitId(convertView);
    }

    @Override
    public int GetLayoutId() {
        return R.layout.cell_today_testcomment;
    }

    @Override
    protected void Disp(Object item, View root) {
        JSONObject vCurItem = (JSONObject) item;
        if (vCurItem == null)
            return;

        final String uid2 = Util.CheckNull(vCurItem.getString("uid2"));
        final String theNickName = Util.CheckNull(vCurItem.getString("nickname"));

        nickname.setText(theNickName);
        commentdate.setText(Util.CheckNull(vCurItem.getString("commentdate")));

        // The portrait is clipped to 8-pixel rounded corners and shows the defperson drawable
        // while loading.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(8));
        GlideApp.with(portrait).load(Util.CheckNull(vCurItem.getString("portrait"))).apply(requestOptions).placeholder(R.drawable.defperson).into(portrait);
        // HTML is parsed before the emoji conversion, so both markup and emoji appear in the
        // content view.
        Spanned spanned = Html.fromHtml(Util.CheckNull(vCurItem.getString("content")));
        Spannable spannable = InputHelper.displayEmoji(content.getContext().getResources(), spanned);
        content.setText(spannable);
        commentno.setText(Util.CheckNull(vCurItem.getString("commentno")));
        DelAndLike.Disp(vCurItem, root);
        vCurItem.getJSONArray("imgs");
        // The listener captures this item's uid2 and nickname. The title it passes is a space, the
        // nickname and the suffix.
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override// 跳转到 测量记录页面
            public void onClick(View v) {
                CQueryTestDataList.CreateNew(0, uid2, " " + theNickName + " 提供");
            }
        });
    }
}
