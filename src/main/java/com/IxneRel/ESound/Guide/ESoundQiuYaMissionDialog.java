/*
 * Shows a full-screen share-mission card built from a JSON description and ends with a screenshot
 * share. CreateNew keeps the JSON, a callback and a fallback bitmap on a new instance. Init fills
 * the card's views from JSON fields and wires the single action button. Pressing it requests
 * storage permission, then hides the button and waits 100 ms. It then installs an activity-result
 * handler and passes MainView to CFuncCommon.ShareView with request code 9979. Whatever result
 * comes back closes the activity and reports 0 to the callback.
 */
package com.IxneRel.ESound.Guide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.ICallBackResult;
import com.IxneRel.Common.PermissionReqDialog;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.bravevel.app.GlideApp;

public class ESoundQiuYaMissionDialog implements ActivityFullScreenCommonFunc {
    WeakReference<ActivityFullScreenCommon> MyActivity;
    JSONObject QiuYaMission;
    ICallBackResult callback;
    /**
     * Background used only when the JSON has no "BGImg" URL.
     */
    Bitmap bitmap;
    public static void CreateNew(JSONObject MissionDesc, ICallBackResult callback, Bitmap bitmap)
    {
        ESoundQiuYaMissionDialog DlgFun = new ESoundQiuYaMissionDialog();
        DlgFun.QiuYaMission = MissionDesc;
        DlgFun.callback = callback;
        DlgFun.bitmap = bitmap;
        ActivityFullScreenCommon.CreateNew(DlgFun);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }
    @Override
    public int GetLayoutId() {
        return R.layout.ad_esound_qiuyamission;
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
        ActivityFullScreenCommon activity = Activity;
        Activity.findViewById(R.id.btnOK3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = view;
                // The Runnable given here holds the whole share sequence. The message text
                // explains that storage access is needed to save the share screenshot.
                PermissionReqDialog.DoReqPermissionSTORAGE(activity,"应用将申请【存储/相册】权限，以用于保存分享截图文件", new Runnable() {
                    @Override
                    public void run() {
                        // The button is hidden before MainView is handed to ShareView. The 100 ms
                        // post gives the view hierarchy a chance to redraw without it first. The
                        // button stays hidden afterwards.
                        v.setVisibility(View.INVISIBLE);
                        final Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                View v = Activity.findViewById(R.id.MainView);
                                // The handler is installed before ShareView starts, so the result
                                // is caught. It ignores requestCode and resultCode, so any
                                // outcome, cancelled or not, closes the dialog and reports 0.
                                Activity.onActivityResult= new ActivityFullScreenCommon.IActivityResult() {
                                    @Override
                                    public void onCallback(int requestCode, int resultCode, Intent data) {
                                        activity.finish();
                                        if (callback!=null)
                                            callback.onCallback(0);
                                    }
                                };
                                CFuncCommon.ShareView(activity,v,false,9979);
                            }
                        };
                        handler.postDelayed(runnable, 100);
                    }
                });
            }
        });
        ImageView BGImg = (ImageView) Activity.findViewById(R.id.image);
        TextView missionDesc = (TextView) Activity.findViewById(R.id.missiondesc);
        TextView appdesc = (TextView) Activity.findViewById(R.id.appdesc);
        // The view with id btnOK2 only displays the "tips" text here. The clickable button is
        // btnOK3.
        TextView tips = (TextView) Activity.findViewById(R.id.btnOK2);
        ImageView btnimg = (ImageView) Activity.findViewById(R.id.btnimg);
        View Black = Activity.findViewById(R.id.ViewBlack);
        String bgImg = Util.getString(QiuYaMission,"BGImg");
        // A remote background comes with the dark overlay hidden. The fallback bitmap comes with
        // the overlay shown. This keeps the two sources visually distinct.
        if (bgImg.isEmpty()==false){
            GlideApp.with(Activity).load(bgImg).into(BGImg);
            Black.setVisibility(View.INVISIBLE);
        }
        else
        {
            BGImg.setImageBitmap(bitmap);
            Black.setVisibility(View.VISIBLE);
        }

        // The keys "missiondesc", "appdesc" and "tips" each replace their view's text only when
        // non-empty.
        String Content = Util.getString(QiuYaMission,"missiondesc");
        if (Content.isEmpty()==false){
            missionDesc.setText(Content);
        }

        String Title = Util.getString(QiuYaMission,"appdesc");
        if (Title.isEmpty()==false){
            appdesc.setText(Title);
        }

        String Tips = Util.getString(QiuYaMission,"tips");
        if (Tips.isEmpty()==false){
            tips.setText(Tips);
        }

        String Img = Util.getString(QiuYaMission,"img");
        // The button icon is optional; without "img" the layout's own image remains.
        if (Img.isEmpty()==false){
            GlideApp.with(Activity).load(Img).into(btnimg);
        }

    }

}
