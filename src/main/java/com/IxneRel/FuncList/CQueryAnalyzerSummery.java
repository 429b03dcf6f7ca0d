/*
 * Fetches a vehicle report summary for the id given as uid2 from a remote service and fills the
 * report screen's text views with the returned fields. Once Init receives the hosting activity, it
 * sets up the wait dialog and the screenshot button, then loads the report with an empty car
 * model. HdlData walks a key-to-view map, writes each value into its view and makes it tappable; a
 * tap sends that key and value to QueryDesc, whose reply opens in a dialog. Tapping the car model
 * or title opens a model list, whose choice comes back through SelectCarModel and reruns Query.
 * The IsQuerying flag, shared by Query and its response handler, keeps only one summary request in
 * flight.
 */
package com.IxneRel.FuncList;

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

public class CQueryAnalyzerSummery implements ActivityCommonFunc {

    WeakReference<ActivityCommon> MyActivity;
    View rootmain;
    String uid2;
    WaitDialog _waitDialog;
    /**
     * uid2 is assigned before the call so it is already set for whatever CreateNew triggers,
     * including the first Query from Init.
     */
    public CQueryAnalyzerSummery(String _uid2){
        uid2=_uid2;
        ActivityCommon.CreateNew(this);
    }

    /**
     * The instance is not returned, so it stays reachable only through what
     * ActivityCommon.CreateNew keeps.
     */
    public static void CreateNew(String _uid2){
        new CQueryAnalyzerSummery(_uid2);
    }

    /**
     * All later view lookups go through rootmain, and _waitDialog must exist before Query runs, so
     * these assignments have to precede the first Query.
     */
    @Override
    public void Init(ActivityCommon activity) {
        rootmain=activity.findViewById(R.id.report_summery);
        MyActivity=new WeakReference<ActivityCommon>(activity);
        _waitDialog=new WaitDialog(rootmain.getContext());
        _waitDialog.setMessage("努力分析检测大数据，请稍候");

        // The screenshot button asks for storage permission first and only then shares the image
        // of the clicked view and plays the camera sound.
        rootmain.findViewById(R.id.report_screen).setOnClickListener(v->{
            CFuncCommon.DoReqPermissionSTORAGE(v.getContext(),new Runnable(){
                @Override
                public void run() {
                    CFuncCommon.ShareView(v,false);
                    CFuncBeepPlayer.Instance().PlayCamera();
                }
            });
        });

        // The first load sends an empty CarModel; a model picked later from the list replaces it
        // through SelectCarModel.
        Query("");
    }

    @Override
    public int GetLayoutId() {
        return R.layout.func_detection_report_v2;
    }

    @Override
    public String getActionBarTitle() {
        return null;
    }

