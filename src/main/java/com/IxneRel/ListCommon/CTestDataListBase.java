/*
 * Base for screens that show a JSON array of rows in a ListView. Subclasses fill MsgList and set
 * vListBase, then call InitList, whose BaseAdapter delegates each row's view, view type and type
 * count to AdapterIxneRelCommon. A row click goes first to the listener bound for that row's type
 * name, then to CSystemFunc with the row's Func. Each instance registers at construction for
 * change notices, which call the subclass's Query, and for detail-data arrivals, which only redraw
 * the list.
 */
package com.IxneRel.ListCommon;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.IxneRel.Common.NoneLeakHandler;
import com.IxneRel.Common.CStorageDetailJsonNet;
import com.IxneRel.Common.CStorageDetailJsonNetListen;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.Today.CTestDataChangedNotify;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.TreeMap;

public abstract class CTestDataListBase
{
    protected ListView vListBase;                  //这是指向实际ListView的指针，所有的List都要有
    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * ClickViewName must match the AdapterNames spelling exactly, because TreeMap compares
     * case-sensitively and getCellView looks up the table's spelling. A null listener removes the
     * binding. Bindings reach cells only as they are next drawn.
     */
    public void BindOnItemClickListener(String ClickViewName, AdapterView.OnItemClickListener ItemClickListener)
    {
        if(ItemClickListener == null)
        {
            OnItemClickListenerMap.remove(ClickViewName);
            return;
        }
        OnItemClickListenerMap.put(ClickViewName, ItemClickListener);
    }
    private TreeMap<String, android.widget.AdapterView.OnItemClickListener> OnItemClickListenerMap =
            new TreeMap<String, android.widget.AdapterView.OnItemClickListener>();

    //取指定行的Data部分，返回这里一定是可用Data
    public JSONObject GetData(int StartPos)
    {
        // Out-of-range positions yield a new empty object rather than throwing.
        if((StartPos < 0) || (StartPos >= MsgList.size()))
        {
            return new JSONObject();
        }
        JSONObject JObj = Util.CheckNull(((JSONObject) MsgList.get(StartPos)).getJSONObject("Data"));
        return JObj;
    }

    public void notifyDataSetChanged()
    {
        if(Adapter == null)
        {
            return;
        }
        Adapter.notifyDataSetChanged();
    }


    protected  BaseAdapter Adapter;                    //这是当前的List
    protected  JSONArray MsgList = new JSONArray();    //这是当前的Data

    //无名类可以写匿名类，这里先用有名类
    static class CRefreshHandler extends NoneLeakHandler<CTestDataListBase > {
        public CRefreshHandler(CTestDataListBase Owner)
        {super(Owner);}
        @Override
        public void handleMessage(Message msg, CTestDataListBase Owner)
        {
            if(Owner == null)
            {
                return;
            }
            // Any message on this handler makes the subclass requery, and the message contents are
            // ignored.
            Owner.Query();
        }
    }
    CRefreshHandler RefreshHandler = new CRefreshHandler(this);

    //取一个数据返回一个View,只管取、不管显示，如果不能显示要自己加进去，这样速度比较快
    public View getCellView(int position, View convertView, ViewGroup parent)
    {
        // The row must be a JSONObject or null, and position must lie within MsgList, which the
        // adapter guarantees through getCount.
        JSONObject Data = (JSONObject) MsgList.get(position);
        // isAll is false here, so TestData rows in this list always use TestDataAdapterImpl.
        View retV = AdapterIxneRelCommon.getCellViewCommon(Data, position, convertView, parent, false);

        //首先，如果Data是空，把所有的Click全部去掉
        //下面可以不管各种是什么View type，反正空的都没有
        //注意可以绑定也可以不绑定
        if((Data == null) || (Data.isEmpty()))
        {
            // Clearing matters for recycled cells, which would otherwise keep the listener from
            // their previous row.
            AdapterIxneRelCommon.SetOnItemClickListener(retV, null);

        }
        else
        {
            //对每种不同的viewtype，配不同的点击消息，如果不需要点击的，可以设置为null而不是不绑定
            String AdapterName = AdapterIxneRelCommon.getCellViewTypeName(Data);
            // A name with no binding, or an unknown row whose name is empty, yields null and so
            // also clears the listener.
            AdapterIxneRelCommon.SetOnItemClickListener(retV, OnItemClickListenerMap.get(AdapterName));
        }

        return retV;                        //这里不用管是否可以显示，能取到就可以，实际显示的时候会替换到原来的
    }

