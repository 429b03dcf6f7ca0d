/*
 * Shows a share card built from JSON: a name, a title, a tip and two images that Glide loads from
 * the MPLogo and ThumbURL fields. CreateNew keeps the JSON and passes the instance to
 * ActivityFullScreenCommon.CreateNew. Tapping the share area runs the Func entry through
 * CSystemFunc.NewSystemFunc and then closes the host activity if the weak reference still holds
 * it. No other control in this class closes the dialog.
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
public class WXMPShareDialog implements ActivityFullScreenCommonFunc {

    public static void CreateNew(Activity parent,JSONObject Data){
        WXMPShareDialog newInfo = new WXMPShareDialog();
        newInfo.Data = Data;
        ActivityFullScreenCommon.CreateNew(newInfo);

    }

    /**
     * Held weakly, so it does not by itself keep the activity reachable; the share handler checks
     * it before finishing.
     */
    WeakReference<ActivityFullScreenCommon> MyActivity;
    JSONObject Data;
    boolean IsFirstResume=true;

    @Override
    public void Init(final ActivityFullScreenCommon activity) {

        MyActivity=new WeakReference< ActivityFullScreenCommon >(activity);

        String MPName = Util.CheckNull(Data.getString("MPName"));
        TextView MPNameObj = (TextView) activity.findViewById(R.id.MPName);
        // These lookups are used without null checks, so ad_wxmpshare must contain every view they
        // name.
        MPNameObj.setText(MPName);

        String Title = Util.CheckNull(Data.getString("Title"));
        TextView TitleObj = (TextView) activity.findViewById(R.id.Title);
        TitleObj.setText(Title);

        String MPLogo = Util.CheckNull(Data.getString("MPLogo"));
        ImageView MPLogoObj=(ImageView)activity.findViewById(R.id.MPLogo);
        // Glide only starts loading here; the view is filled in asynchronously once the image
        // arrives.
        GlideApp.with(MPLogoObj).load(MPLogo).into(MPLogoObj);

        String ThumbURL = Util.CheckNull(Data.getString("ThumbURL"));
        ImageView ThumbObj=(ImageView)activity.findViewById(R.id.Thumb);
        GlideApp.with(ThumbObj).load(ThumbURL).into(ThumbObj);

        String Tip = Util.CheckNull(Data.getString("Tip"));
        TextView TipObj = (TextView) activity.findViewById(R.id.Tip);
        TipObj.setText(Tip);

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

        return  R.layout.ad_wxmpshare;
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
