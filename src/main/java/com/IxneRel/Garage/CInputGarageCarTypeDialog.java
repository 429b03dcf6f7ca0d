/*
 * Runs a full-screen form for stepping through customer car records held in a LocalConfigMng
 * store. The host activity calls Init, which wires the OK and close buttons, binds the fields
 * through InitView and shows the current record. Prev, Next and Add first write the form into the
 * current record, then move the store's index and redraw. Delete posts the form's customer name to
 * a server before removing the record. The customer name is editable only while the shown record
 * has no name, and saving locks it. OK closes the screen and runs the CreateNew callback only when
 * a name is present.
 */
package com.IxneRel.Garage;

import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.RaldaTo.Common.MathFunc;
import com.IxneRel.CarType.CFuncCarBrandDialog;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.ICallBackResultSN;
import com.IxneRel.Garage.LocalConfigMng;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

public class CInputGarageCarTypeDialog implements ActivityFullScreenCommonFunc {
	Runnable CallBack;

	View MainView;
	public EditText tvCarType;
	public EditText tvCarModel;
	public EditText tvCarName;
	public EditText tvDateNum;
	/**
	 * Shared record store: its CurrIdx decides which record DataSaveCar writes and DispCarInfo
	 * reads, so saving must happen before the index moves.
	 */
	LocalConfigMng ConfigMng = LocalConfigMng.CreateNew("NotMyCar");
	/**
	 * Appended to the server path in NotifyDelCar to pick the endpoint.
	 */
	String DetectionType = "NewCarDetection";
	public TextView tvCarTypeTitle;
	WeakReference<ActivityFullScreenCommon> that; 

	boolean IsEnableEditCarName() {
		return tvCarName.isFocusable();
	}

	/**
	 * The form is saved into the old record before Add changes the current index, so unsaved edits
	 * are not lost.
	 */
	void AddCar() {
		DataSaveCar(false);
		ConfigMng.Add();
		DispCarInfo();
	}

	/**
	 * The server is told about the name still shown in the form before Del removes the record. If
	 * that was the last record, an empty one is added so there is still something to display.
	 */
	void DelCar() {
		NotifyDelCar();
		ConfigMng.Del();
		if (ConfigMng.GetNum() == 0)
			ConfigMng.Add();
		DispCarInfo();
	}

	private View BtnSelectCartype;

	/**
	 * Editing is gated by focusability alone: white marks the field as editable, light grey as
	 * locked. The locking branch leaves the enabled state unchanged.
	 */
	void EnableEditCarName(boolean enb) {
		tvCarName.setFocusable(enb);
		tvCarName.setFocusableInTouchMode(enb);
		if (enb) {
			tvCarName.setBackgroundColor(0xffffffff);
			tvCarName.setEnabled(true);
		} else
			tvCarName.setBackgroundColor(Color.parseColor("#f0f0f0"));
	}

	/**
	 * dir is -1 from Prev and 1 from Next. The form is saved first because Next changes which
	 * record DataSaveCar would write.
	 */
	void DispNextCarType(int dir) {
		DataSaveCar(false);
		ConfigMng.Next(dir);
		DispCarInfo();
	}

