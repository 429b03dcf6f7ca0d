package com.IxneRel.CarType;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.IxneRel.Main.CTodayString;
import com.IxneRel.R;
import com.NorteTix.CCalcResultCollector;
import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CTestInfo;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;

/** The car strip of a detection or report card: type, age and model of the test's car or of the user's car. */
public class CFuncCarInfo {
    TextView CarType, CarAge, CarModel;

    public void Init(View v) {
        CarType = v.findViewById(R.id.CarType);
        CarAge = v.findViewById(R.id.CarAge);
        CarModel = v.findViewById(R.id.carModel);
    }

    public void Init(Activity a, View v) {
        Init(v);
    }

    void Disp(String type, String age, String model) {
        if (CarType == null) return;
        CarType.setText(type);
        CarAge.setText(age);
        CarModel.setText(model);
    }

    public void ClearDisp() {
        Disp("", "", "");
    }

    public void DispUserInfo() {
        User u = AppContext.getInstance().getLoginUser();
        Disp(u.getCartype(), u.carage, u.carmodel);
    }

    /** mode 2: the running test; mode 1: report idx of the day shown. */
    public void Disp(int mode, int idx) {
        if (mode == 2) {
            CTestInfo t = CCalcResultCollector.Instance().TestInfo;
            Disp(t.CarType, t.CarAge, t.CarModel);
            return;
        }
        CStorageDetail d = CTodayString.Instance().GetStorageDetail();
        if (d == null || idx < 0 || idx >= d.getRaldaToCount()) {
            ClearDisp();
            return;
        }
        Proto1Che8.TRPMTestReport r = d.getRaldaTo(idx);
        Disp(r.getCarType(), r.getCarAge(), r.getCarModel());
    }
}
