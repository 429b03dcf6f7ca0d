/*
 * Fills a list cell that compares two car types side by side, each with brand logo, name, car
 * type, RPMPSD value and rank. Every display sends a comparison request, and the shared response
 * handler parses the XML reply into a RankCheCompEntity and passes it to MyDisp, which writes both
 * halves and the tip line. Tapping the second car's area registers mBroadcastReceiver and opens
 * the car brand picker. The broadcast sent back carries the chosen car name, starts a new request
 * through the same handler, and unregisters the receiver.
 */
package com.IxneRel.ListCell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.IxneRel.Today.RankCheCompEntity;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import net.bravevel.app.CarType.CarBrandActivity;
import net.bravevel.app.GlideApp;
import net.bravevel.app.api.remote.OSChinaApi;
import net.bravevel.app.util.UIHelper;
import net.bravevel.app.util.XmlUtils;

public class RankCheCompAdapterImpl extends AdapterIxneRelCommon {

	ImageView BrandLogo1,BrandLogo2;
	TextView BrandName1,BrandName2,cartype1,cartype2,RankNo1,RankNo2,RPMPSD1,RPMPSD2,rankchecomp_tips;
	View LayoutRankChe2;

	MainActivity MyActivity = null;
	/**
	 * Disp and the broadcast receiver both use this handler, so replies to either request end in
	 * MyDisp. A reply that fails to parse, or parses to null, leaves the cell as it was.
	 */
	TextHttpResponseHandler HttpHdl = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int i, Header[] headers, String s) {
			RankCheCompEntity RespEntity;
			try {
				RespEntity= XmlUtils.toBean(RankCheCompEntity.class, s.getBytes());
			}catch (Exception ex){
				return;
			}
			if(RespEntity==null)
				return;

			MyDisp(RespEntity);
		}

		@Override
		public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

		}
	};

	@Override
	public int GetLayoutId() {
		return R.layout.cell_today_rankcomp;
	}

	@Override
	public void InitId(View theLayouView) {
		// The cell's view context must be a MainActivity, or this cast throws ClassCastException;
		// the activity is kept for registering the receiver and for sharing.
		MyActivity = (MainActivity)theLayouView.getContext();
		LayoutRankChe2 = theLayouView.findViewById(R.id.LayoutRankChe2);
		BrandLogo1 = theLayouView.findViewById(R.id.BrandLogo1);
		BrandName1 = theLayouView.findViewById(R.id.BrandName1);
		cartype1 = theLayouView.findViewById(R.id.cartype1);
		RPMPSD1 = theLayouView.findViewById(R.id.RPMPSD1);
		RankNo1 = theLayouView.findViewById(R.id.RankNo1);
		BrandLogo2 = theLayouView.findViewById(R.id.BrandLogo2);
		BrandName2 = theLayouView.findViewById(R.id.BrandName2);
		cartype2 = theLayouView.findViewById(R.id.cartype2);
		RPMPSD2 = theLayouView.findViewById(R.id.RPMPSD2);
		RankNo2 = theLayouView.findViewById(R.id.RankNo2);
		rankchecomp_tips = theLayouView.findViewById(R.id.rankchecomp_tips);

		LayoutRankChe2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentFilter cartypeFilter=new IntentFilter("action.IxneRel.Cartype");
				// Registered on the activity context so it can receive the car choice made in
				// CarBrandActivity and is released with the activity. The receiver removes itself
				// after the first matching broadcast.
				MyActivity.registerReceiver(mBroadcastReceiver,cartypeFilter);
				// The picker's static title is set before the activity is launched.
				CarBrandActivity.BarTitle = "选择车型";
				UIHelper.showCarBrandActivity(MyActivity,0);
			}
		});

		rankchecomp_tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share runs through the callback handed to the storage permission helper.
				CFuncCommon.DoReqPermissionSTORAGE(MyActivity, new Runnable() {
					@Override
					public void run()
					{
						MyActivity.ShareBase.Share();
					}
				});
			}
		});
	}

	@Override
	public void Disp(Object Data, View theLayouView) {
		// Each display requests the comparison with an empty car type; the result arrives
		// asynchronously in HttpHdl.
		OSChinaApi.GetRankCheComp("",HttpHdl);

	}

	public void MyDisp(RankCheCompEntity RespEntity) {

		// Error code 100 only shows the server message as a tip, and none of the views change.
		if(RespEntity.result.getErrorCode() == 100)
		{
			CAutoApp.Tips(RespEntity.result.getErrorMessage());
			return;
		}

		// Both cars must be present, otherwise nothing is updated, the tip included.
		if(RespEntity.rankChe1==null || RespEntity.rankChe2==null )
			return;

		String tips;
		// The tip depends on which car has the higher RPMPSD: 50 against 50 or 60 against 50 takes
		// the first format, and 40 against 50 takes the second; both insert the first car's type.
		if(RespEntity.rankChe1.RPMPSD>=RespEntity.rankChe2.RPMPSD){
			tips = String.format("我『%s』惜败，赶快召集小伙伴们反击吧!",RespEntity.rankChe1.cartype);
		}
		else{
			tips = String.format("我大『%s』胜出，赶快召集更多小伙伴继续碾压对手吧!",RespEntity.rankChe1.cartype);
		}
		rankchecomp_tips.setText(tips);

		GlideApp.with(BrandLogo1)
				.load(RespEntity.rankChe1.brandLogo)
				.placeholder(R.drawable.loading)
				.into(BrandLogo1);
		BrandName1.setText(RespEntity.rankChe1.brandName);
		cartype1.setText(RespEntity.rankChe1.cartype);
		RPMPSD1.setText(String.valueOf(RespEntity.rankChe1.RPMPSD));

		// The rank is shown as RankNo plus one, with the ordinal prefix only up to 1000000: RankNo
		// 4 shows as 第5名, while RankNo 1000000 gives 1000001 and shows as 1000001名.
		if(RespEntity.rankChe1.RankNo+1>1000000){
			RankNo1.setText(String.format("%d名",RespEntity.rankChe1.RankNo+1));
		}
		else {
			RankNo1.setText(String.format("第%d名",RespEntity.rankChe1.RankNo+1));
		}

		GlideApp.with(BrandLogo2)
				.load(RespEntity.rankChe2.brandLogo)
				.placeholder(R.drawable.loading)
				.into(BrandLogo2);
		BrandName2.setText(RespEntity.rankChe2.brandName);
		cartype2.setText(RespEntity.rankChe2.cartype);
		RPMPSD2.setText(String.valueOf(RespEntity.rankChe2.RPMPSD));

		if(RespEntity.rankChe2.RankNo+1>1000000){
			RankNo2.setText(String.format("%d名",RespEntity.rankChe2.RankNo+1));
		}
		else {
			RankNo2.setText(String.format("第%d名",RespEntity.rankChe2.RankNo+1));
		}
	}


	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(!Util.CheckNull(action).contentEquals("action.IxneRel.Cartype"))
				return;

			String Cartype = intent.getStringExtra("CarName");
			OSChinaApi.GetRankCheComp(Cartype, HttpHdl);

			// Unregistering is posted to run after onReceive returns; if it fails, for instance
			// because the receiver is no longer registered, the exception is dropped.
			new Handler().post(new Runnable() {
			@Override
			public void run() {
				try {
					// The receiver was registered on the activity context
					MyActivity.unregisterReceiver(mBroadcastReceiver);
				} catch (Exception e){

				}
			}});
		}
	};
}
