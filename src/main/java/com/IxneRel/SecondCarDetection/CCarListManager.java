/*
 * Keeps a list of vehicles in a private preferences store and edits it one vehicle at a time
 * through form fields. Each field is stored under the "Car2." prefix plus field name and index,
 * for example Car2.CarType.2. The count is stored under CarType_CarNum and the selected index
 * under CarType_CurrCarIdx. InitView must run first, because it finds the views, opens the editor
 * and loads the current vehicle. Navigating and adding save the form before indices move, and Save
 * also copies the form into the logged-in user record.
 */
package com.IxneRel.SecondCarDetection;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.CarType.CFuncCarBrandDialog;
import com.IxneRel.Common.ICallBackResultSN;
import com.IxneRel.R;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;

import java.util.ArrayList;

public class CCarListManager {


    /**
     * These are in-memory copies of the selected index and vehicle count. InitCurrCarIdx reloads
     * them and keeps CarNum at least 1 and CurrCarIdx in 0..CarNum-1.
     */
    int CurrCarIdx=0, CarNum=1;

    /**
     * Reads the selected vehicle without any view and returns type, model, name and cylinder count
     * in that order. Missing keys give empty strings, and a missing index means vehicle 0.
     */
    public static String[] getCurrCarType() {
        SharedPreferences pref = CAutoApp.MyContext.getSharedPreferences("NewCarCarList", Context.MODE_PRIVATE);
       int CurrCarIdx = GetIntegerS(pref, "CarType_CurrCarIdx");
        ArrayList<String> CarTypeInfo = new ArrayList<>();
        CarTypeInfo.add(GetParamS(pref, String.format("CarType.%d", CurrCarIdx)));
        CarTypeInfo.add(GetParamS(pref, String.format("CarModel.%d", CurrCarIdx)));
        CarTypeInfo.add(GetParamS(pref, String.format("CarName.%d", CurrCarIdx)));
        CarTypeInfo.add(GetParamS(pref, String.format("CylinderNum.%d", CurrCarIdx)));

        return CarTypeInfo.toArray(new String[CarTypeInfo.size()]);
    }

    /**
     * These static readers add the same "Car2." prefix as the instance accessors, so both reach
     * the same keys.
     */
    static String GetParamS(SharedPreferences pref, String key) {
        return pref.getString("Car2." + key, "");
    }

    static int GetIntegerS(SharedPreferences pref, String key) {
        return pref.getInt("Car2." + key, 0);
    }

    /**
     * apply() writes asynchronously. The instance accessors need the pref and prefEditor that
     * InitView creates.
     */
    void SetParam(String value, String key) {
        key = "Car2." + key;
        prefEditor.putString(key, value);
        prefEditor.apply();
    }

    void SetInteger(int value, String key) {
        key = "Car2." + key;
        prefEditor.putInt(key, value);
        prefEditor.apply();
    }

    /**
     * Only stages the removal on the shared editor. It takes effect at the next apply, such as the
     * SetInteger call that DelCar makes right after.
     */
    void removeObject(String key) {
        key = "Car2." + key;
        prefEditor.remove(key);
    }

    String GetParam(String key) {
        key = "Car2." + key;
        return pref.getString(key, "");
    }

    int GetInteger(String key) {
        key = "Car2." + key;
        return pref.getInt(key, 0);
    }

    public EditText CarType;
    public TextView CarModel;
    public EditText CylinderNum;
    public EditText CarName;
    public EditText CarVendor;
    SharedPreferences pref;
    SharedPreferences.Editor prefEditor;

