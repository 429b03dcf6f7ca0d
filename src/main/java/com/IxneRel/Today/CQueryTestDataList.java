package com.IxneRel.Today;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Common.ActivityCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/** A page listing what the server sends for Params (MsgList rows: Title, Content; a tap runs the row's Func). */
public class CQueryTestDataList implements ActivityCommonFunc {
    String Url, Title;
    public JSONObject Params = new JSONObject();
    AsyncHttpClient HttpClient = new AsyncHttpClient();

    /** QueryType 0 by user (Key = uid2), 1 by car type (Key), 2 car type, 3 newest, 4 commented, 5 my car. */
    public static void CreateNew(int QueryType, String Key, String Title) {
        CQueryTestDataList page = new CQueryTestDataList("http://p.vendor.example/tsvr/getTestDataList", Title);
        page.Params.put("QueryType", QueryType);
        page.Params.put("Key", Key);
        ActivityCommon.CreateNew(page);
    }

    public CQueryTestDataList(String Url, String Title) {
        this.Url = Url;
        this.Title = Title;
    }

    CCommonListBaseEx ListBase = new CCommonListBaseEx(null) {
        @Override
        public Class<?> GetCellClsType(int position) {
            return Row.class;
        }

        @Override
        public void OnItemClickListener(int position, View view) {
            CSystemFunc.NewSystemFunc(Util.getJSONObjectNull(CommonList.getJSONObject(position), "Func"), view.getContext());
        }

        @Override
        public void Query() {
            CQueryTestDataList.this.Query();
        }
    };

    public static class Row implements CCommonListBaseCell {
        TextView Text;

        public int GetLayoutId(int position) {
            return R.layout.list_cell_cartype;
        }

        public void InitId(View v) {
            Text = v.findViewById(R.id.tv_carname);
        }

        public void Disp(int position, JSONObject data, View v) {
            String content = Util.getString(data, "Content");
            Text.setText(Util.getString(data, "Title") + (content.isEmpty() ? "" : "\n" + content));
        }
    }

    @Override
    public int GetLayoutId() {
        return R.layout.listbase_refresh;
    }

    @Override
    public String getActionBarTitle() {
        return Title;
    }

    @Override
    public boolean haveSpinner() {
        return false;
    }

    @Override
    public void Init(ActivityCommon activity) {
        ListBase.InitList(activity.findViewById(R.id.ly_listbase));
        Query();
    }

    @Override
    public void onDestroy() {
        HttpClient.cancelAllRequests(true);
    }

    void Query() {
        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", CFuncCommon.Uid);
        params.put("phone", "And");
        params.put("Version", 232);
        for (String key : Params.keySet()) params.put(key, Params.get(key));
        HttpClient.post(Url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ListBase.QueryEnd();
                try {
                    ListBase.notifyDataSetChanged(Util.getJSONArray(JSON.parseObject(new String(responseBody)), "MsgList"));
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ListBase.QueryEnd();
            }
        });
    }
}
