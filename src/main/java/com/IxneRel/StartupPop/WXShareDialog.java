/*
 * Shows a share prompt with a title and an image taken from JSON, with the image loaded by Glide
 * from the Img field. CreateNew keeps the JSON and passes the instance to
 * ActivityFullScreenCommon.CreateNew. Tapping the share area runs the Func entry through
 * CSystemFunc.NewSystemFunc and then closes the host activity if the weak reference still holds
 * it.
 */
package com.IxneRel.StartupPop;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.bravevel.app.GlideApp;

/**
 * 微信分享
 */
public class WXShareDialog implements ActivityFullScreenCommonFunc {

    public static void CreateNew(Activity parent,JSONObject Data){
        WXShareDialog newInfo = new WXShareDialog();
        newInfo.Data = Data;
        ActivityFullScreenCommon.CreateNew(newInfo);

    }

    /**
     * Held weakly, so it does not by itself keep the activity reachable; a null get() makes the
     * share handler return without finishing.
     */
    WeakReference<ActivityFullScreenCommon> MyActivity;
    JSONObject Data;
    boolean IsFirstResume=true;

    @Override
    public void Init(final ActivityFullScreenCommon activity) {

        MyActivity=new WeakReference< ActivityFullScreenCommon >(activity);

        String Title = Util.CheckNull(Data.getString("Title"));
        TextView Obj = (TextView) activity.findViewById(R.id.Title);
        // The lookup result is used directly, so ad_wxshare must contain a Title view.
        Obj.setText(Title);

        String Img = Util.CheckNull(Data.getString("Img"));
        ImageView Obj2=(ImageView)activity.findViewById(R.id.Img);
        GlideApp.with(Obj2).load(Img).into(Obj2);

        //分享
        activity.findViewById(R.id.Layout_Share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CSystemFunc.NewSystemFunc(Util.CheckNull(Data.getJSONObject("Func")));

                if(MyActivity.get()==null) {
                    return;
                }
                MyActivity.get().finish();
            }
        });
    }

    @Override
    public int GetLayoutId() {

        return  R.layout.ad_wxshare;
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
