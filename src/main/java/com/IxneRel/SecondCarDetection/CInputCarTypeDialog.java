/*
 * Shows a full-screen dialog where the user picks or enters the car to be checked. CreateNew
 * stores the callback and opens ActivityFullScreenCommon, which uses GetLayoutId and Init. Init
 * wires the close button and key handler to close the dialog and binds CarListManagerNewCar to the
 * layout. OK saves the car list and runs the callback only when a car name has been entered.
 */
package com.IxneRel.SecondCarDetection;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.OnKeyDownListener;
import com.IxneRel.R;

import java.lang.ref.WeakReference;

public class CInputCarTypeDialog implements ActivityFullScreenCommonFunc {

    /**
     * The callback runs only after OK succeeds, never when the dialog is closed another way.
     */
    public static void CreateNew(Runnable callback){
        CInputCarTypeDialog this_ = new CInputCarTypeDialog();

        this_.CallBack = callback;
        ActivityFullScreenCommon.CreateNew(this_);
    }

    WeakReference<ActivityFullScreenCommon> that;

    @Override
    public int GetLayoutId() {
        return R.layout.newcar_input_cartype;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    Runnable CallBack;
    @Override
    public void Init(final ActivityFullScreenCommon activity){
        that = new WeakReference<ActivityFullScreenCommon>(activity);

        // The close button finishes without saving the car list.
        activity.findViewById(R.id.btnCloseParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                activity.finish();
            }
        });

        activity.setOnKeyDownListener(new OnKeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                CarListManagerNewCar.Save();
                activity.finish();
                return true;
            }
        });

        Button BtnOK = (Button)activity.findViewById(R.id.BtnOK);
        BtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                CarListManagerNewCar.Save();

                // Saving first makes the current car type reflect what was just entered; element 2
                // is the car name the tip asks for.
                String CarName = CCarListManager.getCurrCarType()[2];
                if (CarName.isEmpty()) {
                    CAutoApp.Tips("请输入检测新车的车名");
                    return;
                }

                // The dialog is finished before the callback runs, so the callback works after the
                // dialog is gone.
                activity.finish();
                CallBack.run();
            }
        });

        CarListManagerNewCar.InitView(activity.findViewById(R.id.CarListManager));
    }

    @Override
    public void onDestroy(){
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
    }

    CCarListManager CarListManagerNewCar = new CCarListManager();
}
