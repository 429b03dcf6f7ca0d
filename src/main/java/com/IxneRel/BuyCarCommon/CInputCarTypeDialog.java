/*
 * Shows a full-screen dialog for entering or choosing the car under test, with the form itself
 * driven by the shared CInputDetectionCarManager. CreateNew fills in the detection type and
 * callback, then passes the instance to ActivityFullScreenCommon, which supplies the activity to
 * Init. Init wires the close, key and OK handlers and binds the manager to the CarListManager
 * view. It then posts a QueryCarList request whose CarList array replaces the manager's list. OK
 * saves the fields and runs the callback only once a car name is present.
 */
package com.IxneRel.BuyCarCommon;

import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.OnKeyDownListener;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;

public class CInputCarTypeDialog implements ActivityFullScreenCommonFunc {

	WeakReference<ActivityFullScreenCommon> that;
	String DetectionType;
	Runnable CallBack;
	/**
	 * Both fields are set before the hand-off because Init reads DetectionType and the OK handler
	 * runs CallBack.
	 */
	public static void CreateNew(String DetectionType2 ,Runnable CallBack)
	{
		CInputCarTypeDialog tmp = new CInputCarTypeDialog();
		tmp.CallBack = CallBack;
		tmp.DetectionType = DetectionType2;
		ActivityFullScreenCommon.CreateNew(tmp);
	}
	@Override
	public int GetLayoutId() {
		return R.layout.newcar_input_cartype;
	}

	@Override
	public void Init(final ActivityFullScreenCommon activity) {
		that = new WeakReference<>(activity);
		activity.findViewById(R.id.btnCloseParent).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						activity.finish();
					}
				});
		
		// Any key reaching this listener saves what was typed under the detection-type preference
		// keys before the screen closes.
		activity.setOnKeyDownListener(new OnKeyDownListener()
        {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				CInputDetectionCarManager.Instance().SavePref();
				activity.finish();
				return true;
			}		
        });

    	
		Button btn = (Button)activity.findViewById(R.id.BtnOK);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// SavePref first copies the widget text into CarName, so the emptiness check sees
				// the current text; an empty name shows a tip and keeps the dialog open.
				CInputDetectionCarManager.Instance().SavePref();

				if(CInputDetectionCarManager.Instance().CarName.isEmpty())
				{
					CAutoApp.Tips("请输入车名");
					return;
				}
				
				activity.finish();
				CallBack.run();

			}
		});
		
		// InitView leaves an editable new-car entry on screen, which stays until Query's response
		// replaces it with the fetched list.
		CInputDetectionCarManager.Instance().InitView(activity.findViewById(R.id.CarListManager ),DetectionType);
		
		Query();

	}

	void Query()
	{
		User lf = AppContext.getInstance()
				.getLoginUser();
		long uid = lf.getId();
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("uid", uid);
		params.put("phone", "And");
		params.put("MANUFACTURER",Build.MANUFACTURER);
		params.put("BRAND",Build.BRAND)			;
		params.put("Version",184);			
		params.put("CarType", lf.getCartype());
		params.put("CarModel", lf.carmodel);
		
		params.put("CMD", "QueryCarList");

		// The path ends in the detection type, e.g. "NewCar" makes it end in /tsvr/NewCar; the
		// params go out as a JSON body because the streamer is on.
		String url = "http://p.example/tsvr/" + DetectionType;

		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-type",
				"application/x-www-form-urlencoded; charset=UTF-8");		
		client.post(url, params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {				
				JSONObject json = null;
				// A body that fails JSON parsing leaves the form as InitView set it.
				try {
					json = JSON.parseObject(new String(bytes));
					JSONArray JArray = Util.getJSONArray(json,"CarList");
					CInputDetectionCarManager.Instance().UpdateCarList(JArray);	
				} catch (JSONException e1) {

				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] bytes, Throwable arg3) {
				if(bytes!=null)
					Log.v("IxneRel", "onFailure Recv:"+new String(bytes));
			}

		});
		
		
	}
	@Override
	public void onDestroy() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

}
