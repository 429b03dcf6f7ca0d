package com.IxneRel.CarType;

import android.view.View;
import android.widget.EditText;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.ICallBackResultSN;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.R;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** The car picker's first step: the brands from the server; a pick goes on to the brand's models. */
public class CFuncCarBrandDialog implements ActivityFullScreenCommonFunc {
    ICallBackResultSN CallBack;
    ActivityFullScreenCommon that;

    public static void CreateNew(ICallBackResultSN cb) {
        CFuncCarBrandDialog Tmp = new CFuncCarBrandDialog();
        Tmp.CallBack = cb;
        ActivityFullScreenCommon.CreateNew(Tmp);
    }

    CCommonListBaseEx ListBase = new CCommonListBaseEx(null) {
        @Override
        public Class<?> GetCellClsType(int viewType) {
            return CellCarType.class;
        }

        @Override
        public void OnItemClickListener(int index, View view) {
            that.finish();
            CFuncCarTypeDialog.CreateNew(Util.getString(CommonList.getJSONObject(index), "brandTitle"), CallBack);
        }

        @Override
        public void Query() {
            QueryEnd();
        }
    };

    @Override
    public void Init(ActivityFullScreenCommon a) {
        CFuncCommon.InitTransStatusBar(a, "#f5f5f5", true);
        that = a;
        ListBase.InitList(a.findViewById(R.id.MainView));
        final EditText evQueryString = a.findViewById(R.id.querystring);
        evQueryString.setHint("搜索品牌");
        a.findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Query(evQueryString.getText().toString());
            }
        });
        a.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.finish();
            }
        });
        Query("");
    }

    @Override
    public int GetLayoutId() {
        return R.layout.cartype_cartype_select;
    }

    @Override
    public void onDestroy() {
    }

    void Query(String QueryString) {
        RequestParams mPostParams = new RequestParams();
        mPostParams.setUseJsonStreamer(true);
        mPostParams.put("uid", CFuncCommon.Uid);
        mPostParams.put("phone", "And");
        mPostParams.put("Version", 232);
        mPostParams.put("MANUFACTURER", android.os.Build.MANUFACTURER);
        mPostParams.put("QueryString", QueryString);
        new AsyncHttpClient().post("http://p.service.example/tsvr/QueryCarBrandTitleList", mPostParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
                try {
                    ListBase.notifyDataSetChanged(Util.getJSONArray(JSON.parseObject(new String(response)), "carBrandTitleList"));
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable e) {
            }
        });
    }
}
