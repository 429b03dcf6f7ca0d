/*
 * Lists the selected day's rev (RPM) test reports as JSON rows for a CTestDataListBase adapter: an
 * optional car-type title row, a summary row for the whole day, then one row per report, newest
 * first. Query rebuilds the rows from CTodayString's current storage detail, and HdlData installs
 * them and stops the refresh spinner. Clicks on the summary or report rows map back to a report
 * index or a tab in FuncFragmentManager. Share fills in the title row before taking a screenshot
 * of the list.
 */
package com.IxneRel.FuncList;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageDetailAnylize;
import com.RaldaTo.Common.MathFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.ListCommon.CTestDataListBase;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CFuncRPMTestList extends CTestDataListBase {

    /**
     * Running row number stamped on each row; Query resets it to 0 before building.
     */
    int Seq=0;
    public CFuncRPMTestList(View view) {
        vListBase = (ListView) view.findViewById(R.id.listview_refresh);
        swipeRefreshLayout = (SwipeRefreshLayout)view. findViewById(R.id.layout_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Query();
            }
        });
        Init(view);
    }

    public CFuncRPMTestList(MainActivity a) {
        this(a.getLayoutInflater().inflate(R.layout.listbase_refresh, null, false).findViewById(R.id.ly_listbase));
    }

    /**
     * Rows 0 and 1 (title and summary) switch to tab 2; any later row i maps to report
     * count-(i-2)-1, e.g. with 3 reports row 2 gives index 2 and row 4 gives index 0. This matches
     * Query's order when the title row is present and no report is skipped.
     */
    void  DoSelectItem(int i)
    {
        CStorageDetail pStorageDetail = CTodayString.Instance().GetStorageDetail();
        if (pStorageDetail == null) {
            return;
        }
        if(i<2) {
            FuncFragmentManager.mTabsAdapter2.setCurrentItem(2);
            return;
        }
        FuncFragmentManager.SeekRPMTestIdx(pStorageDetail.getRaldaToCount()-(i-2)-1);
    }

    public void Init(View view)
    {
        InitList();
        // Both row types share one click handler, so the title row also counts as a low index.
        BindOnItemClickListener("TestSummeryData", new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id)
            {
                DoSelectItem(i);
            }
        });
        BindOnItemClickListener("TestSummeryTitleCarType", new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id)
            {
                DoSelectItem(i);
            }
        });
    }


    /**
     * Adds no row when the first report is null; car type, model and age are filled in only when
     * the report carries a car age.
     */
    void AddTitle(JSONArray AppMsgList,Proto1Che8.TRPMTestReport RaldaTo)
    {
        if(RaldaTo==null){return;}
        JSONObject msgD = new JSONObject();
        // The title starts empty; DispTitle fills it in when sharing.
        msgD.put("Title","");
        if(RaldaTo!=null&&RaldaTo.hasCarAge())
        {
            msgD.put("CarType", RaldaTo.getCarType());
            msgD.put("CarModel", RaldaTo.getCarModel());
            msgD.put("CarAge", RaldaTo.getCarAge());
        }
        JSONObject AppMsg = new JSONObject();
        AppMsg.put("MsgType","TestSummeryTitleCarType");
        AppMsg.put("Data", msgD);
        AppMsg.put("Height",0);
        AppMsg.put("Seq",Seq);
        Seq++;
        AppMsgList.add(AppMsg);
    }
    /**
     * Analyses the whole day's storage at once; RaldaToIdx -1 marks this row as the summary rather
     * than a single report.
     */
    void AddSummery(JSONArray AppMsgList,CStorageDetail Storage)
    {
        if(Storage==null){return;}
        CStorageDetailAnylize StorageAnylizer=new CStorageDetailAnylize();
        StorageAnylizer.Calc(Storage);
        JSONObject msg = new JSONObject();
        msg.put("Title","汇总");
        msg.put("RPMPSD", StorageAnylizer.GetRPMPSD());

        msg.put("RunningRPMPSD", StorageAnylizer.RunningRPMPSD);
        msg.put("SumPSD", StorageAnylizer.XYAnylizer.SumPSDTotal.GetNum());
        msg.put("XYDH", StorageAnylizer.XYAnylizer.XYDH.GetNum());
        msg.put("XYDL", StorageAnylizer.XYAnylizer.XYDL.GetNum());
        msg.put("RaldaToIdx", -1);


        JSONObject msgD = new JSONObject();
        msgD.put("MsgType","TestSummeryData");
        msgD.put("Data", msg);
        msgD.put("Height",0);
        msgD.put("Seq",Seq);
        msg.put("","");
        Seq++;
        AppMsgList.add(msgD);
    }

    void DispTitle(String Title)
    {
        // Row 0 is the title row only if AddTitle added it; otherwise nothing is changed.
        JSONObject AppMsg = (JSONObject) MsgList.get(0);//第一个是标题，取出来
        // The row is changed only when row 0 is a title row and holds a Data object.
        if(AppMsg==null||!"TestSummeryTitleCarType".equals(AppMsg.getString("MsgType"))){return;}
        JSONObject msgD = (JSONObject) AppMsg.get("Data");
        if(msgD==null){return;}


        // A null or empty title clears the header; any other value is appended to a fixed prefix.
        if(Title==null||Title.isEmpty()) {
            msgD.put("Title", "");
        } else {
            msgD.put("Title", "友趣安驾App车况检测日报-" + Title);
        }
        notifyDataSetChanged();

    }


    @Override
    public void Query(){
        CStorageDetail pStorageDetail = CTodayString.Instance().GetStorageDetail();
        // With no day selected, the spinner is stopped and the existing rows are left as they are.
        if(pStorageDetail==null){
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        MsgList.clear();
        Seq=0;
        JSONObject data = new JSONObject();
        data.put("errorCode", Integer.valueOf(0));
        data.put("Rerefresh",  Boolean.valueOf(true));

        JSONArray AppList = new JSONArray();
        AddTitle(AppList,pStorageDetail.getRaldaTo(0));
        AddSummery(AppList,pStorageDetail);
        // The loop runs from the newest report to the oldest: with 3 reports, i=0 gives index 2
        // and i=2 gives index 0, and a null report adds no row.
        for (int i = 0; i < pStorageDetail.getRaldaToCount(); i++) {
            int RaldaToIdx=pStorageDetail.getRaldaToCount()-i-1;
            Proto1Che8.TRPMTestReport RaldaTo = pStorageDetail.getRaldaTo(RaldaToIdx);
            if (RaldaTo == null) {
                continue;
            }
            CRPMTestReportAnylizer Anylizer = new CRPMTestReportAnylizer(RaldaTo, null,i);
            JSONObject msg = new JSONObject();
            msg.put("Title",MathFunc.LongTime2Str(RaldaTo.getTimeStamp(), "HH:mm:ss"));
            msg.put("RPMPSD", Anylizer.GetRPMPSD());
            msg.put("RunningRPMPSD", Anylizer.RPMPSDAnylizer.RunningRPMPSD);
            msg.put("SumPSD", Anylizer.XYAnylizer.SumPSDTotal.GetNum());
            msg.put("XYDH", Anylizer.XYAnylizer.XYDH.GetNum());
            msg.put("XYDL", Anylizer.XYAnylizer.XYDL.GetNum());
            msg.put("RaldaToIdx", RaldaToIdx);

            JSONObject msgD = new JSONObject();
            msgD.put("MsgType","TestSummeryData");
            msgD.put("Data", msg);
            msgD.put("Height",0);
            msgD.put("Seq",Seq);
            Seq++;

            AppList.add(msgD);
        }

        // Only MsgList is read by HdlData; the errorCode and Rerefresh fields are carried in the
        // envelope without being used there.
        data.put("MsgList", AppList);
        HdlData(data);
    }

    int HdlData(JSONObject data)
    {
        // Replaces the adapter's rows with the new array, falling back to an empty array when the
        // key is missing; the result is always 0.
        MsgList = data.getJSONArray("MsgList");
        if(MsgList==null)
        {
            MsgList=new JSONArray();
        }
        swipeRefreshLayout.setRefreshing(false);
        Adapter.notifyDataSetChanged();
        return 0;
    }

    public void Disp(){
        Query();
    }


    public void Share(final boolean share){
        CStorageDetail pStorageDetail = CTodayString.Instance().GetStorageDetail();
        if(pStorageDetail==null){return;}
        // The day's DateNum becomes the title text, so the screenshot carries the date it belongs
        // to.
        DispTitle(String.valueOf(pStorageDetail.DateNum));
        CFuncCommon.PreScreenShot(getListView(),this,share);
    }



}
