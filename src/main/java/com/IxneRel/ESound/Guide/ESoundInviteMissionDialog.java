/*
 * Shows a full-screen invite dialog and reports which of its two buttons was pressed. CreateNew
 * stores the mission JSON and callback on a new instance and passes it to
 * ActivityFullScreenCommon.CreateNew. Init then receives the host activity and wires both buttons.
 * OK closes the activity and reports 0, and Cancel closes it and reports 1. Title and content text
 * come from the JSON fields "Title" and "Content".
 */
package com.IxneRel.ESound.Guide;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.ICallBackResult;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class ESoundInviteMissionDialog implements ActivityFullScreenCommonFunc {
    WeakReference<ActivityFullScreenCommon> MyActivity;
    JSONObject InviteData;
    ICallBackResult callback;
    /**
     * Both fields must be set before the instance is handed over, because Init reads InviteData
     * and the click handlers read callback.
     */
    public static void CreateNew(JSONObject MissionDesc, ICallBackResult callback)
    {
        ESoundInviteMissionDialog DlgFun = new ESoundInviteMissionDialog();
        DlgFun.InviteData = MissionDesc;
        DlgFun.callback = callback;
        ActivityFullScreenCommon.CreateNew(DlgFun);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }
    @Override
    public int GetLayoutId() {
        return R.layout.ad_esound_invitemission;
    }
    @Override
    public void onResume() {

    }
    @Override
    public void onPause() {

    }
    @Override
    public void onDestroy() {
    }


    @Override
    public void Init(ActivityFullScreenCommon Activity){
        MyActivity = new WeakReference<ActivityFullScreenCommon>(Activity);
        // Local alias captured by the anonymous listeners below.
        ActivityFullScreenCommon activity = Activity;
        Activity.findViewById(R.id.btnOK2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is finished before the callback runs. A null callback just closes
                // the dialog without reporting.
                activity.finish();
                if (callback!=null)
                    callback.onCallback(0);
            }
        });
        Activity.findViewById(R.id.BtnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel follows the same order as OK but reports 1 instead of 0.
                activity.finish();
                if (callback!=null)
                    callback.onCallback(1);
            }
        });
        TextView titleV = (TextView) Activity.findViewById(R.id.Title);
        TextView contentV = (TextView) Activity.findViewById(R.id.Content);

        String title = Util.getString(InviteData,"Title");
        // An empty field leaves the text already set in the layout, so the JSON can override title
        // and content independently.
        if (title.isEmpty()==false){
            titleV.setText(title);
        }
        String Content = Util.getString(InviteData,"Content");
        if (Content.isEmpty()==false){
            contentV.setText(Content);
        }

    }

}
