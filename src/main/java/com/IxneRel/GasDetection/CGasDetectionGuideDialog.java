/*
 * Full-screen guide step that carries a gas station and oil type chosen earlier and starts
 * detection with them on confirmation. CreateNew stores the values on a new instance and hands it
 * to ActivityFullScreenCommon, which then uses Init and GetLayoutId to build the screen. The close
 * button and any key press only finish the activity. OK finishes it and then calls StartWorking on
 * the CGasDetection held by CGasDetection.that, if that object still exists.
 */
package com.IxneRel.GasDetection;

import android.view.KeyEvent;
import android.view.View;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.OnKeyDownListener;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class CGasDetectionGuideDialog implements ActivityFullScreenCommonFunc
{
    WeakReference<ActivityFullScreenCommon> that;

    String LastGasStation; //上次选择加油站
    int LastOilType=92; //上次选择加油站油品类型

    public static void CreateNew(String GasStation, int OilType)
    {
        CGasDetectionGuideDialog ne = new CGasDetectionGuideDialog();
        // These values are only passed through to StartWorking; the screen never shows or edits
        // them.
        ne.LastGasStation=GasStation;
        ne.LastOilType=OilType;
        ActivityFullScreenCommon.CreateNew(ne);
    }

    JSONObject Data;

    @Override
    public void Init(final ActivityFullScreenCommon activity)
    {
        activity.findViewById(R.id.btnCloseParent).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.finish();
            }
        });

        activity.setOnKeyDownListener(new OnKeyDownListener()
        {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event)
            {
                // Any key, not only back, closes the dialog, and returning true consumes the
                // event.
                activity.finish();
                return true;
            }
        });
        activity.findViewById(R.id.BtnOK).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.finish();

                // CGasDetection.that is a weak reference; if the detection object is gone, OK just
                // closes the dialog and nothing starts.
                CGasDetection gasDetection= CGasDetection.that.get();
                if(gasDetection!=null)
                {
                    gasDetection.StartWorking(LastGasStation,LastOilType);
                }
            }
        });
    }

    @Override
    public int GetLayoutId()
    {
        return R.layout.gasdetection_guide;
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    }

    @Override
    public void onDestroy()
    {
    }
}