    @Override
    public boolean haveSpinner() {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Maps each field key in the response's ResultData to the id of the view that shows it, so
     * keys must match the server's field names exactly. TreeMap iterates in key order rather than
     * insertion order, which is harmless because each entry is handled on its own. A new report
     * field needs both a view in the layout and an entry here.
     */
    TreeMap<String, Integer> InitResultList(){
        TreeMap<String,Integer> resultList=new TreeMap<>();
        resultList.put("Title",R.id.detection_title);
        resultList.put("PhoneModel",R.id.phone);
        resultList.put("CarType",R.id.CarType);
        resultList.put("CarModel",R.id.carModel);
        resultList.put("CarAge",R.id.CarAge);

        //综合品质评估
        resultList.put("综合NVH品质", R.id.r1002);
        resultList.put("综合抖动值", R.id.r1005);
        resultList.put("最近NVH品质", R.id.r1006);
        resultList.put("最近抖动值", R.id.r1007);
        resultList.put("变好变坏", R.id.r1003);
        resultList.put("NVH建议", R.id.r1004);
        //行驶感受评估
        resultList.put("车况隐患",R.id.r2001);
        resultList.put("出现速度",R.id.r2002);
        resultList.put("驾驶行为",R.id.r2005);
        resultList.put("路面质量",R.id.r2006);
        resultList.put("行驶建议",R.id.r2004);
        //发动机评估
        resultList.put("发动机总成", R.id.r3000);
        resultList.put("缺缸",R.id.r3031);
        resultList.put("发动机悬置/机脚",R.id.r3001);
        resultList.put("火花塞/点火线圈",R.id.r3002);
        resultList.put("积炭",R.id.r3003);
        resultList.put("燃油系统",R.id.r3004);
        resultList.put("缸压", R.id.r3014);
        //底盘评估
        resultList.put("行驶系统",R.id.r3030);
        resultList.put("行驶共振",R.id.r3033);
        resultList.put("轮胎",R.id.r3006);
        resultList.put("轮毂轴承",R.id.r3007);
        resultList.put("变速箱/半轴/球笼", R.id.r3037);
        resultList.put("离合",R.id.r3005);
        resultList.put("变速箱油",R.id.r3013);
        resultList.put("方向盘柱管/方向机", R.id.r3008);
        resultList.put("机舱/副车架变形", R.id.r3009);
        resultList.put("引擎盖支柱", R.id.r3010);
        resultList.put("发动机金属护板", R.id.r3011);
        resultList.put("发动机与机舱干涉", R.id.r3012);
        resultList.put("电池/电路", R.id.r3015);
        resultList.put("空调", R.id.r3016);
        //保养建议
        resultList.put("保养建议",R.id.r3017);
        //购车建议
        //新车品质
        resultList.put("新车车况", R.id.r4001);
        resultList.put("新车NVH品质", R.id.r4002);
        resultList.put("新车NVH指标值", R.id.r4005);
        resultList.put("新车购车建议", R.id.r4003);
        resultList.put("新车购车建议解释", R.id.r4004);
        //二手车品质
        resultList.put("二手车车况", R.id.r5001);
        resultList.put("二手车NVH品质", R.id.r5002);
        resultList.put("二手车NVH指标值", R.id.r5003);
        resultList.put("二手车行驶隐患", R.id.r5004);
        resultList.put("二手车购车建议", R.id.r5005);
        resultList.put("二手车购车建议解释", R.id.r5006);

        return resultList;
    }

    /**
     * Attached to the car model and title views only at the end of a successful HdlData.
     */
    View.OnClickListener CarModelListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // SelectCarModel is handed over so the list can post the chosen model back to this
            // screen.
            QueryAnalyzerSummeryCarModelList.CreateNew(uid2,SelectCarModel);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object.
     * message.obj must be a String, or the cast throws ClassCastException.
     */
    Handler SelectCarModel =new Handler(){
        public void handleMessage(Message message){
            String obj=(String)message.obj;
            Query(obj);
        }
    };
    boolean IsQuerying=false;
    public void Query(String CarModel){
        // While a summary request is outstanding, further calls, including a new model choice, are
        // dropped rather than queued.
        if(IsQuerying)return;
        IsQuerying=true;

        AppContext.getInstance().getLoginUser();

        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid2",uid2);
        params.put("CarModel",CarModel);
        params.put("phone","And");
        params.put("Version",145);
        params.put("StorageCount", CStorageManager.Instance().GetStorageCount());
        AsyncHttpClient client = new AsyncHttpClient();
        // After 20 seconds without a reply onFailure runs, which also clears IsQuerying.
        client.setTimeout(20*1000);
        client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        client.post("http://p.service.example/tsvr/QueryAnalyzerSummery", params, HttpResponseHandler);
        // The dialog opens after the request is issued and is dismissed by either response
        // callback.
        _waitDialog.show();
    }

    AsyncHttpResponseHandler HttpResponseHandler = new AsyncHttpResponseHandler() {
        // Both callbacks clear IsQuerying so a later Query can start. On failure only a tip is
        // shown, and the values already on screen stay.
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
           _waitDialog.dismiss();
            IsQuerying=false;
           HdlData(bytes);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            _waitDialog.dismiss();
            IsQuerying=false;
            CAutoApp.ShortTips("网络故障，请下拉重试，或向客服反馈，谢谢！");
        }
    };

