/*
 * Shows a web page advertisement in a full-screen host activity. CreateNew keeps the JSON and
 * passes the instance to ActivityFullScreenCommon.CreateNew. Init builds a CWebBase over the two
 * WebViews of the ad_web layout, sets up its script side on the activity and loads the URL field,
 * while the close control finishes the host.
 */
package com.IxneRel.StartupPop;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CWebBase;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

/**
 * 广告Web对话框
 */
public class AdWebDialog implements ActivityFullScreenCommonFunc {

    public static void CreateNew(Activity parent,JSONObject AdWebData){
        AdWebDialog newInfo = new AdWebDialog();
        newInfo.AdWebData = AdWebData;
        ActivityFullScreenCommon.CreateNew(newInfo);
    }

    JSONObject AdWebData;

    /**
     * Created in Init and kept here for as long as this dialog instance lives; it stays null until
     * Init runs.
     */
    CWebBase webBase = null;
    @Override
    public void Init(final ActivityFullScreenCommon activity) {

        WebView web_diag_1=(WebView)activity.findViewById(R.id.web_diag_1);
        WebView web_diag_2=(WebView)activity.findViewById(R.id.web_diag_2);
        webBase = new CWebBase(activity,null);
        webBase.Init(web_diag_1,null,web_diag_2);
        webBase.InitJS(activity);
        webBase.LoadURL(Util.CheckNull(AdWebData.getString("URL")));

        activity.findViewById(R.id.CloseParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                activity.finish();
            }
        });
    }

    @Override
    public int GetLayoutId() {

        return  R.layout.ad_web;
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
