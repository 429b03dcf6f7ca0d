/*
 * Shows a full-screen dialog that lists detection tasks fetched from the server and lets the user
 * pick exactly one. CreateNew clears the static TaskName and IsRunningDetection, and the host
 * activity then calls Init, which wires the buttons, binds the list and posts a QueryTask request.
 * The reply replaces TaskList and refreshes the list, and checking a cell unchecks every other
 * entry in TaskList. On OK the checked item's name and running flag are copied into the static
 * fields, the CallBack runs and reads them, and the dialog closes.
 */
package com.IxneRel.NewCarDetection;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.RaldaTo.CAutoApp;
import com.IxneRel.BuyCarCommon.CInputDetectionCarManager;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.OnKeyDownListener;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.CommonList.CellCommonSmallSingleTips;
import com.IxneRel.CommonList.CommonGetCellClsType;
import com.IxneRel.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;

public class CSelectTaskDialog implements ActivityFullScreenCommonFunc {
    /**
     * These are static so the caller's callback can read the chosen task after this dialog object
     * is gone. Each CreateNew resets them, so an empty name means nothing was picked.
     */
    public static boolean IsRunningDetection;
    public static String TaskName = "";
    Runnable CallBack;
    /**
     * Held weakly so this object does not keep a finished activity alive.
     */
    WeakReference<ActivityFullScreenCommon> that;

    public static void CreateNew(Runnable CallBack) {
        TaskName = "";
        IsRunningDetection = false;
        CSelectTaskDialog it = new CSelectTaskDialog();
        it.CallBack = CallBack;
        ActivityFullScreenCommon.CreateNew(it);
    }

    /**
     * Keeps a single selection in the data. For three tasks with index 2 checked, checking index 0
     * sets 0 true and clears 2. An uncheck event returns early and writes nothing.
     */
    void onTaskListCheckedChanged(int i, boolean IsChecked) {
        if (TaskList == null)
            return;

        if (!IsChecked) {
            return;
        }

        JSONObject item = TaskList.getJSONObject(i);
        item.put("IsChecked", true);

        for (int j = 0; j < TaskList.size(); ++j) {
            if (j == i)
                continue;

            item = TaskList.getJSONObject(j);
            if (Util.getBoolean(item, "IsChecked")) {
                item.put("IsChecked", false);
            }
        }
        ListBase.notifyDataSetChanged(TaskList);
    }

    private JSONArray TaskList = new JSONArray();
    /**
     * Adapter over TaskList. Its own Query override ends at once, because the data arrives through
     * the outer Query's HTTP reply and QueryResult.
     */
    CCommonListBaseEx ListBase = new CCommonListBaseEx(null) {
        @Override
        public Class<?> GetCellClsType(int i) {
            // An unknown or missing Type value falls back to the small tips cell class.
            String Type = Util.getString(CommonList.getJSONObject(i), "Type");
            Class<?> it = CommonGetCellClsType.GetCellClsType(Type);
            if (it != null)
                return it;
            return CellCommonSmallSingleTips.class;
        }

        @Override
        public CCommonListBaseCell GetCellObj(int i) {
            CellNewCarSelectTask it = null;
            try {
                it = CellNewCarSelectTask.class.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
                return null;
            }

            it.SetOnCheckedChangedListen(new CellNewCarSelectTask.OnCheckedChangedListen() {
                @Override
                public void onCheckedChanged(int i, boolean b) {
                    onTaskListCheckedChanged(i, b);
                }
            });
            return it;
        }

        @Override
        public void OnItemClickListener(int i, View view) {

        }

        @Override
        public void Query() {
            QueryEnd();
        }
    };

    @Override
    public int GetLayoutId() {
        return R.layout.newcar_select_task;
    }

    @Override
    public void Init(final ActivityFullScreenCommon activity) {
        that = new WeakReference<>(activity);
        activity.findViewById(R.id.btnCloseParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // Any key closes the dialog, and the event is consumed.
        activity.setOnKeyDownListener(new OnKeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                activity.finish();
                return true;
            }
        });

        Button BtnOK = activity.findViewById(R.id.BtnOK);
        BtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first item flagged IsChecked. Since onTaskListCheckedChanged leaves
                // only one flagged after each check, that is normally the only one.
                for (int i = 0; i < TaskList.size(); ++i) {
                    JSONObject item = TaskList.getJSONObject(i);
                    if (!Util.getBoolean(item, "IsChecked")) {
                        continue;
                    }
                    TaskName = Util.getString(item, "TaskName");
                    IsRunningDetection  = Util.getBoolean(item, "IsRunningDetection");
                    break;
                }

                // With no checked item, TaskName keeps the empty value set in CreateNew, so the
                // dialog stays open and shows a tip.
                if (TaskName.isEmpty()) {
                    CAutoApp.Tips("请选择一个任务");
                    return;
                }

                // The callback runs before finish, while the static fields still hold the chosen
                // task.
                CallBack.run();
                activity.finish();
            }
        });

        ListBase.InitList(activity.findViewById(R.id.SelectTask));
        Query();
    }

    void QueryResult(JSONObject obj) {
        TaskList = Util.getJSONArray(obj, "TaskList");
        ListBase.notifyDataSetChanged(TaskList);
    }

    /**
     * Posts the login user and the current car's type, model and name as a JSON body with CMD
     * QueryTask. A reply that fails to parse logs the error and shows a tip, while a network
     * failure only logs any body that came back.
     */
    void Query() {
        User user = AppContext.getInstance().getLoginUser();
        final RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", user.getId());
        params.put("phone", "And");
        params.put("MANUFACTURER", android.os.Build.MANUFACTURER);
        params.put("BRAND", android.os.Build.BRAND);
        params.put("Version", 175);
        params.put("CarType", CInputDetectionCarManager.Instance().CarType);
        params.put("CarModel", CInputDetectionCarManager.Instance().CarModel);
        params.put("CarName", CInputDetectionCarManager.Instance().CarName);
        params.put("CMD", "QueryTask");

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        client.post("http://api.example/tsvr/NewCarDetection", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] arg1, byte[] arg2) {
                try {
                    String s = new String(arg2);
                    JSONObject result = JSON.parseObject(s);
                    QueryResult(result);
                } catch (Exception e) {
                    Log.e("IxneRel", "QueryTask parse failed", e);
                    CAutoApp.Tips("获取任务列表失败");
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (arg2 != null)
                    Log.v("IxneRel", "onFailure Recv:" + new String(arg2));

            }
        });
    }

    @Override
    public void onResume() { }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) { }
}
