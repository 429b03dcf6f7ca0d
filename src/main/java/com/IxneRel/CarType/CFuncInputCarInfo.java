package com.IxneRel.CarType;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.ICallBackResultSN;
import com.IxneRel.Common.Util;
import com.IxneRel.Garage.LocalConfigMng;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

import net.bravevel.app.CarType.CFuncCarModel;

/** Entry of the user's own car (the "MyCar" list): type (from the picker), model, age, mileage; OK saves it and goes on. */
public class CFuncInputCarInfo {
    static CFuncInputCarInfo sInstance = new CFuncInputCarInfo();
    public static CFuncInputCarInfo Instance() {
        return sInstance;
    }

    public EditText CarType, CarAge, MileAge;
    public TextView CarModel;
    public String CarPrice = "";

    /** Binds the car fields of an activity's form; its car-type button picks brand, type and model (with the new-car price). */
    public void BindActivity(Activity a) {
        CarType = a.findViewById(R.id.Register_CarType);
        CarModel = a.findViewById(R.id.CarModel);
        CarAge = a.findViewById(R.id.CarAge);
        MileAge = a.findViewById(R.id.MileAge);
        a.findViewById(R.id.Register_BtnCarType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CFuncCarModel.Instance().OpenActivityCarModel(a, new Runnable() {
                    @Override
                    public void run() {
                        CarType.setText(CFuncCarModel.Instance().CarType);
                        CarModel.setText(CFuncCarModel.Instance().CarModel);
                        CarPrice = CFuncCarModel.Instance().CarPrice;
                    }
                });
            }
        });
    }

    EditText Field(LinearLayout root, JSONObject car, String key, String hint) {
        EditText e = new EditText(root.getContext());
        e.setHint(hint);
        e.setText(Util.getString(car, key));
        root.addView(e);
        return e;
    }

    public void OpenActivity(Context context, final Runnable onSaved) {
        final LocalConfigMng mng = LocalConfigMng.CreateNew("MyCar");
        final JSONObject car = mng.GetCurrData();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        CarType = Field(root, car, "CarType", "车型");
        Button pick = new Button(context);
        pick.setText("选择车型");
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CFuncCarBrandDialog.CreateNew(new ICallBackResultSN() {
                    @Override
                    public void onCallback(String[] result) {
                        CarType.setText(result[1]);
                        CarModel.setText(result[2]);
                    }
                });
            }
        });
        root.addView(pick);
        CarModel = Field(root, car, "CarModel", "型号");
        CarAge = Field(root, car, "CarAge", "车龄（年）");
        MileAge = Field(root, car, "MileAge", "里程（公里）");
        final AlertDialog dlg = new AlertDialog.Builder(context).setTitle("我的爱车").setView(root).setNegativeButton("取消", null)
                .setPositiveButton("确定", null).show();
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CarType.getText().toString().trim().isEmpty()) {
                            CAutoApp.Tips("请输入车型");
                            return;
                        }
                        car.put("CarType", CarType.getText().toString().trim());
                        car.put("CarModel", CarModel.getText().toString().trim());
                        car.put("CarAge", CarAge.getText().toString().trim());
                        car.put("MileAge", MileAge.getText().toString().trim());
                        if (mng.GetNum() == 0) mng.Add();
                        mng.SaveCarData(car);
                        dlg.dismiss();
                        onSaved.run();
                    }
                });
    }
}
