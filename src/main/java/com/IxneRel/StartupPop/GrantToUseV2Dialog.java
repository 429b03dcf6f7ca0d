/*
 * Shows a full-screen dialog driven by a JSON payload. CreateNew stores the payload and mode, then
 * hands the object to ActivityFullScreenCommon, which takes the layout from GetLayoutId and passes
 * the hosting activity to Init. Init wires the buttons to system functions named in the payload
 * (Func, MoreTipsFunc, VIPRebindFunc, FreeFunc) and fills in optional price text. onResume starts
 * a one-second poll of the pay manager that closes the activity once the mode is granted.
 */
package com.IxneRel.StartupPop;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class GrantToUseV2Dialog implements ActivityFullScreenCommonFunc
{
    public static void CreateNew(Activity Instance, String Mode, JSONObject Param)
    {
        // Data and Mode are set before the hand-off because Init and DelayCheck read these fields.
        GrantToUseV2Dialog	TempObj = new GrantToUseV2Dialog();
        TempObj.Data = Param;
        TempObj.Mode = Mode;
        ActivityFullScreenCommon.CreateNew(TempObj);
    }
    JSONObject	Data;
    String		Mode;

    /**
     * Held weakly so the pending poll does not keep a finished activity alive; each callback reads
     * get() afresh.
     */
    WeakReference<ActivityFullScreenCommon>  MyActivity;
    @Override
    public int GetLayoutId()
    {
        return R.layout.ad_granttousev2;
    }

    @Override
    public void	Init(final ActivityFullScreenCommon	Instance)
    {
        MyActivity = new WeakReference<ActivityFullScreenCommon>(Instance);
        TextView	TempTips = (TextView)Instance.findViewById(R.id.MoreTips);
        // Read once here, so later changes to Data do not change the cancel button's label or
        // behaviour.
        final	boolean	EnableRefund = Util.CheckNull(Data.getBoolean("EnableRefund"));
        TempTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                CSystemFunc.NewSystemFunc(Util.CheckNull(Data.getJSONObject("MoreTipsFunc")));
            }
        });
        TextView	TempCancelBtn =	(TextView )	Instance.findViewById(R.id.BtnCancel);
        // With refund enabled, the cancel button gets an alternate label and runs FreeFunc before
        // closing.
        if(EnableRefund)
        {
            TempCancelBtn.setText("我要免费");
        }
        TempCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity may already be collected, in which case the click does nothing.
                if(MyActivity.get() == null)
                {
                    return;
                }
                if(EnableRefund)
                {
                    CSystemFunc.NewSystemFunc(Util.CheckNull(Data.getJSONObject("FreeFunc")));
                }
                MyActivity.get().finish();
            }
        });

        ((TextView )Instance.findViewById(R.id.BtnOK)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CSystemFunc.NewSystemFunc(Util.CheckNull(Data.getJSONObject("Func")));
            }
        });
        Instance.findViewById(R.id.VIPRebind).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CSystemFunc.NewSystemFunc(Util.CheckNull(Data.getJSONObject("VIPRebindFunc")));
            }
        });
        Instance.findViewById(R.id.closeParent).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyActivity.get().finish();
            }
        });
        // The text is only replaced when PriceInfo is non-empty and the layout has that view;
        // otherwise the layout's default text stays.
        String		TempPriceInfo =Util.CheckNull(Data.getString("PriceInfo"));
        if(!TempPriceInfo.isEmpty())
        {
            TextView TempPriceInfoObj = (TextView) Instance.findViewById(R.id.PriceInfo);
            if (TempPriceInfoObj != null)
            {
                TempPriceInfoObj.setText(TempPriceInfo);
            }
        }
    }


    @Override
    public void onResume()
    {
        // Each resume refreshes the startup popup with the "OnlyGrantInfo" option and restarts the
        // poll.
        CStartupPopup.Instance().DispOptionStartUP("OnlyGrantInfo", "");
        DelayCheck();
    }
    // Polls once a second and closes the dialog once use has been granted
    void	DelayCheck()
    {
        if(MyActivity.get() == null)
        {
            return;
        }
        // For example, if use is granted 2.5 s after resume, the check at about 3 s finishes the
        // activity.
        if(CPayManager.Instance().IsGrantToUse(Mode))
        {
            MyActivity.get().finish();
            return;
        }
        // The poll reschedules itself on the current thread's looper and ends once the activity is
        // gone or use is granted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DelayCheck();
            }
        },1000);
    }
    @Override
    public void onDestroy() {

    }
}
