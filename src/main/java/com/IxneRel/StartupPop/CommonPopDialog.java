/*
 * Shows a general pop-up whose layout and behaviour depend on the JSON it is created with.
 * GetLayoutId chooses the layout from PopType, and Init fills Content and wires whichever of
 * BtnCancel and BtnOK the layout contains. When a CheckUrl is present, OK runs the Func entry but
 * leaves the dialog open; each onResume after the first posts a check request to that URL, and the
 * dialog closes when the response has errorCode 0 or the request fails.
 */
package com.IxneRel.StartupPop;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;

/**
 * 通用弹出对话框
 */
public class CommonPopDialog implements ActivityFullScreenCommonFunc {

    public static void CreateNew(Activity parent,JSONObject Data){
        CommonPopDialog newInfo = new CommonPopDialog();
        newInfo.Data = Data;
        ActivityFullScreenCommon.CreateNew(newInfo);

    }

    /**
     * Read by every handler and by DoOK; a null get() means the activity is gone and the caller
     * returns without doing anything.
     */
    WeakReference<ActivityFullScreenCommon> MyActivity;
    JSONObject Data;
    /**
     * Filled from the JSON in Init; while it is empty, UrlCheckCmd returns before sending
     * anything.
     */
    String CheckUrl=null;
    /**
     * Cleared by the first onResume, which does nothing else, so only later resumes trigger the
     * check.
     */
    boolean IsFirstResume=true;

    @Override
    public int GetLayoutId() {

        String PopType=Util.CheckNull(Data.getString("PopType"));
        // The comparison ignores case, so "BuyVip" also selects ad_esound_sel; any other value, an
        // empty one included, falls back to ad_wxshare.
        if(PopType.equalsIgnoreCase("wxregister")) {
            return R.layout.ad_wxregister;
        }else if(PopType.equalsIgnoreCase("buyvip")) {
            return R.layout.ad_esound_sel;
        }else {
            return R.layout.ad_wxshare;
        }
    }

    @Override
    public void Init(final ActivityFullScreenCommon activity) {

        MyActivity=new WeakReference< ActivityFullScreenCommon >(activity);

        CheckUrl = Util.CheckNull(Data.getString("CheckUrl"));

        String Content = Util.CheckNull(Data.getString("Content"));
        if(!Content.isEmpty()){
            TextView tv_tips = (TextView) activity.findViewById(R.id.Content);
            // Each lookup here is null-checked, so a layout lacking Content, BtnCancel or BtnOK is
            // tolerated.
            if(tv_tips!=null)
                tv_tips.setText(Content);
        }

        final TextView BtnCancelObj = (TextView) activity.findViewById(R.id.BtnCancel);
        if(BtnCancelObj!=null) {
            BtnCancelObj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (MyActivity.get() == null) {
                        return;
                    }
                    MyActivity.get().finish();
                }
            });
        }

        TextView BtnOKObj = (TextView) activity.findViewById(R.id.BtnOK);
        if(BtnOKObj!=null) {
            BtnOKObj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CSystemFunc.NewSystemFunc(Util.CheckNull(Data.getJSONObject("Func")));

                    // Without a cancel button or a check URL, OK closes the dialog directly
                    if (BtnCancelObj == null&&(CheckUrl==null||CheckUrl.isEmpty())) {
                        if (MyActivity.get() == null) {
                            return;
                        }
                        MyActivity.get().finish();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {

        if(IsFirstResume) {
            IsFirstResume = false;
            return;
        }

        if(MyActivity.get()==null) {
            return;
        }

        UrlCheckCmd();
    }

    /**
     * Reached from the network callbacks, so it checks the weak reference again at that moment
     * before finishing.
     */
    void DoOK(){
        if(MyActivity.get()==null) {
            return;
        }
        MyActivity.get().finish();

    }

    void UrlCheckCmd() {

        if(CheckUrl==null||CheckUrl.isEmpty()){
            return;
        }

        // Requires getLoginUser to return a user, since its id is read below without a null check.
        final User user= AppContext.getInstance().getLoginUser();

        RequestParams param = new RequestParams();
        // With the JSON streamer enabled, loopj sends these parameters as a JSON body.
        param.setUseJsonStreamer(true);
        param.put("uid",user.getId());
        param.put("phone", "And");
        param.put("IsWifi", CAutoApp.isWifiConnected());
        param.put("Version", 124);
        param.put("StorageCount", CStorageManager.Instance().GetStorageCount());

        // 返回信息
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // A missing body, or one that parses to null, leaves the dialog open.
                if (responseBody == null)
                    return;
                String resp_str = new String(responseBody);
                JSONObject jsobj = JSON.parseObject(resp_str);
                if (jsobj == null) {
                    return;
                }

                // fastjson's getIntValue yields 0 when errorCode is absent, so such a response
                // counts as a success.
                int errorCode = Util.CheckNull(Integer.valueOf(jsobj.getIntValue("errorCode")));
                String errorMessage=Util.CheckNull(jsobj.getString("errorMessage"));
                // Any errorMessage is shown as a tip, whether or not the check succeeded.
                if(!errorMessage.isEmpty()){
                    CAutoApp.Tips(errorMessage);
                }
                if (errorCode != 0) {
                    return;
                }

                DoOK();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // A failed request closes the dialog in the same way a successful check does.
                DoOK();

            }
        };

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        client.post(CheckUrl, param, responseHandler);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onDestroy() {

    }
}