    /**
     * Inserts a blank vehicle at the current index by moving entries CurrCarIdx..CarNum-1 up one
     * slot. It works from the end so nothing is overwritten before it is copied. With CarNum 3 and
     * CurrCarIdx 1, index 2 moves to 3, then 1 to 2, freeing slot 1.
     */
    void AddCar() {
        // Saving first makes the current vehicle's edits part of the shift.
        Save();
        for (int i=CarNum-1; i >= CurrCarIdx; i--) {
            String t = GetParam(String.format("CarType.%d", i));
            SetParam(t, String.format("CarType.%d", i + 1));
            t = GetParam(String.format("CarModel.%d", i));
            SetParam(t, String.format("CarModel.%d", i + 1));
            t = GetParam(String.format("CylinderNum.%d", i));
            SetParam(t, String.format("CylinderNum.%d", i + 1));
            t = GetParam(String.format("CarName.%d", i));
            SetParam(t, String.format("CarName.%d", i + 1));
            t = GetParam(String.format("CarVendor.%d", i));
            SetParam(t, String.format("CarVendor.%d", i + 1));
        }
        CarNum++;
        SetInteger(CarNum, "CarType_CarNum");
		CarType.setText("");
        CarModel.setText("");
        CylinderNum.setText("4");
        CarName.setText("");
		CarVendor.setText("");
        CarTypeTitle.setText(String.format("车辆%d/%d", CurrCarIdx + 1, CarNum));
        // Saving the cleared form writes the blank entry, with a cylinder count of 4, into the
        // freed slot.
        Save();
    }

    /**
     * Removes the current vehicle by moving later entries down one slot, then dropping the
     * duplicated last slot. A single vehicle is never deleted. With CarNum 3 and CurrCarIdx 1,
     * index 2 moves to 1, key set 2 is removed, and CarNum becomes 2. Form edits not yet saved are
     * not stored first.
     */
    void DelCar() {
        if (CarNum <= 1) return;
        for (int i=CurrCarIdx; i < CarNum-1; i++) {
            String t = GetParam(String.format("CarType.%d", i + 1));
            SetParam(t, String.format("CarType.%d", i));
            t = GetParam(String.format("CarModel.%d", i + 1));
            SetParam(t, String.format("CarModel.%d", i));
            t = GetParam(String.format("CylinderNum.%d", i + 1));
            SetParam(t, String.format("CylinderNum.%d", i));
            t = GetParam(String.format("CarName.%d", i + 1));
            SetParam(t, String.format("CarName.%d", i));
            t = GetParam(String.format("CarVendor.%d", i + 1));
            SetParam(t, String.format("CarVendor.%d", i));
        }
        removeObject(String.format("CarType.%d", CarNum - 1));
        removeObject(String.format("CarModel.%d", CarNum - 1));
        removeObject(String.format("CylinderNum.%d", CarNum - 1));
        removeObject(String.format("CarName.%d", CarNum - 1));
        removeObject(String.format("CarVendor.%d", CarNum - 1));
        CarNum--;
        SetInteger(CarNum, "CarType_CarNum");
        // Deleting the last entry leaves the index past the end, so it moves back to the new last
        // index: deleting index 2 of 3 selects index 1.
        if (CurrCarIdx > CarNum - 1) {
            CurrCarIdx = CarNum - 1;
            SetInteger(CurrCarIdx, "CarType_CurrCarIdx");
        }
        Disp();
    }


    /**
     * Saves the form, then moves the selection by offset. A step outward at either end is ignored,
     * though the save still happens. Callers pass only -1 or +1, so these checks keep the index in
     * range.
     */
    void DispNextCarType(int offset) {
        Save();
        if (CurrCarIdx <= 0 && offset < 0) return;
        if (CurrCarIdx >= CarNum - 1 && offset > 0) return;
        CurrCarIdx += offset;
        SetInteger(CurrCarIdx, "CarType_CurrCarIdx");

        Disp();
    }





    /**
     * Loads the count and index with clamping: a stored count 0 and index 5 become count 1 and
     * index 0.
     */
    void InitCurrCarIdx() {
        CarNum = GetInteger("CarType_CarNum");
        if (CarNum < 1) {
            CarNum = 1;
        }
        CurrCarIdx = GetInteger("CarType_CurrCarIdx");
        if (CurrCarIdx < 0) {
            CurrCarIdx = 0;
        }
        if (CurrCarIdx >= CarNum) {
            CurrCarIdx = CarNum - 1;
        }
        CarTypeTitle.setText(String.format("我的车辆%d/%d", CurrCarIdx + 1, CarNum));
    }

    public TextView CarTypeTitle;


