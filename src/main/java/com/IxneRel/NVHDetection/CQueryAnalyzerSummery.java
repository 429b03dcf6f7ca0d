/*
 * Shows a vehicle summary report for the id in uid2 and lets the user drill into any value. Init
 * wires a screenshot-share button and calls Query with an empty car model; Query posts the request
 * and shows a wait dialog, and the reply reaches HdlData through HttpResponseHandler. HdlData
 * fills every mapped TextView from ResultData and makes it clickable: a tap on a value calls
 * QueryDesc, whose reply appears in a dialog. A tap on the car model or title opens the car model
 * list, whose choice comes back through SelectCarModel as a new Query. IsQuerying is shared by
 * Query and its callbacks so only one summary request runs at a time.
 */
package com.IxneRel.NVHDetection;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.NorteTix.CFuncBeepPlayer;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Common.ActivityCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.PermissionReqDialog;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zf.iosdialog.widget.iosAlertDialog;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.TreeMap;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;
import net.bravevel.app.ui.dialog.WaitDialog;

/**
 * Built only through CreateNew; the constructor hands the object to ActivityCommon.CreateNew, and
 * rootmain and _waitDialog stay null until Init runs.
 */
public class CQueryAnalyzerSummery implements ActivityCommonFunc
{
    View rootmain;
    /**
     * Held weakly so this object does not keep the activity alive.
     */
    WeakReference<ActivityCommon> MyActivity;
    /**
     * Set by Query and cleared by either response callback; while it is true, further Query calls
     * return at once, so a car model chosen during a running request is dropped.
     */
    boolean IsQuerying = false;
    String uid2;

    public CQueryAnalyzerSummery(String uid2)
    {
        this.uid2 = uid2;
        ActivityCommon.CreateNew(this);
    }

    public static void CreateNew(String uid2) {
        new CQueryAnalyzerSummery(uid2);
    }

    /**
     * Created in Init, so Query must not run before Init has been called.
     */
    WaitDialog _waitDialog;
    @Override
    public int GetLayoutId() {
        return R.layout.func_detection_report_v2;
    }

    @Override
    public boolean haveSpinner() {
        return false;
    }

