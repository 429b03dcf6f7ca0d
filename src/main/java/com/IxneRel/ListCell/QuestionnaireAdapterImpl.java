/*
 * List cell that asks a yes/no question and sends the answer to a server. Disp fills the texts,
 * keeps the record's ActionUrl and QuestionnaireName, and sets click handlers on the two check
 * boxes. Each handler checks its own box and calls DoAction. DoAction unchecks the other box, so
 * the two act as a pair, then posts the answer with the logged-in user's id. A reply with a
 * non-empty errorMessage is shown through CAutoApp.Tips.
 */
package com.IxneRel.ListCell;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;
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
import net.bravevel.app.bean.User;

public class QuestionnaireAdapterImpl extends AdapterIxneRelCommon {

    TextView Content;
    CheckBox ActionYes;
    CheckBox ActionNo;
    /**
     * Target of the answer post; each Disp replaces it, so a tap sends to the URL of the record
     * last shown.
     */
    String ActionUrl;
    String QuestionnaireName;
    JSONObject Func = null;

    @Override
    public void Disp(Object itemData, View v)
    {
        JSONObject JO = (JSONObject) itemData;

        ActionUrl = Util.CheckNull(JO.getString("ActionUrl"));

        String content = Util.CheckNull(JO.getString("Content"));
        Content.setText(content);

        String actionyes = Util.CheckNull(JO.getString("ActionYes"));
        ActionYes.setText(actionyes);

        String actionno = Util.CheckNull(JO.getString("ActionNo"));
        ActionNo.setText(actionno);

        QuestionnaireName =  Util.CheckNull(JO.getString("QuestionnaireName"));

        // Listeners are replaced on every Disp, so a reused cell answers for its new record.
        ActionYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionYes.setChecked(true);
                DoAction(true);
            }
        });

        ActionNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionNo.setChecked(true);
                DoAction(false);
            }
        });
    }

    void DoAction(boolean IsYes)
    {
        // Only the other box is cleared here, because the tapped box was already checked by its
        // listener.
        if(IsYes)
        {
            ActionNo.setChecked(false);
        }else {
            ActionYes.setChecked(false);
        }

        // Needs a logged-in user, since that user's id is sent as uid.
        User loginuser = AppContext.getInstance().getLoginUser();

        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", loginuser.getId());
        params.put("Action", IsYes);
        params.put("QuestionnaireName", QuestionnaireName);
        params.put("phone", "And");
        params.put("Version", 145);
        // StorageCount is read from CStorageManager at the moment of the tap.
        params.put("StorageCount", CStorageManager.Instance().GetStorageCount());

        AsyncHttpResponseHandler RespHdl = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only the errorMessage field of the JSON reply is used, and it is shown to the
                // user as a tip.
                if(null==responseBody){return;}
                String jsonstr = new String(responseBody);
                JSONObject RespData = JSON.parseObject(jsonstr);
                if(null==RespData){return;}
                String errmsg = Util.CheckNull(RespData.getString("errorMessage"));
                if(!errmsg.isEmpty()){CAutoApp.Tips(errmsg);}
            }

            // Network or HTTP failures are dropped without notice; the check boxes stay as the
            // user set them.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
            }
        };

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-type","application/x-www-form-urlencoded; charset=UTF-8");
        // No timeout is set here, so the client library's default applies.
        client.post(ActionUrl, params, RespHdl);
    }

    @Override
    public void InitId(View v){

        Content = (TextView) v.findViewById(R.id.content);
        ActionYes = (CheckBox) v.findViewById(R.id.ActionYes);
        ActionNo = (CheckBox) v.findViewById(R.id.ActionNo);
    }
    @Override
    public int GetLayoutId(){return R.layout.cell_questionnaire;}


}