    /**
     * Finds the form views, hooks the buttons, opens the preferences, then loads and shows the
     * current vehicle. pref and prefEditor are set before InitCurrCarIdx and Disp, which read
     * through them.
     */
    public void InitView(View root) {
        this.CarType = (EditText)root.findViewById(R.id.Register_CarType);
        this.CarModel = (TextView)root.findViewById(R.id.CarModel);
        this.CylinderNum = (EditText)root.findViewById(R.id.CylinderNum);
        this.CarName = (EditText)root.findViewById(R.id.CarName);
        this.CarVendor = (EditText)root.findViewById(R.id.CarVendor);
        this.CarTypeTitle = (TextView)root.findViewById(R.id.CarTypeTitle);

        View view = root.findViewById(R.id.Prev);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DispNextCarType(-1);
            }
        });
        view = root.findViewById(R.id.Next);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DispNextCarType(+1);
            }
        });
        view = root.findViewById(R.id.AddCar);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCar();
            }
        });
        view = root.findViewById(R.id.DelCar);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DelCar();
            }
        });
        // These buttons put a fixed cylinder count in the field. The value is stored only at the
        // next Save.
        view = root.findViewById(R.id.Cylinder0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CylinderNum.setText("0");
            }
        });
        view = root.findViewById(R.id.Cylinder4);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CylinderNum.setText("4");
            }
        });
        view = root.findViewById(R.id.Cylinder3);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CylinderNum.setText("3");
            }
        });
        view = root.findViewById(R.id.Cylinder6);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CylinderNum.setText("6");
            }
        });

        this.pref = root.getContext().getSharedPreferences("NewCarCarList", Context.MODE_PRIVATE);
        this.prefEditor = pref.edit();

        view = root.findViewById(R.id.Register_BtnCarType);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The brand dialog returns an array. Entries 1 and 2 fill type and model, and
                // entry 0 is not used here.
                CFuncCarBrandDialog.CreateNew(new ICallBackResultSN() {
                    @Override
                    public void onCallback(String[] strArray) {
                        CCarListManager.this.CarType.setText(strArray[1]);
                        CCarListManager.this.CarModel.setText(strArray[2]);
                    }
                });
            }
        });
        InitCurrCarIdx();
        //根据CurrCarIdx和CarNum显示数据
        Disp();
    }

    /**
     * Fills the form from the stored entry at CurrCarIdx, with missing keys shown as empty text.
     * The title shows a 1-based position such as 2/3.
     */
    public void Disp() {

        this.CarType.setText(CCarListManager.this.GetParam(
                String.format("CarType.%d", CurrCarIdx)));
        this.CarModel.setText(CCarListManager.this.GetParam(
                String.format("CarModel.%d", CurrCarIdx)));
        this.CylinderNum.setText(CCarListManager.this.GetParam(
                String.format("CylinderNum.%d", CurrCarIdx)));
        this.CarName.setText(CCarListManager.this.GetParam(
                String.format("CarName.%d", CurrCarIdx)));
        this.CarVendor.setText(CCarListManager.this.GetParam(
                String.format("CarVendor.%d", CurrCarIdx)));
        CarTypeTitle.setText(String.format("车辆%d/%d", CurrCarIdx + 1, CarNum));
    }


    /**
     * Writes the index and every form field for the current vehicle. An empty name is stored as
     * the type text instead.
     */
    protected void Save() {
        SetInteger(CurrCarIdx, "CarType_CurrCarIdx");
        SetParam(CarType.getText().toString(),
                String.format("CarType.%d", CurrCarIdx));
        SetParam(CarModel.getText().toString(),
                String.format("CarModel.%d", CurrCarIdx));
        SetParam(CylinderNum.getText().toString(),
                String.format("CylinderNum.%d", CurrCarIdx));
        if (CarName.getText().toString().isEmpty()) {
            SetParam(CarType.getText().toString(),
                    String.format("CarName.%d", CurrCarIdx));
        } else {
            SetParam(CarName.getText().toString(),
                    String.format("CarName.%d", CurrCarIdx));
        }
        SetParam(CarVendor.getText().toString(),
                String.format("CarVendor.%d", CurrCarIdx));
        // The user record gets the type, the model and the name as typed, not the substituted one.
        // Age and mileage are fixed at "0", then the record is persisted.
        User user = AppContext.getInstance().getLoginUser();
        user.setCartype(CarType.getText().toString());
        user.carmodel = CarModel.getText().toString();
        user.carage = "0";
        user.mileage = "0";
        user.cardesc = CarName.getText().toString();
        //保存用户信息
        AppContext.getInstance().saveUserInfo();

    }

}