    public AdapterIxneRelCommon getDataAdapterImpl(int position)
    {
        // A new cell is inflated and displayed on each call, so the adapter returned is a separate
        // instance from the one behind the row on screen.
        View rtv = getCellView(position, null, vListBase);
        if(rtv == null)
        {
            return null;
        }
        Object Tag = rtv.getTag();
        if(Tag instanceof AdapterIxneRelCommon)
        {
            return (AdapterIxneRelCommon) Tag;
        }
        return null;
    }

    int getCellViewType(int position)
    {
        // The result stays between 0 and 26, within getViewTypeCount, so the ListView's recycler
        // can index by it.
        JSONObject Data = (JSONObject) MsgList.get(position);
        return AdapterIxneRelCommon.getCellViewType(Data);
    }

    //在各个List里取到有效的vListBase后，用这个统一设置
    protected void InitList()
    {
        // vListBase must already be set. The adapter reads MsgList live, so subclasses change
        // MsgList and then call notifyDataSetChanged.
        Adapter = new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                return CTestDataListBase.this.MsgList.size();
            }

            @Override
            public Object getItem(int position)
            {
                // Returns the position, not the row; use GetData for the row's contents.
                return position;
            }

            @Override
            public long getItemId(int position)
            {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                return CTestDataListBase.this.getCellView(position, convertView, parent);
            }
            @Override
            public int getItemViewType(int position)
            {
                return CTestDataListBase.this.getCellViewType(position);
            }

            @Override
            public int getViewTypeCount()
            {
                return AdapterIxneRelCommon.getCellViewTypeCount();
            }
        };
        vListBase.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        vListBase.setAdapter(Adapter);
        Adapter.notifyDataSetChanged();

        //绑定这个实现OnClick
        vListBase.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Only tagged cells react: the type's listener runs first, then HdlSystemFunc for
                // the same position.
                Object Tag = view.getTag();
                if(Tag == null)
                {
                    return;
                }
                if(!(Tag instanceof AdapterIxneRelCommon))
                {
                    return;
                }
                AdapterIxneRelCommon cvtv_tag = (AdapterIxneRelCommon)Tag;
                if(cvtv_tag.mOnItemClickListener != null)
                {
                    cvtv_tag.mOnItemClickListener.onItemClick(adapterView, view, i, l);
                }

                HdlSystemFunc(i);

            }
        });

    }

    //数据变化时由各个List自己重新查询
    public abstract void Query();


    //当点击的时候，调用系统函数，系统函数写在Action里，这样Label WebView Button等等可以用Common Click来做，就不用每个都写了
    public void HdlSystemFunc(int position)
    {
        // Func is read from inside the row's Data object, so a row without one passes null to
        // NewSystemFunc.
        JSONObject JObj = GetData(position);
        CSystemFunc.NewSystemFunc(JObj.getJSONObject("Func"));
    }

    //收到详情数据后刷新列表
    CStorageDetailJsonNetListen StorageDetailNetHandler = new CStorageDetailJsonNetListen()
    {
        @Override
        public void OnDataRecv(String Data)
        {
            if(Adapter == null)
            {
                return;
            }
            // The received string is not used; the list is only redrawn, which rebuilds visible
            // cells from MsgList.
            Adapter.notifyDataSetChanged();
        }
    };

    protected CTestDataListBase()
    {
        // Both handler fields are initializers, which Java runs before this body, so neither is
        // null when registered.
        CTestDataChangedNotify.Instance().RegisterHandler(RefreshHandler);
        CStorageDetailJsonNet.Instance().RegisterListen(StorageDetailNetHandler);
    }


    public boolean CheckCellLoad()
    {
        // Requires InitList to have run, since Adapter is used directly. An empty list returns
        // true.
        int count = Adapter.getCount();
        boolean Rslt = true;
        for(int idx = 0; idx < count; idx ++)
        {
            // Every row is rebuilt off screen; these throwaway cells serve only to ask their
            // adapter whether display finished.
            View View = getCellView(idx, null, vListBase);
            //这里只能找一个具体的存在TAG里的，找到了就重新显示刷新一下
            Object Tag = View.getTag();
            if(!(Tag instanceof AdapterIxneRelCommon))
            {
                continue;
            }
            AdapterIxneRelCommon Tag1 = (AdapterIxneRelCommon)Tag;
            if(!Tag1.IsDispOK())
            {
                //调用这个的话，可能打断了原来的初始化，做一下显示，能调用这个进来，一般就是需要显示/刷新了，另外这个显示是可以重复的
                Tag1.Disp((JSONObject) MsgList.get(idx), View);
                // One unfinished row makes the result false, though the loop still visits and
                // redisplays every row.
                Rslt = false;
            }
        }
        return Rslt;
    }


    public ListView getListView()
    {
        return vListBase;
    }

}
