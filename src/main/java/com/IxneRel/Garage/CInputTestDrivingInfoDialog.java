/*
 * Runs a full-screen form for recording test-drive customers, kept in the shared LocalConfigMng
 * section "NotMyCar". Each entry holds a car type, a model, and a customer name prefixed by a
 * date. CreateNew stores the completion callback and hands this object to
 * ActivityFullScreenCommon, which later calls Init to wire the buttons through InitView and add a
 * blank entry if the list is empty. Every move between entries first saves the form into the
 * current entry, then changes ConfigMng's index, then redraws through DispCarInfo.
 */
package com.IxneRel.Garage;

import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.RaldaTo.Common.MathFunc;
import com.IxneRel.CarType.CFuncCarBrandDialog;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.ICallBackResultSN;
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

import net.bravevel.app.bean.User;

public class CInputTestDrivingInfoDialog implements  ActivityFullScreenCommonFunc {


    /**
     * A weak reference, so it does not keep the activity alive by itself. DataSaveCar dereferences
     * it only on the OK path.
     */
    WeakReference<ActivityFullScreenCommon> that;
    View MainView;
    public EditText tvCarType;
    public EditText tvCarModel;
    public EditText tvCarName;
    public EditText tvDateNum;

    public TextView tvCarTypeTitle;

    boolean IsEnableEditCarName() {
        return tvCarName.isFocusable();
    }

    /**
     * The form is saved first, without the name check, because ConfigMng.Add inserts the blank
     * entry at the current index. That pushes the saved entry one place on and leaves the blank
     * one on screen: with [A, B] at index 1 the list becomes [A, blank, B].
     */
    void AddCar() {
        DataSaveCar(false);
        ConfigMng.Add();
        DispCarInfo();
    }

    /**
     * The server is told before the local delete, while the form still shows the entry. If the
     * delete empties the list, a blank entry is added so the form always has one to show.
     */
    void DelCar() {
        NotifyDelCar();

        ConfigMng.Del();
        if(ConfigMng.GetNum() == 0) {
            ConfigMng.Add();
        }

        DispCarInfo();
    }

    /**
     * Locking only drops focusability and greys the background. Unlocking also restores the white
     * background and re-enables the field.
     */
    void EnableEditCarName(boolean dispIt) {
        tvCarName.setFocusable(dispIt);
        tvCarName.setFocusableInTouchMode(dispIt);
        if(dispIt) {
            tvCarName.setBackgroundColor(0xffffffff);
            tvCarName.setEnabled(true);
        }
        else {
            tvCarName.setBackgroundColor(Color.parseColor("#f0f0f0"));
        }

    }

    void DispNextCarType(int i) {
        DataSaveCar(false);

        ConfigMng.Next(i);

        DispCarInfo();;
    }

