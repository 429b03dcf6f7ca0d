/*
 * Shows a full-screen list of dates, one checkbox per row, and hands the chosen date back through
 * a static field and a callback. CreateNew resets DateNum, stores the array and callback, and
 * passes the instance to ActivityFullScreenCommon. Init wires the close, key and OK handlers and
 * loads the array into ListBase. Each cell reports checkbox changes to onSelectItemCheckedChanged,
 * which keeps a single row ticked after a check. The OK handler copies the ticked row's DateNum
 * into the static field before running the callback.
 */
package com.IxneRel.VDCommon;

import android.view.KeyEvent;
import android.view.View;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.OnKeyDownListener;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class CCommonSelectDateNumDialog implements ActivityFullScreenCommonFunc
{
    //*********************************************************
    //View基本信息
    WeakReference<ActivityFullScreenCommon> that;
    Runnable CallBack;
    
    /**
     * Result of the dialog, shared by every instance; CreateNew resets it to empty and the OK
     * button sets it from the first checked row, so the callback reads the choice here.
     */
    public static String DateNum="";

    //*********************************************************
    //数据
    private JSONArray DateNumList = new JSONArray();


    //*********************************************************
    // List相关 begin
    CCommonListBaseEx ListBase = new CCommonListBaseEx(null)
    {
        @Override
        public Class<?> GetCellClsType(int position)
        {
            return CellCommonSelectDateNum.class;
        }

        @Override
        public CCommonListBaseCell GetCellObj(int viewType)
        {
            CellCommonSelectDateNum cell = null;
            try
            {
                // Builds the cell by reflection and returns null if that fails; a built cell is
                // hooked to onSelectItemCheckedChanged so checkbox taps reach the dialog's
                // single-selection logic.
                cell = CellCommonSelectDateNum.class.newInstance();
            } catch (IllegalAccessException|InstantiationException e)
            {
                e.printStackTrace();
                return null;
            }
            cell.SetOnCheckedChangedListen(new CellCommonSelectDateNum.OnCheckedChangedListen()
            {
                @Override
                public void onCheckedChanged(int position, boolean isChecked) {
                    onSelectItemCheckedChanged(position,isChecked);
                }
            });
            return cell;
        }

        @Override
        public void Query() {
            // Rows are supplied up front through notifyDataSetChanged, so a query finishes at once
            // without fetching anything.
            QueryEnd();
        }

        @Override
        public void OnItemClickListener(int position, View view)
        {

        }
    };
    // List相关 end
    //*********************************************************


    public static void CreateNew(JSONArray arr,Runnable callBack)
    {
        DateNum="";
        CCommonSelectDateNumDialog that = new CCommonSelectDateNumDialog();
        that.CallBack=callBack;
        that.DateNumList = arr;
        ActivityFullScreenCommon.CreateNew(that);
    }

    //初始化
    @Override
    public void Init(ActivityFullScreenCommon rthat)
    {
        that=new WeakReference<>(rthat);
        final ActivityFullScreenCommon activity=rthat;

        rthat.findViewById(R.id.btnCloseParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        rthat.setOnKeyDownListener(new OnKeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                //任意按键都关闭页面，返回true
                activity.finish();
                return true;
            }
        });

        activity.findViewById(R.id.BtnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Scans in list order and stops at the first row whose IsChecked is true; with
                // rows 0..2 and only row 1 ticked, DateNum becomes row 1's DateNum.
                for(int i=0;i<DateNumList.size();i++) {
                    JSONObject jo = DateNumList.getJSONObject(i);
                    if (!Util.getBoolean(jo, "IsChecked"))
                        continue;
                    DateNum=Util.getString(jo,"DateNum");
                    break;
                }

                // Still empty when no row is ticked or the ticked row has no DateNum; the dialog
                // then stays open and shows a tip asking the user to pick a date.
                if(DateNum.isEmpty())
                {
                    CAutoApp.Tips("请选择一个日期");
                    return;
                }

                CallBack.run();
                activity.finish();
            }
        });
        ListBase.InitList(rthat.findViewById(R.id.MainView));
        ListBase.notifyDataSetChanged(DateNumList);
    }

    void onSelectItemCheckedChanged(int row, boolean isChecked)
    {
        if(DateNumList==null)
            return;
        // Unchecking is not spread to other rows: the cell has already written false into this
        // row, and the rest are left as they are.
        if (!isChecked) return;
        DateNumList.getJSONObject(row).put("IsChecked",true);
        // Clears every other ticked row; e.g. with row 0 ticked and row 2 just checked, row 0
        // becomes false and only row 2 stays true, then the list is redrawn.
        for(int i=0;i<DateNumList.size();i++)
        {
            if(i==row) continue;
            JSONObject jo=DateNumList.getJSONObject(i);
            if (!Util.getBoolean(jo, "IsChecked")) continue;
            jo.put("IsChecked",false);
        }
        ListBase.notifyDataSetChanged(DateNumList);
    }
    //*********************************************************

    @Override
    public int GetLayoutId() {
        return R.layout.common_select_datenum;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) { }

    @Override
    public void onResume() {}

    @Override
    public void onDestroy() { }

    @Override
    public void onPause() { }
}
