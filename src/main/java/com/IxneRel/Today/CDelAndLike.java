package com.IxneRel.Today;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.CAsyncHttpClient;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.RaldaTo.CAutoApp;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import net.bravevel.app.AppContext;

/** Like and delete of one comment (MSeq) of a test record; delete only on the user's own comment (uid). */
public class CDelAndLike {
    public static String URL = "http://www.app-server.example:8080/tsvr/DelAndLike";
    TextView Like, Del;
    JSONObject Data;

    public void InitId(View v) {
        Like = v.findViewById(R.id.commentlike);
        Del = v.findViewById(R.id.commentdel);
        Like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Post("Like");
            }
        });
        Del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Post("Del");
            }
        });
    }

    public void Disp(JSONObject data, View v) {
        Data = data;
        Like.setText((Util.getBoolean(data, "IsLike") ? "已赞 " : "赞 ") + data.getIntValue("LikeNum"));
        Del.setVisibility(data.getLongValue("uid") != 0 && data.getLongValue("uid") == AppContext.getInstance().getLoginUid() ? View.VISIBLE : View.GONE);
    }

    void Post(final String Action) {
        final JSONObject row = Data;
        if (row == null) return;
        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", AppContext.getInstance().getLoginUid());
        params.put("MSeq", row.getIntValue("MSeq"));
        params.put("TestDataSeq", row.getIntValue("TestDataSeq"));
        params.put("Action", Action);
        CAsyncHttpClient.HttpClient.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                JSONObject jo = JSON.parseObject(new String(body));
                if (jo == null) return;
                if (jo.getIntValue("errorCode") != 0) {
                    CAutoApp.Tips(Util.CheckNull(jo.getString("errorMessage")));
                    return;
                }
                if (Action.equals("Del")) {
                    CTestDataChangedNotify.Instance().BroadcastMsg();
                    return;
                }
                row.put("IsLike", jo.getBooleanValue("IsLike"));
                row.put("LikeNum", jo.getIntValue("LikeNum"));
                if (row == Data) Disp(row, Like);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                CAutoApp.Tips("网络错误");
            }
        });
    }
}