    public void InitView(View mainView) {
        MainView = mainView;
        tvCarType = (EditText) mainView.findViewById(R.id.Register_CarType);
        tvCarModel = (EditText) mainView.findViewById(R.id.CarModel);
        tvCarName = (EditText) mainView.findViewById(R.id.CarName);
        tvDateNum = (EditText) mainView.findViewById(R.id.DateNum);

        tvCarTypeTitle = (TextView) mainView.findViewById(R.id.CarTypeTitle);

        tvCarName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mainView.findViewById(R.id.Prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DispNextCarType(-1);
            }
        });

        mainView.findViewById(R.id.Next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DispNextCarType(1);
            }

        });

        mainView.findViewById(R.id.AddCar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCar();
            }
        });

        mainView.findViewById(R.id.DelCar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DelCar();
            }
        });

        BtnSelectCartype = mainView.findViewById(R.id.Register_BtnCarType);
        BtnSelectCartype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker returns a string array: index 1 is written to the car type and index
                // 2 to the model.
                CFuncCarBrandDialog.CreateNew(new ICallBackResultSN(){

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

    /**
     * Fills the form from the current entry and shows a position label built from the zero-based
     * index plus one and the entry count. For example, index 1 of 3 entries shows 2/3.
     */
    void DispCarInfo() {
        int currIdx = ConfigMng.CurrIdx;
        int num = ConfigMng.GetNum();
        tvCarTypeTitle.setText(String.format("客户%d/%d",currIdx + 1, num));

        JSONObject cfg = ConfigMng.GetCurrData();
        tvCarType.setText(Util.getString(cfg, "CarType"));
        tvCarModel.setText(Util.getString(cfg, "CarModel"));

        // Stored CarName is the 10-char date prefix followed by the customer name
        String carName = Util.getString(cfg, "CarName");
        String dateNum = "";
        // Only a stored name longer than 10 characters is split. A shorter value stays whole in
        // the name field, and the date falls back to today.
        if(carName.length() > 10) {
            dateNum = carName.substring(0, 10);
            carName = carName.substring(10);
        }
        if(dateNum.isEmpty())
            dateNum = MathFunc.LongTime2Str(System.currentTimeMillis(), "yyyy-MM-dd");
        tvCarName.setText(carName);
        tvDateNum.setText(dateNum);

        // The stored value is tested rather than the split name, so only a blank entry gets an
        // editable name field.
        if(Util.getString(cfg, "CarName").isEmpty()) {
            EnableEditCarName(true);
        }
        else {
            EnableEditCarName(false);
        }
    }


    private View BtnSelectCartype;
    Runnable CallBack;

    public static void CreateNew(Runnable callBack) {
        CInputTestDrivingInfoDialog obj = new CInputTestDrivingInfoDialog();
        obj.CallBack = callBack;
        ActivityFullScreenCommon.CreateNew(obj);
    }

    /**
     * Taken from LocalConfigMng's per-type cache, so every dialog instance shares one list and one
     * current index.
     */
    LocalConfigMng ConfigMng = LocalConfigMng.CreateNew("NotMyCar");
    String DetectionType = "NewCarDetection";


    public int GetLayoutId() {
        return R.layout.test_driving_info_input;
    }

    @Override
    public void Init(final ActivityFullScreenCommon that_) {
        that = new WeakReference<ActivityFullScreenCommon>(that_);

        that_.findViewById(R.id.btnCloseParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                that_.finish();
            }
        });

        Button BtnOK = (Button)that_.findViewById(R.id.BtnOK);
        BtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSaveCar(true);
            }
        });

        InitView(that_.getWindow().getDecorView());

        if(ConfigMng.GetNum() == 0) {
            ConfigMng.Add();
        }

        DispCarInfo();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }



    /**
     * With checkInput true, an empty name refuses the save and shows a tip. With it false, an
     * empty name is still saved, stored as an empty string rather than a bare date. The form's
     * values replace the current entry through SaveCarData, which also rewrites the config file,
     * and the name is then locked until DispCarInfo finds an empty stored name.
     */
    void DataSaveCar(boolean checkInput) {
        if(tvCarName.getText().toString().isEmpty()) {
            if(checkInput) {
                CAutoApp.Tips("请输入客户名或标识");
                return;
            }
        }

        JSONObject obj = ConfigMng.GetCurrData();
        obj.put("CarName", tvCarName.getText().toString().isEmpty() ? "" : tvDateNum.getText().toString() + tvCarName.getText().toString());
        obj.put("CarType", tvCarType.getText().toString());
        obj.put("CarModel", tvCarModel.getText().toString());
        ConfigMng.SaveCarData(obj);
        EnableEditCarName(false);

        // The activity is finished before the runnable given to CreateNew is run.
        if(checkInput) {
            that.get().finish();
            CallBack.run();
        }
    }

    void NotifyDelCar()
    {
        // Sends the name as it appears in the field, which DispCarInfo has already stripped of its
        // date prefix. An empty field sends no request.
        String carName = tvCarName.getText().toString();
        if(carName.isEmpty())
            return;

        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", CFuncCommon.Uid);
        params.put("phone", User.AppId);
        params.put("MANUFACTURER", Build.MANUFACTURER);
        params.put("BRAND", Build.BRAND);
        params.put("Version", 194);
        params.put("CMD", "DelCar");

        params.put("CarName", carName);

        String url = "http://api.carservice.example/tsvr/" + DetectionType;

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");


        // The request is asynchronous, so the local deletion in DelCar does not wait for it. A
        // body that fails to parse is ignored, and a failure body is only logged.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    JSONObject jo = null;
                    jo = JSON.parseObject(new String(body));

                    Util.getJSONArray(jo, "CarList");

                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if(responseBody != null)
                    Log.v("IxneRel", "onFailure Recv:" + new String(responseBody));
            }
        });
    }

}