	public void InitView(View MV) {
		MainView = MV;
		tvCarType = (EditText) MV.findViewById(R.id.Register_CarType);
		tvCarModel = (EditText) MV.findViewById(R.id.CarModel);
		tvCarName = (EditText) MV.findViewById(R.id.CarName);
		tvDateNum = (EditText) MV.findViewById(R.id.DateNum);
		tvCarTypeTitle = (TextView) MV.findViewById(R.id.CarTypeTitle);
		tvCarName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		MV.findViewById(R.id.Prev).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						DispNextCarType(-1);
					}
				});
		MV.findViewById(R.id.Next).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						DispNextCarType(1);
					}
				});
		MV.findViewById(R.id.AddCar).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						AddCar();
					}
				});
		MV.findViewById(R.id.DelCar).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						DelCar();
					}
				});
		BtnSelectCartype = MV.findViewById(R.id.Register_BtnCarType);
		BtnSelectCartype.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picker result's elements 1 and 2 fill type and model. Only the form changes
				// here; the record takes them on the next save.
				CFuncCarBrandDialog.CreateNew(new ICallBackResultSN() {
					@Override
					public void onCallback(String[] result) {
						tvCarType.setText(result[1]);
						tvCarModel.setText(result[2]);
					}

				});
			}
		});
		DispCarInfo();

	}

	void DispCarInfo() {
		int CIdx = ConfigMng.CurrIdx;
		int MaxIdx = ConfigMng.GetNum();
		// Position is shown 1-based: CurrIdx 0 with 3 records gives 客户1/3.
		tvCarTypeTitle.setText(String.format("客户%d/%d", CIdx + 1, MaxIdx));

		JSONObject car = ConfigMng.GetCurrData();
		tvCarType.setText(Util.getString(car, "CarType"));
		tvCarModel.setText(Util.getString(car, "CarModel"));
		String CarName = Util.getString(car, "CarName");
		// The date field always shows today's date, not a value from the record.
		String Date = MathFunc.LongTime2Str(System.currentTimeMillis(),
				"yyyy-MM-dd");
		tvCarName.setText(CarName);
		tvDateNum.setText(Date);

		// The customer name can only be edited while it is still empty
		if (Util.getString(car, "CarName").isEmpty())
			EnableEditCarName(true);
		else
			EnableEditCarName(false);
	}

	/**
	 * The callback runs only after OK succeeds with a non-empty customer name.
	 */
	public static void CreateNew(Runnable call) {
		CInputGarageCarTypeDialog Me = new CInputGarageCarTypeDialog();
		Me.CallBack = call;
		ActivityFullScreenCommon.CreateNew(Me);
	}

	@Override
	public void Init(final ActivityFullScreenCommon aty) {
		that = new WeakReference<ActivityFullScreenCommon>(aty); 
		aty.findViewById(R.id.btnCloseParent).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						aty.finish();
					}
				});
		aty.findViewById(R.id.BtnOK)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// With an empty name DataSaveCar shows a tip and returns without saving,
						// and the check below then keeps the screen open.
						DataSaveCar(true);
						if (tvCarName.getText().toString().isEmpty())
							return;
						that.get().finish();
						CallBack.run();
					}
				});
		InitView(aty.getWindow().getDecorView());
		// InitView has already drawn once; an empty store gets its first record here, and the
		// screen is redrawn to show it.
		if (ConfigMng.GetNum() == 0)
			ConfigMng.Add();
		DispCarInfo();
	}

	/**
	 * With IsTips false an empty name is still written, so navigating away saves records without a
	 * name. With IsTips true an empty name only shows a tip. Every completed save locks the name
	 * field.
	 */
	void DataSaveCar(boolean IsTips)
	{
		boolean NotCarName = tvCarName.getText().toString().isEmpty();
		if (NotCarName && IsTips) {
			CAutoApp.Tips("请输入客户名或标识");
			return;
		}
		JSONObject car = ConfigMng.GetCurrData();
		car.put("CarName", tvCarName.getText().toString());
		car.put("CarType", tvCarType.getText().toString());
		car.put("CarModel", tvCarModel.getText().toString());
		ConfigMng.SaveCarData(car);
		EnableEditCarName(false);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public int GetLayoutId() {
		return R.layout.test_driving_info_input;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	/**
	 * Records without a name are skipped. Otherwise the device identity, CMD DelCar and the name
	 * are posted to the endpoint chosen by DetectionType. Parse errors in the reply are ignored,
	 * and failures are only logged.
	 */
	void NotifyDelCar() {
		String CarName = tvCarName.getText().toString();
		if (CarName.isEmpty())
			return;
		RequestParams params = new RequestParams();
		// Makes the client library send the parameters as a JSON body rather than as form fields.
		params.setUseJsonStreamer(true);
		params.put("uid", CFuncCommon.Uid);
		params.put("phone", CFuncCommon.AppId);
		params.put("MANUFACTURER", Build.MANUFACTURER);
		params.put("BRAND", Build.BRAND);
		params.put("Version", 232);
		params.put("CMD", "DelCar");
		params.put("CarName", CarName);
		String url = "https://api.garage.example/tsvr/" + DetectionType;
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] r) {
				try {
					JSONObject responseJson = JSON.parseObject(new String(r));
					Util.getJSONArray(responseJson, "CarList");
				} catch (JSONException e) {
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

}
