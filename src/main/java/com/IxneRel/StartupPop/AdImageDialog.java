/*
 * Shows an advertisement image in a full-screen host activity, configured from one JSON object.
 * CreateNew stores the JSON and passes the instance to ActivityFullScreenCommon.CreateNew.
 * GetLayoutId picks one of two layouts from the IsFullScreen flag, and Init loads the image from
 * the URL field with Glide and wires the clicks. Tapping the image runs the Func entry through
 * CSystemFunc.NewSystemFunc and then closes the host, while the close control only closes it.
 */
package com.IxneRel.StartupPop;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

import net.bravevel.app.GlideApp;

/**
 * 广告图片对话框
 */
public class AdImageDialog implements ActivityFullScreenCommonFunc {

    public static void CreateNew(Activity parent,JSONObject AdImageData){
        AdImageDialog newInfo = new AdImageDialog();
        newInfo.AdImageData = AdImageData;
        ActivityFullScreenCommon.CreateNew(newInfo);
    }

    /**
     * Set once by CreateNew and read by GetLayoutId and Init; both dereference it, so it must be
     * non-null before either runs.
     */
    JSONObject AdImageData;

    @Override
    public int GetLayoutId() {

        if(Util.CheckNull(AdImageData.getBoolean("IsFullScreen"))) {
            return R.layout.ad_image;
        }else{
            return R.layout.ad_image2;
        }
    }

    @Override
    public void Init(final ActivityFullScreenCommon activity) {

        ImageView adimage=(ImageView)activity.findViewById(R.id.adimage);
        GlideApp.with(adimage).load(Util.CheckNull(AdImageData.getString("URL"))).into(adimage);

        adimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CSystemFunc.NewSystemFunc(AdImageData.getJSONObject("Func"));

                activity.finish();
            }
        });

        activity.findViewById(R.id.CloseParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                activity.finish();
            }
        });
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