    /**
     * Stops silently on a null body, unparsable JSON or missing ResultData, and stops with a toast
     * when errorCode is nonzero. For each map entry with a view in the layout, the text, a tag
     * holding the key and the tap listener are set. For example, ResultData {"CarAge":"5"} puts
     * "5" into R.id.CarAge, and tapping it sends Name=CarAge, Value=5 to QueryDesc.
     */
    void HdlData(byte[] bytes){
        if(bytes==null)return;
        // Decodes the body with the platform default charset.
        String ResultInfo=new String(bytes);
        JSONObject r= JSONObject.parseObject(ResultInfo);
        if(r==null)return;
        // fastjson's getIntValue yields 0 for a missing key, so a reply without errorCode is
        // treated as success.
        int ErrorCode=Util.CheckNull(Integer.valueOf(r.getIntValue("errorCode")));
        if(ErrorCode!=0){
            String errorMessage=Util.CheckNull(r.getString("errorMessage"));
            AppContext.showToastShort(errorMessage);
            return;
        }
        JSONObject result=r.getJSONObject("ResultData");
        if(result==null)return;

        TreeMap<String,Integer> resultList= InitResultList();
        for (Map.Entry<String,Integer> entry : resultList.entrySet()) {
            TextView tv=rootmain.findViewById(entry.getValue());
            if(tv==null)continue;
            String ResultText=Util.CheckNull(result.getString(entry.getKey()));
            Log.v("CFuncReportSummery",String.format("%s->%s[%d]",entry.getKey(),ResultText,tv.getId()));
            // A field that is absent or the literal text "null" leaves the view unchanged, so a
            // value from an earlier load survives a later reply that lacks it.
            if(ResultText==null || ResultText.contentEquals("null"))continue;
            tv.setText(ResultText);
            tv.setTag(entry.getKey());
            tv.setOnClickListener(tvonClickListener);
        }
        rootmain.findViewById(R.id.carModel).setOnClickListener(CarModelListener);
        rootmain.findViewById(R.id.detection_title).setOnClickListener(CarModelListener);
    }

    View.OnClickListener tvonClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!(v instanceof TextView))return;
            TextView tv=(TextView)v;

            // Only views set up in HdlData carry this listener, so the tag is the response key and
            // the text is the value shown.
            String Name=(String) tv.getTag();
            String Value=(String)tv.getText();
            QueryDesc(Name,Value);
        }
    };
    /**
     * Needs a logged-in user, because its id is sent. It is not gated by IsQuerying and uses the
     * client's default timeout.
     */
    public void QueryDesc(String Name,String Value){
        User user= AppContext.getInstance().getLoginUser();

        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid",user.getId());
        params.put("Name",Name);
        params.put("Value",Value);
        params.put("phone","And");
        params.put("Version",145);
        params.put("StorageCount", CStorageManager.Instance().GetStorageCount());
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        client.post("http://p.service.example/tsvr/QueryAnalyzerSummeryDesc", params, HttpResponseHandlerDesc);
    }
    AsyncHttpResponseHandler HttpResponseHandlerDesc = new AsyncHttpResponseHandler() {
        // A nonzero errorCode or an empty Desc ends silently; otherwise Desc opens in a cancelable
        // dialog. A failed request shows nothing.
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            _waitDialog.dismiss();
            if(bytes==null)return;
            String ResultInfo=new String(bytes);
            JSONObject r= JSONObject.parseObject(ResultInfo);
            if(r==null)return;
            int ErrorCode=Util.CheckNull(Integer.valueOf(r.getIntValue("errorCode")));
            if(ErrorCode!=0){
                return;
            }
            String Desc=Util.CheckNull(r.getString("Desc"));
            if(Desc.isEmpty())return;
            new iosAlertDialog(rootmain.getContext()).builder().setMsg(Desc).setCancelable(true).show();
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    };
}