    @Override
    public void Init(ActivityCommon activityCommon) {
        // Every later view lookup goes through rootmain, so the result views must sit inside this
        // container.
        rootmain = activityCommon.findViewById(R.id.report_summery);
        MyActivity = new WeakReference<ActivityCommon>(activityCommon);
        _waitDialog = new WaitDialog(rootmain.getContext());
        _waitDialog.setMessage("努力分析检测大数据，请稍候");
        // The share button first asks for storage permission and passes a Runnable that shares a
        // screenshot of the tapped view and plays a camera sound.
        rootmain.findViewById(R.id.report_screen).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View v) {
                PermissionReqDialog.DoReqPermissionSTORAGE(v.getContext(),
                        "应用将申请【存储/相册】权限，以用于保存分享截图文件",
                        new Runnable(){
                            @Override
                            public void run() {
                                CFuncCommon.ShareView(v, false);
                                CFuncBeepPlayer.Instance().PlayCamera();
                            }
                        });
            }
        });

        // The first query sends an empty car model; later models arrive through SelectCarModel.
        Query("");
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public String getActionBarTitle() {
        return null;
    }

    /**
     * Opens the car model list and passes SelectCarModel so the list can send back its choice;
     * HdlData attaches this listener only after a successful reply.
     */
    View.OnClickListener CarModelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            QueryAnalyzerSummeryCarModelList.CreateNew(uid2, SelectCarModel);
        }
    };
    // Receives the car model chosen in the list and reruns the query for it
    Handler SelectCarModel = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            // msg.obj must be a String; the list puts the tapped item's Tips text there.
            String CarModel = (String)msg.obj;
            Query(CarModel);
        }
    };


    // Maps the result keys sent by the server to the views that show them
    TreeMap<String, Integer> InitResultList() {
        // The map is rebuilt on each call, and HdlData walks it in sorted key order; order has no
        // effect because each key fills only its own view.
        TreeMap<String, Integer> ResultList = new TreeMap<String, Integer>();
        ResultList.put("Title", R.id.detection_title);
        ResultList.put("PhoneModel", R.id.phone);
        ResultList.put("CarType", R.id.CarType);
        ResultList.put("CarModel", R.id.carModel);
        ResultList.put("CarAge", R.id.CarAge);

        ResultList.put("综合NVH品质", R.id.r1002);
        ResultList.put("综合抖动值", R.id.r1005);
        ResultList.put("最近NVH品质", R.id.r1006);
        ResultList.put("最近抖动值", R.id.r1007);
        ResultList.put("变好变坏", R.id.r1003);
        ResultList.put("NVH建议", R.id.r1004);

        ResultList.put("车况隐患", R.id.r2001);
        ResultList.put("出现速度", R.id.r2002);
        ResultList.put("驾驶行为", R.id.r2005);
        ResultList.put("路面质量", R.id.r2006);
        ResultList.put("行驶建议", R.id.r2004);

        ResultList.put("发动机总成", R.id.r3000);
        ResultList.put("缺缸", R.id.r3031);
        ResultList.put("发动机悬置/机脚", R.id.r3001);
        ResultList.put("火花塞/点火线圈", R.id.r3002);
        ResultList.put("积炭", R.id.r3003);
        ResultList.put("燃油系统", R.id.r3004);
        ResultList.put("缸压", R.id.r3014);
        ResultList.put("行驶系统", R.id.r3030);
        ResultList.put("行驶共振", R.id.r3033);
        ResultList.put("轮胎", R.id.r3006);
        ResultList.put("轮毂轴承", R.id.r3007);
        ResultList.put("变速箱/半轴/球笼", R.id.r3037);
        ResultList.put("离合", R.id.r3005);
        ResultList.put("变速箱油", R.id.r3013);
        ResultList.put("方向盘柱管/方向机", R.id.r3008);
        ResultList.put("机舱/副车架变形", R.id.r3009);
        ResultList.put("引擎盖支柱", R.id.r3010);
        ResultList.put("发动机金属护板", R.id.r3011);
        ResultList.put("发动机与机舱干涉", R.id.r3012);
        ResultList.put("电池/电路", R.id.r3015);
        ResultList.put("空调", R.id.r3016);
        ResultList.put("保养建议", R.id.r3017);

        ResultList.put("新车车况", R.id.r4001);
        ResultList.put("新车NVH品质", R.id.r4002);
        ResultList.put("新车NVH指标值", R.id.r4005);
        ResultList.put("新车购车建议", R.id.r4003);
        ResultList.put("新车购车建议解释", R.id.r4004);

        ResultList.put("二手车车况", R.id.r5001);
        ResultList.put("二手车NVH品质", R.id.r5002);
        ResultList.put("二手车NVH指标值", R.id.r5003);
        ResultList.put("二手车行驶隐患", R.id.r5004);
        ResultList.put("二手车购车建议", R.id.r5005);
        ResultList.put("二手车购车建议解释", R.id.r5006);
        return ResultList;
    }

    /**
     * Builds a JSON body with uid2, the car model, a platform tag, a fixed version number and the
     * storage count, posts it asynchronously and returns at once; the answer arrives in
     * HttpResponseHandler.
     */
    public void Query(String CarModel) {
        if (IsQuerying)
            return;
        IsQuerying = true;

        AppContext.getInstance().getLoginUser();

        RequestParams params = new RequestParams();
        // Sends the parameters as a JSON body instead of form fields.
        params.setUseJsonStreamer(true);
        params.put("uid2", uid2);
        params.put("CarModel", CarModel);
        params.put("phone", "And");
        params.put("Version", 184);
        params.put("StorageCount", CStorageManager.Instance().GetStorageCount());

        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout in milliseconds, so 20000 is 20 seconds.
        client.setTimeout(20000);
        client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        client.post("http://p.server.example/tsvr/QueryAnalyzerSummery", params, HttpResponseHandler);

        _waitDialog.show();
    }

    /**
     * Both callbacks dismiss the dialog and clear IsQuerying before anything else, so a new Query
     * can run even when HdlData returns early; on failure only a tip is shown and views keep their
     * earlier values.
     */
    AsyncHttpResponseHandler HttpResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            _waitDialog.dismiss();
            IsQuerying = false;

            HdlData(responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            _waitDialog.dismiss();
            IsQuerying = false;

            CAutoApp.ShortTips("网络故障，请下拉重试，或向客服反馈，谢谢！");
        }
    };

    /**
     * Expects a body like {"errorCode":0,"ResultData":{...}}; for example errorCode 3 shows
     * errorMessage as a toast and leaves every view unchanged.
     */
    void HdlData(byte[] res) {
        if (res == null)
            return;
        // Decodes the bytes with the platform default charset.
        String str = new String(res);
        JSONObject jobt = JSONObject.parseObject(str);
        if (jobt == null)
            return;

        // getIntValue yields 0 for a missing key, so a reply without errorCode is treated as
        // success.
        int code = Util.CheckNull(jobt.getIntValue("errorCode"));
        if (code != 0) {
            String msg = Util.CheckNull(jobt.getString("errorMessage"));
            AppContext.showToastShort(msg);
            return;
        }

        JSONObject ResultData = jobt.getJSONObject("ResultData");
        if (ResultData == null)
            return;

        TreeMap<String, Integer> ResultList = InitResultList();
        for(Map.Entry<String, Integer> itm : ResultList.entrySet()) {
            TextView tv = (TextView) rootmain.findViewById(itm.getValue());
            // Keys whose view is missing from the layout are skipped.
            if (tv == null)
                continue;

            String value = Util.CheckNull(ResultData.getString(itm.getKey()));
            Log.v("CFuncReportSummery", String.format("%s->%s[%d]", itm.getKey(), value, tv.getId()));
            // A missing value or the literal text "null" is skipped, so the view keeps its layout
            // text and gets no click listener; for example "Title":"null" leaves detection_title
            // as it was.
            if (value  == null)
                continue;
            if (value.contentEquals("null"))
                continue;
            tv.setText(value);
            // The tag keeps the server key so tvonClickListener can send it as Name to QueryDesc;
            // only views that received a value become clickable.
            tv.setTag(itm.getKey());
            tv.setOnClickListener(tvonClickListener);
        }

        // Runs after the loop, so on the car model and title views this listener replaces the
        // description listener the loop may have set.
        rootmain.findViewById(R.id.carModel).setOnClickListener(CarModelListener);
        rootmain.findViewById(R.id.detection_title).setOnClickListener(CarModelListener);
    }

    View.OnClickListener tvonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v instanceof TextView))
                return;

            TextView tv = (TextView)v;
            // Name is the key stored by HdlData and Value the text currently shown.
            String Name = (String) tv.getTag();
            String Value = (String) tv.getText();

            QueryDesc(Name, Value);
        }
    };

    /**
     * Posts the login user's id with the key and shown value; there is no IsQuerying guard, so
     * repeated taps send several requests, and the reply goes to HttpResponseHandlerDesc.
     */
    public void QueryDesc(String Name, String Value) {
        User user = AppContext.getInstance().getLoginUser();
        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", user.getId());
        params.put("Name", Name);
        params.put("Value", Value);
        params.put("phone", "And");
        params.put("Version", 184);
        params.put("StorageCount", CStorageManager.Instance().GetStorageCount());

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        client.post("http://p.server.example/tsvr/QueryAnalyzerSummeryDesc", params, HttpResponseHandlerDesc);
    }

    /**
     * Shows Desc in a cancelable dialog; a null body, a nonzero errorCode, an empty Desc or a
     * failed request all end without any dialog.
     */
    AsyncHttpResponseHandler HttpResponseHandlerDesc = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            _waitDialog.dismiss();

            if (responseBody == null)
                return;
            String str = new String(responseBody);
            JSONObject jobt = JSONObject.parseObject(str);
            if (jobt == null)
                return;

            int code = Util.CheckNull(jobt.getIntValue("errorCode"));
            if (code != 0)
                return;

            String Desc = Util.CheckNull(jobt.getString("Desc"));
            if (Desc.isEmpty())
                return;

            iosAlertDialog dlg = new iosAlertDialog(rootmain.getContext()).builder()
                    .setMsg(Desc).setCancelable(true);
            dlg.show();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    };
}
