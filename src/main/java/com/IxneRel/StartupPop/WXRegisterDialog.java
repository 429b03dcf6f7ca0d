/*
 * Shows a registration prompt whose outcome is confirmed by a server check. Init fills Content and
 * wires BtnOK, which at first runs the Func entry through CSystemFunc.NewSystemFunc and leaves the
 * dialog open. Each onResume after the first posts a check to CheckUrl. A response with errorCode
 * 0, or a failed request, closes the dialog, while a nonzero errorCode puts the error text into
 * Content, relabels the button and sets Checked. The Checked flag and the Content and BtnOK views
 * carry the state between these steps.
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
 * 微信注册
 */
public class WXRegisterDialog implements ActivityFullScreenCommonFunc {

    public static void CreateNew(Activity parent,JSONObject Data){
        WXRegisterDialog newInfo = new WXRegisterDialog();
        newInfo.Data = Data;
        ActivityFullScreenCommon.CreateNew(newInfo);

    }

    WeakReference<ActivityFullScreenCommon> MyActivity;
    JSONObject Data;
    /**
     * Filled from the JSON in Init; while it is empty, onResume never sends a check.
     */
    String CheckUrl=null;
    boolean IsFirstResume=true;
    /**
     * Set only by CheckError and never cleared in this class.
     */
    boolean Checked=false;
    /**
     * Kept as fields so that CheckError can update them after the response arrives.
     */
    TextView Content;
    TextView BtnOK;

    @Override
    public void Init(final ActivityFullScreenCommon activity) {

        MyActivity=new WeakReference< ActivityFullScreenCommon >(activity);

        CheckUrl = Util.CheckNull(Data.getString("CheckUrl"));

        Content = (TextView) activity.findViewById(R.id.Content);
        String ContentStr = Util.CheckNull(Data.getString("Content"));
        // An empty Content field keeps the layout's own text.
        if(!ContentStr.isEmpty()){
            Content.setText(ContentStr);
        }

        BtnOK = (TextView) activity.findViewById(R.id.BtnOK);
        if(BtnOK!=null) {
            BtnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (MyActivity.get() == null) {
                        return;
                    }

                    // After a failed check the button only closes the dialog
                    if(Checked){
                        MyActivity.get().finish();
                    }else {
                        CSystemFunc.NewSystemFunc(Util.CheckNull(Data.getJSONObject("Func")));
                    }
                }
            });
        }
    }

    @Override
    public int GetLayoutId() {

        return  R.layout.ad_wxregister;
    }

    @Override
    public void onResume() {

        // The first call only clears the flag. Each later resume sends a new request while
        // CheckUrl is set.
        if(IsFirstResume) {
            IsFirstResume = false;
            return;
        }

        if(MyActivity.get()==null) {
            return;
        }

        UrlCheckCmd();
    }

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

        // Requires a logged-in user, since its id is read without a null check.
        final User user= AppContext.getInstance().getLoginUser();

        RequestParams param = new RequestParams();
        param.setUseJsonStreamer(true);
        param.put("uid",user.getId());
        param.put("phone", "And");
        param.put("IsWifi", CAutoApp.isWifiConnected());
        param.put("Version", 124);
        // This WaitResult flag is the only parameter that differs from the request CommonPopDialog
        // sends.
        param.put("WaitResult",true);
        param.put("StorageCount", CStorageManager.Instance().GetStorageCount());

        // 返回信息
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (responseBody == null)
                    return;
                String resp_str = new String(responseBody);
                JSONObject jsobj = JSON.parseObject(resp_str);
                if (jsobj == null) {
                    return;
                }

                // fastjson's getIntValue gives 0 for a missing errorCode, so such a response
                // counts as a success.
                int errorCode = Util.CheckNull(Integer.valueOf(jsobj.getIntValue("errorCode")));
                String errorMessage=Util.CheckNull(jsobj.getString("errorMessage"));
                if(!errorMessage.isEmpty()){
                    CAutoApp.Tips(errorMessage);
                }
                if (errorCode == 0) {
                    DoOK();
                }else {
                    // Any nonzero code, such as 1, moves the message into Content and switches OK
                    // to closing; an empty message clears Content.
                    CheckError(errorMessage);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // A failed request closes the dialog, just as a successful check does.
                DoOK();

            }
        };

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        client.post(CheckUrl, param, responseHandler);

    }

    void CheckError(String ErrorMsg){

        Checked=true;
        Content.setText(ErrorMsg);
        BtnOK.setText("关闭");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onDestroy() {

    }
}
