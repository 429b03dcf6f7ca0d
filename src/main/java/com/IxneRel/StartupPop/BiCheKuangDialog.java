/*
 * Shows a confirmation dialog with several figures and a text line taken from one JSON object.
 * CreateNew keeps the JSON and hands the instance to ActivityFullScreenCommon.CreateNew, and Init
 * fills the text views and wires two buttons. Cancel only closes the host activity, while OK first
 * runs the Func entry through CSystemFunc.NewSystemFunc and then closes it. Both handlers reach
 * the activity through a weak reference and do nothing once it has been collected.
 */
package com.IxneRel.StartupPop;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 比车况
 */
public class BiCheKuangDialog implements ActivityFullScreenCommonFunc {

    public static void CreateNew(Activity parent,JSONObject Data){
        BiCheKuangDialog newInfo = new BiCheKuangDialog();
        newInfo.Data = Data;
        ActivityFullScreenCommon.CreateNew(newInfo);

    }

    /**
     * Held weakly, so it does not by itself keep the activity reachable; a null get() makes each
     * button handler return early.
     */
    WeakReference<ActivityFullScreenCommon> MyActivity;
    JSONObject Data;
    boolean IsFirstResume=true;

    @Override
    public void Init(ActivityFullScreenCommon  activity) {

        MyActivity=new WeakReference< ActivityFullScreenCommon >(activity);

        String Content = Util.CheckNull(Data.getString("Content"));
        // An empty Content leaves whatever text the layout already has.
        if(!Content.isEmpty()){
            TextView tv_tips = (TextView) activity.findViewById(R.id.Content);
            tv_tips.setText(Content);
        }

        //Cancel按钮
        TextView BtnCancelObj = (TextView) activity.findViewById(R.id.BtnCancel);
        BtnCancelObj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(MyActivity.get()==null) {
                    return;
                }
                MyActivity.get().finish();
            }
        });

        TextView BtnOKObj = (TextView) activity.findViewById(R.id.BtnOK);
        BtnOKObj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CSystemFunc.NewSystemFunc(Util.CheckNull(Data.getJSONObject("Func")));

                if(MyActivity.get()==null) {
                    return;
                }
                MyActivity.get().finish();
            }
        });

        TextView RPMPSD = (TextView) activity.findViewById(R.id.RPMPSD);
        TextView RunningRPMPSD = (TextView) activity.findViewById(R.id.RunningRPMPSD);
        TextView SumPSD = (TextView) activity.findViewById(R.id.SumPSD);
        TextView XYD = (TextView) activity.findViewById(R.id.XYD);

        int SRPMPSD=Util.CheckNull(Data.getInteger("SRPMPSD"));
        // The two numeric values are formatted by CFuncBase helpers, whereas SumPSD below is shown
        // exactly as received.
        CFuncBase.DispRPMPSD(RPMPSD,SRPMPSD,true);

        int RunningRPMPSDValue=Util.CheckNull(Data.getInteger("RunningRPMPSD"));
        CFuncBase.DispRunningRPMPSD(RunningRPMPSD,RunningRPMPSDValue,true);

        String SumPSDStr=Util.CheckNull(Data.getString("SumPSD"));
        SumPSD.setText(SumPSDStr);

        //等级
        String XYDStr=Util.CheckNull(Data.getString("XYD"));
        // When no ready-made XYD text is supplied, the text is built from the XYDH and XYDL
        // counts: XYDH 2 and XYDL 3 give "2重3轻".
        if(XYDStr.isEmpty()){
            int XYDH=Util.CheckNull(Data.getInteger("XYDH"));
            int XYDL=Util.CheckNull(Data.getInteger("XYDL"));
            XYDStr=String.format("%d重%d轻",XYDH,XYDL);
        }
        XYD.setText(XYDStr);
    }

    @Override
    public int GetLayoutId() {

        return  R.layout.ad_bichekuang;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onDestroy() {

    }
}
