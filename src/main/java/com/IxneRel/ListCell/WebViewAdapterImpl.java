/*
 * Hosts a two-WebView page inside a list row. InitId finds the activity from the row view, builds
 * a CWebBase around the top and bottom WebViews and sets up its JavaScript. Disp reloads the
 * current page and then loads the row's URL, so InitId must run before Disp.
 */
package com.IxneRel.ListCell;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.CWebBase;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

import java.util.TreeMap;

public class WebViewAdapterImpl extends AdapterIxneRelCommon {

    CWebBase webBase = null;

    static TreeMap<String, View> ContentViewList = new TreeMap<String, View>();// 所有的一级页面
    Activity MyActivity;
    public WebViewAdapterImpl(){
    }
    @Override
    public void InitId(View MainView) {
        MyActivity = CAutoApp.getActivityFromView(MainView);
        WebView TopWebView = (WebView)MainView.findViewById(R.id.WebViewMain);
        WebView ButtomWebView = (WebView)MainView.findViewById(R.id.WebViewMain2);

        // webBase is created once per InitId and reused by every later Disp call.
        webBase = new CWebBase(MyActivity, null);

        webBase.Init(TopWebView, null, ButtomWebView);
        webBase.InitJS(MyActivity);
    }

    @Override
    protected void Disp(Object ListData, View MainView) {
        JSONObject LinkData = (JSONObject) ListData;
        String debug = LinkData.getString("URL");
        // reload acts on the page already loaded before LoadURL requests the new address.
        webBase.GetWebView().reload();
        webBase.LoadURL(LinkData.getString("URL"));
    }

    public int GetLayoutId(){return R.layout.webbase; };
}
