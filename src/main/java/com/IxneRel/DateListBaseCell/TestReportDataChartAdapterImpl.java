/*
 * Shows one test record as a chart row, with date, description and phone model text. The
 * constructor registers a listener with the CStorageDetailJsonNet singleton. Disp stores the
 * record's URL and calls DispChart, which draws the cached detail JSON for that URL, or shows a
 * waiting message when nothing is cached yet. Each OnDataRecv redraws from the current URL. A
 * transparent cover frame over the chart takes touches: a single tap opens the record's Func
 * unless that is disabled, and a double tap cycles the cover height through scale factors.
 */
package com.IxneRel.DateListBaseCell;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.IxneRel.Common.CDispChartRunning;
import com.IxneRel.Common.CStorageDetailJsonNet;
import com.IxneRel.Common.CStorageDetailJsonNetListen;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.DataListBase.AdapterIxneRelCommon;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.Main.CSeekBase;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.CombinedChart;

public class TestReportDataChartAdapterImpl extends AdapterIxneRelCommon {
    //-----------------------------适配器
    JSONObject Data;
    TextView Phone;
    TextView TestDate;
    CombinedChart Chart;
    TextView TestDesc;
    String TestDataURL="";
    FrameLayout CoverChart;//透明的全局图标-支持双击
    /**
     * Public switch. When it is true, single taps on the chart return false and open nothing.
     */
    public boolean IsDisableNewCFuncTestDataDetail=false;//判断是否显示数据详细界面
    /**
     * DefaultHeight is read from the cover's layout params in InitId, and ChartScale multiplies it
     * in ScaleChart.
     */
    float DefaultHeight=0;
    float ChartScale=1;
    int TestDataSeq;
    /**
     * True only while the last DispChart found cached data, and IsDispOK reports it.
     */
    boolean DispOK=false;
    //采集detail数据通知
    CStorageDetailJsonNetListen hdl = new CStorageDetailJsonNetListen() {
        @Override
        public void OnDataRecv(String URL) {
            DispChart();
        }
    };
    //-----------------------------函数

    public TestReportDataChartAdapterImpl (   ) {
        // Registration happens in the constructor, so a notification can arrive before InitId has
        // cached Chart. DispChart relies on Chart having been set by then.
        CStorageDetailJsonNet.Instance ( ).RegisterListen(hdl);
    }

    @Override
    public void InitId( View theContentView) {
        TestDesc =(TextView)theContentView.findViewById(R.id.TestDesc);
        Phone=(TextView)theContentView.findViewById(R.id.Phone);
        TestDate =(TextView)theContentView.findViewById(R.id.TestDate);
        CoverChart=(FrameLayout)theContentView.findViewById(R.id.CoverChart);

        // SetTestListener must come after CoverChart is found because it uses that view's context.
        SetTestListener();

        Chart =(CombinedChart)theContentView.findViewById(R.id.Chart);
        CFuncBase.InitCombinedChart(Chart,"");

        // Must come after CoverChart is found, because the scaled height is always computed from
        // this stored value.
        DefaultHeight=CoverChart.getLayoutParams().height;
    }

    @Override
    protected void Disp( Object inData,View theContentView) {
        // The scale is reset to 1 before binding so a zoom from an earlier record does not carry
        // over into a recycled view.
        ChartScale=1;ScaleChart();//重置
        Data=(JSONObject)inData;
        TestDate.setText( Util.CheckNull(Data.getString("TestDate")));
        TestDesc.setText( Util.CheckNull(Data.getString("TestDesc")));
        Phone.setText( Util.CheckNull(Data.getString("PhoneModel")));
        TestDataURL= Util.CheckNull(Data.getString("URL"));
        long Time= Util.CheckNull(Data.getLong("timestamp"));
        String sTime= CSeekBase.FormatTimeStamp(Time);
        DispChart();
    }
    void DispChart(){
        // A null result means no detail is cached yet for this URL. The chart is cleared and shows
        // the waiting text until OnDataRecv triggers another try.
        JSONObject json=CStorageDetailJsonNet.Instance().GetNew(TestDataURL);
        if(json==null ){
            Chart.clear();Chart.setNoDataText("大数据平台负担繁重,反应稍慢");
            DispOK=false;
        }else {
            new CDispChartRunning(Chart).DispRaldaToJson(json);
            DispOK=true;
        }
    }

    @Override
    public boolean IsDispOK( ) {
        return DispOK;
    }

    //-----------------------------缩放图表
    void ScaleChart(){
        ViewGroup.LayoutParams lp = CoverChart.getLayoutParams();
        // For example, a default height of 300 px gives 600 px at scale 2 and 1200 px at scale 4.
        lp.height=(int)(DefaultHeight*ChartScale);
        CoverChart.setLayoutParams(lp);
    }
    //-----------------------------手势监听
    void SetTestListener( ){
        final GestureDetector gestureDetector = new GestureDetector(CoverChart.getContext(), new GestureDetector.SimpleOnGestureListener() {
            //单击
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                {
                    if (!IsDisableNewCFuncTestDataDetail) {
                        CSystemFunc.NewSystemFunc(Util.getJSONObjectNull(Data, "Func"));
                        return true;
                    }
                }
                return false;
            }
            //双击
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Cycles the scale 1 → 2 → 4 → 1. At 2 the value is not below 1.5 but is below 3,
                // so it becomes 4. At 4 neither test holds, so it goes back to 1.
                if(ChartScale<1.5f)ChartScale=2;else if(ChartScale<3)ChartScale=4;else ChartScale=1;
                ScaleChart();
                return true;
            }
        });
        //监听
        CoverChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes every touch, so the detector sees the full sequence it
                // needs for taps, and the chart underneath gets no touches.
                return true;
            }
        });
    }

    @Override
    public int GetLayoutId(  ){
        return R.layout.cell_testreport_datachart;
    }

}
