/*
 * Full-screen task picker. CreateNew resets the static selection, stores the callback and opens
 * ActivityFullScreenCommon, which then calls Init. Init wires the close, back and OK controls,
 * binds the list, and posts a "QueryTask" command built from the current car manager's type, model
 * and name. The response's TaskList is shown with CellNewCarSelectTask rows. Checking a row
 * unchecks the others. OK copies the first checked task into the static TaskName and
 * IsRunningDetection, runs the callback and closes. Other classes, such as CSecondCarDetection,
 * read those statics afterwards.
 */
package com.IxneRel.SecondCarDetection;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;

public class CSelectTaskDialog implements ActivityFullScreenCommonFunc
{
    public static void CreateNew(Runnable callBack)
    {
        // Reset so an earlier pick cannot carry over. An empty TaskName means nothing has been
        // chosen yet.
        TaskName = "";
        IsRunningDetection = false;
        CSelectTaskDialog Obj = new CSelectTaskDialog();
        Obj.CallBack = callBack;
        ActivityFullScreenCommon.CreateNew(Obj);
    }

    /**
     * Weak reference to the host screen, set in Init.
     */
    WeakReference<ActivityFullScreenCommon> that;
    Runnable CallBack;
    private JSONArray TaskList = new JSONArray();
    public static String TaskName = "";
    /**
     * Static so the chosen task stays readable after the dialog object is gone, for example in
     * CSecondCarDetection.OnStartingWork.
     */
    public static boolean IsRunningDetection = false;
    @Override
    public void Init(ActivityFullScreenCommon ui)
    {
        that =new WeakReference<ActivityFullScreenCommon>(ui);

        ui.findViewById(R.id.btnCloseParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ui.finish();
            }
        });

        // Any key closes the dialog and is consumed by returning true.
        ui.setOnKeyDownListener(new OnKeyDownListener()
        {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event)
            {
                ui.finish();
                return true;
            }
        });

        ui.findViewById(R.id.BtnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // The first row with IsChecked true wins and the loop stops there. Rows without
                // the key count as unchecked only if Util.getBoolean yields false for them.
                for (int i=0; i< TaskList.size(); i++)
                {
                    JSONObject T = TaskList.getJSONObject(i);
                    if(Util.getBoolean(T, "IsChecked"))
                    {
                        TaskName = Util.getString(T, "TaskName");
                        IsRunningDetection = Util.getBoolean(T, "IsRunningDetection");
                        break;
                    }
                }
                // With no checked row, TaskName is still the "" set in CreateNew, so a tip is
                // shown and the dialog stays open.
                if(TaskName.isEmpty())
                {
                    CAutoApp.Tips("请选择一个任务");
                    return;
                }

                // The callback runs while the statics hold the chosen task, and before the dialog
                // closes.
                CallBack.run();
                ui.finish();
            }
        });

        // The list must be bound before Query, since QueryResult pushes data into it.
        ListBase.InitList(ui.findViewById(R.id.SelectTask));
        Query();
    }

    @Override
    public int GetLayoutId() {
        return R.layout.newcar_select_task;
    }

    CCommonListBaseEx ListBase = new CCommonListBaseEx(null)
    {
        // Every row is built as CellNewCarSelectTask, whatever its Type, with a listener that
        // forwards check changes. If reflection fails, the stack trace is printed and null is
        // returned.
        @Override
        public CCommonListBaseCell GetCellObj(int Pos)
        {
            Class<?> cls = CellNewCarSelectTask.class;

            try {
                CellNewCarSelectTask cell = (CellNewCarSelectTask)cls.newInstance();
                cell.SetOnCheckedChangedListen(new CellNewCarSelectTask.OnCheckedChangedListen()
                {
                    @Override
                    public void onCheckedChanged(int position, boolean IsChecked)
                    {
                        onTaskListCheckedChanged(position, IsChecked);
                    }
                });
                return cell;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Class<?> GetCellClsType(int pos)
        {
            JSONObject cell =CommonList.getJSONObject(pos);
            String Type = Util.getString(cell, "Type");
            Class<?> RowCls = CommonGetCellClsType.GetCellClsType(Type);
            if(RowCls == null)
            {
                RowCls = CellCommonSmallSingleTips.class;
            }
            return RowCls;
        }

        @Override
        public void OnItemClickListener(int position, View v) {

        }

        // The list side does no request here; it only ends its refresh. The real request is the
        // outer Query, run once from Init.
        @Override
        public void Query()
        {
            QueryEnd();
        }
    };
    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Unchecks are ignored, so a row cannot be cleared by unchecking it. Checking row pos sets it
     * and clears all the others. Example: row 0 checked, user checks row 2, so row 2 becomes true,
     * row 0 becomes false, and the list is redrawn.
     */
    void onTaskListCheckedChanged(int pos, boolean IsChecked)
    {
        if(TaskList == null) return;
        if(IsChecked == false) return;

        TaskList.getJSONObject(pos).put("IsChecked", true);

        for(int i=0; i< TaskList.size(); i++)
        {
            if(i == pos)continue;
            JSONObject T = TaskList.getJSONObject(i);
            if(Util.getBoolean(T, "IsChecked"))
            {
                T.put("IsChecked", false);
            }
        }

        ListBase.notifyDataSetChanged(TaskList);

    }

    void QueryResult(JSONObject jObj)
    {
        // Replaces the whole list, so any earlier checks are lost.
        TaskList = Util.getJSONArray(jObj, "TaskList");
        ListBase.notifyDataSetChanged(TaskList);
    }

    void Query()
    {
        User user = AppContext.getInstance().getLoginUser();
        // The car identity comes from CInputDetectionCarManager, not from the user profile the
        // other pages use.
        String[] CarType = {CInputDetectionCarManager.Instance().CarType, CInputDetectionCarManager.Instance().CarModel, CInputDetectionCarManager.Instance().CarName};

        RequestParams RP = new RequestParams();
        RP.setUseJsonStreamer(true);
        RP.put("uid", user.getId());
        RP.put("phone", "And");
        RP.put("MANUFACTURER", android.os.Build.MANUFACTURER);
        RP.put("BRAND", android.os.Build.BRAND);
        RP.put("Version", 175);
        RP.put("CarType", CarType[0]);
        RP.put("CarModel", CarType[1]);
        RP.put("CarName", CarType[2]);

        RP.put("CMD", "QueryTask");

        AsyncHttpClient HttpClient = new AsyncHttpClient();
        HttpClient.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        // There is no in-flight guard here; each Init sends exactly one request.
        HttpClient.post("http://p.carservice.example" + "/tsvr/SecondCarDetection", RP,new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                try
                {
                    String str = new String(responseBody);
                    com.alibaba.fastjson.JSONObject jObj = com.alibaba.fastjson.JSON.parseObject(str);

                    QueryResult(jObj);
                }
                catch (Exception e)
                {
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
            {
                // On failure only the response body, if any, is logged; the list is not changed.
                if (bytes != null)
                {
                    Log.v("IxneRel", "onFailure Recv:" + new String(bytes));
                }
            }
        });

    }

}
