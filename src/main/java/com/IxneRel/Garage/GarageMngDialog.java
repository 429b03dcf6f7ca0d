/*
 * Shows and edits the user's garage (professional) mode settings against a server. Init wires the
 * buttons, starts Query and draws the VIP status. Query's reply supplies the Data object, which
 * Disp writes both to Preferences and to the form, and the JoinWXGFunc object used by the join
 * button. OK commits Flag 1 and exit commits Flag 0, along with the vendor name and phone typed in
 * the form. After a successful commit the flag is stored into Data and Disp redraws, so Data is
 * the state shared by querying, display and commit.
 */
package com.IxneRel.Garage;

import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Preferences;
import com.IxneRel.Common.Util;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class GarageMngDialog implements ActivityFullScreenCommonFunc {
	/**
	 * Empty until Query returns. CommitData writes form text into it, and Disp reads from it.
	 */
	private JSONObject Data = new JSONObject();
	ActivityFullScreenCommon Me;
	Button BtnOK;
	Button BtnExitMode;
	private TextView HelpInfo;
	EditText VendorName;
	EditText VendorTel;
	/**
	 * Java's default null until a Query reply arrives. The join button passes it as it stands.
	 */
	private JSONObject JoinWXGFunc;

	public static void CreateNew() {
		ActivityFullScreenCommon.CreateNew(new GarageMngDialog());
	}

	@Override
	public int GetLayoutId() {
		return R.layout.garage_mng;
	}

	@Override
	public void Init(final ActivityFullScreenCommon aty) {
		
		Me = aty;
		CFuncCommon.InitTransStatusBar(aty, "#ECECEC", true);
		Me.findViewById(R.id.btn_menu).setVisibility(View.INVISIBLE);
		Me.findViewById(R.id.btn_back).setOnClickListener(

		new View.OnClickListener() {
			public void onClick(View v) {

				aty.finish();
			}
		});
		BtnOK = (Button) aty.findViewById(R.id.BtnOK);
		BtnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DoOk();
			}
		});

		BtnExitMode = (Button) aty.findViewById(R.id.BtnExitMode);
		BtnExitMode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ExitMode();
			}
		});
		HelpInfo = (TextView) aty.findViewById(R.id.HelpInfo);
		VendorName = (EditText) aty.findViewById(R.id.VendorName);
		VendorTel = (EditText) aty.findViewById(R.id.VendorTel);
		aty.findViewById(R.id.joinWXG2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap before Query succeeds passes null.
				CSystemFunc.NewSystemFunc(JoinWXGFunc);
				
			}
		});
		Query();
		DispVip();
	}
	void QueryResult(JSONObject responseJson)
	{
		Data = Util.getJSONObject(responseJson, "QueryResult");
		Disp();
	}
	void Disp()
	{
		// Flag 0: normal mode, otherwise professional (garage) mode
		int Flag = Util.getInt(Data, "Flag");
		// Every redraw also persists the flag and vendor details, so the local GarageConfig keys
		// follow the latest server or committed values.
		Preferences.saveInt("GarageConfig.IsGarage", Flag);
		Preferences.saveString("GarageConfig.VendorName", Util.getString(Data, "VendorName"));
		Preferences.saveString("GarageConfig.VendorTel", Util.getString(Data, "VendorTel"));
		// Flag 0 offers the upgrade and hides exit; any other value turns OK into saving and shows
		// exit.
		if (Flag == 0) {
			BtnOK.setText("升级为专业模式");
			BtnExitMode.setVisibility(View.INVISIBLE);
		} else {
			BtnOK.setText("保存数据");
			BtnExitMode.setVisibility(View.VISIBLE);
		}
		VendorName.setText(Util.getString(Data, "VendorName"));
		VendorTel.setText(Util.getString(Data, "VendorTel"));
		HelpInfo.setText(Util.getString(Data, "HelpInfo"));
	}

	void Query() {

		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("uid", CFuncCommon.Uid);
		params.put("phone", "And");
		params.put("MANUFACTURER", Build.MANUFACTURER);
		params.put("BRAND", Build.BRAND);
		params.put("Version", 232);
		params.put("CMD", "Query");

		String url = "https://api.garage.example/tsvr/GarageMng";
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-type",
				"application/x-www-form-urlencoded; charset=UTF-8");

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] r) {
				// Any parse or display exception is swallowed, which leaves the screen showing its
				// initial layout.
				try {
					JSONObject responseJson = JSON.parseObject(new String(r));
					JoinWXGFunc = Util.getJSONObject(responseJson, "JoinWXGFunc");
					QueryResult(responseJson);
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				if (errorResponse != null)
					Log.v("IxneRel",
							"onFailure Recv:" + new String(errorResponse));
			}
		});
	}

	/**
	 * The flag is saved locally before the request, so the local setting changes even if the post
	 * fails. Data takes the form text, and the post parameters are then read back out of Data.
	 */
	void CommitData(final int Flag) {
		Preferences.saveInt("GarageConfig.IsGarage", Flag);//保存到本地的设置
		Data.put("VendorName", VendorName.getText().toString());
		Data.put("VendorTel", VendorTel.getText().toString());
		
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("uid", CFuncCommon.Uid);
		params.put("phone", "And");
		params.put("MANUFACTURER", Build.MANUFACTURER);
		params.put("BRAND", Build.BRAND);
		params.put("Version", 232);
		params.put("CMD", "CommitData");
		params.put("Flag", Flag);
		params.put("VendorName", Util.getString(Data, "VendorName"));
		params.put("VendorTel", Util.getString(Data, "VendorTel"));
		String url = "https://api.garage.example/tsvr/GarageMng";
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-type",
				"application/x-www-form-urlencoded; charset=UTF-8");

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] r) {
				try {
					JSONObject responseJson = JSON.parseObject(new String(r));
					// Data's flag changes only on success, so the redraw below shows the committed
					// mode and saves it again, and the server's errorMessage is shown as a tip.
					Data.put("Flag", Flag);
					Disp();
					CAutoApp.Tips(Util.getString(responseJson, "errorMessage"));
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				if (errorResponse != null)
					Log.v("IxneRel",
							"onFailure Recv:" + new String(errorResponse));
			}
		});
	}

	/**
	 * Commits professional mode, Flag 1; in that mode the button is labelled as saving, so
	 * pressing it again re-commits the vendor details.
	 */
	void DoOk() {
		CommitData(1);
	}

	/**
	 * Commits Flag 0, returning to normal mode.
	 */
	void ExitMode() {
		CommitData(0);
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {

	}

	/**
	 * Grant state and expiry are read from CPayManager once, during Init. The refresh button
	 * starts a rebind but does not redraw this section.
	 */
	void DispVip() {
		ImageView IsVipLog = (ImageView) Me.findViewById(R.id.IsVipLog);
		TextView IsVipO = (TextView) Me.findViewById(R.id.IsVip);
		TextView DateT = (TextView) Me.findViewById(R.id.ExpirationDateT);
		Me.findViewById(R.id.VipRefresh).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						CPayManager.Instance().DoVipRebindFunc();
					}
				});

		// Granted users get the vip icon and darker grey text; others get the vipno icon and
		// lighter grey.
		if (CPayManager.Instance().IsGrantToUse("GrantToUseGarage")) {
			IsVipLog.setImageResource(R.drawable.vip);
			IsVipO.setTextColor(Color.parseColor("#808080"));
			DateT.setTextColor(Color.parseColor("#808080"));
		} else {
			IsVipLog.setImageResource(R.drawable.vipno);
			IsVipO.setTextColor(Color.parseColor("#c0c0c0"));
			DateT.setTextColor(Color.parseColor("#c0c0c0"));
		}
		DateT.setText(CPayManager.Instance().ExpirationDate("ExpirationDateGarage"));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

}
