/*
 * Base for a list screen that keeps its rows in a JSON array and shows them through a BaseAdapter
 * whose view lookups go to AdapterIxneRelCommon. The constructor registers two listeners with
 * shared singletons: one redraws the list when storage detail data arrives, the other re-runs the
 * subclass's Query when test data changes. A subclass must set vListBase before calling InitList,
 * and its Query fills MsgList and refreshes the view.
 */
package com.IxneRel.Today;

import android.app.Activity;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.IxneRel.Common.CStorageDetailJsonNet;
import com.IxneRel.Common.CStorageDetailJsonNetListen;
import com.IxneRel.Common.NoneLeakHandler;
import com.IxneRel.ListCell.AdapterIxneRelCommon;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public  abstract class CTestDataListBase {
    protected ListView vListBase;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected BaseAdapter Adapter;

    abstract public void Query();

    /**
     * Each element must be a JSONObject, because getCellView and getCellViewType cast it.
     */
    protected JSONArray MsgList=new JSONArray();
    /**
     * While this is null, change messages are dropped instead of re-running Query.
     */
    protected Activity MyActivity;

    //检测关联数据是否发成变化
    CStorageDetailJsonNetListen StorageDetailNetHandler= new CStorageDetailJsonNetListen() {
        @Override
        public void OnDataRecv(String detailId) {
            // The detail id is ignored and the whole list redraws. Before InitList, Adapter is
            // null and the notice is dropped.
            if (Adapter != null) {
                Adapter.notifyDataSetChanged();
            }
        }
    };
    //检测测试数据是否变化
    CRefreshHandler RefreshHandler =new CRefreshHandler(this);

    /**
     * Any message, whatever its content, makes the held instance re-run Query.
     */
    static class CRefreshHandler extends NoneLeakHandler<CTestDataListBase> {
        public CRefreshHandler(CTestDataListBase base) {
            super(base);
        }

        @Override
        public void handleMessage(Message msg, CTestDataListBase base) {
            if (base.MyActivity==null){
                return;
            }
            base.Query();
        }
    }

    protected CTestDataListBase(){
        // Field initializers run before this body, so both listener fields are already set when
        // they are registered.
        CTestDataChangedNotify.Instance().RegisterHandler(RefreshHandler); //注册数据修改回调
        CStorageDetailJsonNet.Instance().RegisterListen(StorageDetailNetHandler);  //注册内容修改回调
    }

    public void notifyDataSetChanged() {
        // Adapter is set only by InitList, so this must not be called before it.
        Adapter.notifyDataSetChanged();
    }

    //添加行
    View getCellView(int position, View convertView, ViewGroup parent) {
        JSONObject jsonObject = (JSONObject) MsgList.get(position);
        // ShowTitle is false, so "TestData" rows use TestDataAdapterImpl.
        return AdapterIxneRelCommon.getCellViewCommon(jsonObject,position,convertView,parent,false);
    }

    int getCellViewType(int position) {
        JSONObject jsonObject = (JSONObject) MsgList.get(position);
        return AdapterIxneRelCommon.getCellViewType(jsonObject,position);
    }

    //初始化列表,建立适配器和行
    protected void InitList() {
        Adapter=new BaseAdapter() {
            @Override
            public int getCount() {
                return MsgList.size();
            }
            @Override
            public Object getItem(int position) {
                // Returns the position, not the row, and every item id is 0.
                return position;
            }
            @Override
            public long getItemId(int position) {
                return 0;
            }
            //添加行
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getCellView(position, convertView, parent);
            }

            @Override
            public int getItemViewType(int position) {
                // Pairs with getViewTypeCount so the list recycles views only between rows of the
                // same type.
                return getCellViewType(position);
            }

            @Override
            public int getViewTypeCount() {
                return AdapterIxneRelCommon.getCellViewTypeCount();
            }
        };
        vListBase.setAdapter(Adapter);
        Adapter.notifyDataSetChanged();

    }

}
