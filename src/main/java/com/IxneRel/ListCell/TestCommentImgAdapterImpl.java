/*
 * Binds one comment row: author nickname, portrait, date, car type, comment text with emoji,
 * comment number, shared delete and like controls, and up to three attached images. Disp reads
 * each field from the row's JSONObject, passing values through Util.CheckNull, and rebinds click
 * listeners so a recycled view acts on the current row. Tapping the portrait opens the author's
 * test data list, and tapping an image opens a preview of that single image.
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import net.bravevel.app.GlideApp;
import net.bravevel.app.emoji.InputHelper;
import net.bravevel.app.util.UIHelper;

public class TestCommentImgAdapterImpl extends AdapterIxneRelCommon {
	TextView nickname, commentdate, content, commentno, CarType;
	ImageView portrait;
	View imglist;
	ImageView img0,img1,img2;
	CDelAndLike DelAndLike = new CDelAndLike();

	/**
	 * Makes the image visible, loads it scaled into a 100 by 150 box with a loading placeholder,
	 * and binds a tap that previews only this URL.
	 */
	void DispImg(ImageView theImg,final String url){
		theImg.setVisibility(View.VISIBLE);
		GlideApp.with(theImg)
				.load(url)
				.placeholder(R.drawable.loading)
				.override(100,150)
				.fitCenter()
				.into(theImg);

		theImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] urls = {url};
				UIHelper.showImagePreview(v.getContext(), urls);
			}
		});
	}

	@Override
	public void InitId(View theLayouView)
	{
		nickname = theLayouView.findViewById(R.id.nickname);
		portrait = theLayouView.findViewById(R.id.portrait);

		content = theLayouView.findViewById(R.id.content);
		CarType = theLayouView.findViewById(R.id.CarType);
		commentdate = theLayouView.findViewById(R.id.commentdate);
		commentno = theLayouView.findViewById(R.id.commentno);
		img0 = theLayouView.findViewById(R.id.img0);
		img1 = theLayouView.findViewById(R.id.img1);
		img2 = theLayouView.findViewById(R.id.img2);
		imglist = theLayouView.findViewById(R.id.imglist);
		DelAndLike.InitId(theLayouView);
	}

	@Override
	public int GetLayoutId()
	{
		return R.layout.cell_today_testcommentimg;
	}

	@Override
	protected void Disp(Object DispData, View CallerRenderView)
	{

		// A null row returns early and leaves the views showing whatever they held before.
		JSONObject EntityData = (JSONObject) DispData;
		if (EntityData == null)
			return;

		final String uid2 = Util.CheckNull(EntityData.getString("uid2"));
		final String theNickName = Util.CheckNull(EntityData.getString("nickname"));
		nickname.setText(theNickName);

		String buff = Util.CheckNull(EntityData.getString("commentdate"));
		commentdate.setText(buff);

		buff = Util.CheckNull(EntityData.getString("CarType"));
		CarType.setText(buff);

		// Portrait corners are rounded with an 8 pixel radius rather than cropped to a circle.
		RequestOptions circleCrop = RequestOptions.bitmapTransform(new RoundedCorners(8));
		GlideApp.with(portrait)
				.load(Util.CheckNull(EntityData.getString("portrait")))
				.apply(circleCrop)
				.placeholder(R.drawable.person)
				.into(portrait);

		// The content is parsed as HTML first, and the resulting text is then passed through
		// InputHelper.displayEmoji.
		Spanned spanned = Html.fromHtml(Util.CheckNull(EntityData.getString("content")));
		Spannable span = InputHelper.displayEmoji(content.getContext().getResources(), spanned);

		content.setText(span);
		buff = Util.CheckNull(EntityData.getString("commentno"));
		commentno.setText(buff);

		DelAndLike.Disp(EntityData, CallerRenderView);

		portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View theView) {
				CQueryTestDataList.CreateNew(0,uid2," "+theNickName+" 提供");
			}
		});

		JSONArray imgsarray = EntityData.getJSONArray("imgs");
		// Only the first three images are shown. With two entries, img0 and img1 load while img2
		// is hidden and loses its tap; with no entries or no imgs key, the whole image strip is
		// hidden.
		if(imgsarray!=null && imgsarray.size()>0){
			imglist.setVisibility(View.VISIBLE);
			if(imgsarray.size()>0){
				DispImg(img0, Util.CheckNull(imgsarray.getString(0)));
			}

			if(imgsarray.size()>1){
				DispImg(img1,Util.CheckNull(imgsarray.getString(1)));
			}
			else{
				img1.setVisibility(View.GONE);
				img1.setOnClickListener(null);
			}

			if(imgsarray.size()>2){
				DispImg(img2,Util.CheckNull(imgsarray.getString(2)));
			}
			else{
				img2.setVisibility(View.GONE);
				img2.setOnClickListener(null);
			}
		}
		else{
			imglist.setVisibility(View.GONE);
		}
	}
}
