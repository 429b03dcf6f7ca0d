/*
 * Shows a yes/no question row and posts the user's answer. Disp fills the question text and two
 * checkbox labels from the record, stores the post URL and questionnaire name in fields, and
 * attaches click listeners. A click checks its own box and calls DoAction, which clears the other
 * box and sends the answer to the stored URL with AsyncHttpClient. Only the success callback acts
 * on the reply, showing a server errorMessage as a tip when one is present.
 */
package com.IxneRel.DateListBaseCell;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import net.bravevel.app.AppContext;

public class QuestionnaireAdapterImpl extends AdapterIxneRelCommon {
    JSONObject Func=null;
    /**
     * ActionUrl and QuestionnaireName are replaced on every Disp, so a click posts for whichever
     * record was bound to this adapter most recently.
     */
    String ActionUrl;
    String QuestionnaireName;
    TextView Content;
    CheckBox ActionYes,ActionNo;

    @Override
    public void Disp( Object inData,View theContentView) {

        JSONObject Data=(JSONObject)inData;
        ActionUrl=Util.CheckNull(Data.getString("ActionUrl"));
        String ContentLabel=Util.CheckNull(Data.getString("Content"));
        Content.setText(ContentLabel+"");

        String ActionYesLabel= Util.CheckNull(Data.getString("ActionYes"));
        ActionYes.setText(ActionYesLabel);
        String ActionNoLabel= Util.CheckNull(Data.getString("ActionNo"));
        ActionNo.setText(ActionNoLabel);
        QuestionnaireName=Util.CheckNull(Data.getString("QuestionnaireName"));
        // Setting the listeners on each bind replaces the earlier ones. They read the fields when
        // the click happens, not when they were attached.
        SetTestListener();
    }

    void DoAction(boolean Ok){
        // Makes the two boxes act as a pair: the click listener checks the chosen box and this
        // line clears the other one.
        if(Ok)ActionNo.setChecked(false);else ActionYes.setChecked(false);
        AppContext.getInstance().getLoginUser();
        RequestParams params = new RequestParams();

        // With setUseJsonStreamer the params are sent as a JSON body instead of form fields, and
        // Ok goes as a boolean.
        params.setUseJsonStreamer(true);
        params.put("uid", CFuncCommon.Uid);
        params.put("Action", Ok);
        params.put("QuestionnaireName", QuestionnaireName);
        params.put("phone", "And");
        params.put("Version", 194);
        params.put("StorageCount", CStorageManager.Instance().GetStorageCount());

        AsyncHttpResponseHandler hdl = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset. A null body, or a parse
                // result of null, ends handling without a message.
                if (responseBody == null) return;
                String F = new String(responseBody);
                JSONObject json = JSON.parseObject(F);
                if (json == null) return;
                String errorMessage =  Util.CheckNull(json.getString("errorMessage"));
                // Only a non-empty errorMessage is shown, so a reply without one produces nothing
                // visible.
                if(!errorMessage.isEmpty())CAutoApp.Tips(errorMessage);
                return;
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        };
        AsyncHttpClient cl = new AsyncHttpClient();
        cl.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        cl.post( ActionUrl, params, hdl);
    }

    void SetTestListener(){
        ActionYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box is checked first, and DoAction then clears the opposite box.
                ActionYes.setChecked(true);DoAction(true);
            }
        });
        ActionNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionNo.setChecked(true);DoAction(false);
            }
        });

    }

    @Override
    public void InitId(View theContentView) {

        // InitId must run before Disp because both Disp and the click listeners use these views.
        Content=(TextView)theContentView.findViewById(R.id.content);
        ActionYes=(CheckBox) theContentView.findViewById(R.id.ActionYes);
        ActionNo=(CheckBox) theContentView.findViewById(R.id.ActionNo);
    }
    @Override
    public int GetLayoutId(  ){
        return R.layout.cell_questionnaire;
    }

}
