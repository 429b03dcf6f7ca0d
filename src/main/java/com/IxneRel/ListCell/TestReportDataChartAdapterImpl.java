/*
 * Shows a report row with date, description, phone model and a vibration and noise chart whose
 * data sits in a separate file named by the row's URL. Each instance registers a listener with the
 * shared CStorageDetailJsonNet store when it is constructed. Disp fills the texts, resets the zoom
 * and calls DispChart, and later download notices call DispChart again for the URL this cell
 * currently holds. The CoverChart layout handles taps: a single tap opens the row's Func, and a
 * double tap cycles its height through one, two and four times the inflated height.
 */
package com.IxneRel.ListCell;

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
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.Main.CSeekBase;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.CombinedChart;

public class TestReportDataChartAdapterImpl extends AdapterIxneRelCommon
{
    FrameLayout CoverChart;
    CombinedChart Chart; // <测试报告>震动噪音图表
    TextView TestDesc; // 描述信息
    TextView TestDate; // 检测日期
    TextView Phone; // 信息
    int TestDataSeq; // 测试数据序列号
    JSONObject Data; // 测试数据
    String TestDataURL = "";
    // 系统功能屏蔽
    public boolean IsDisableNewCFuncTestDataDetail = false;

    /**
     * Cover height as inflated, captured once in InitId; ScaleChart always multiplies this value,
     * so repeated zooms never compound.
     */
    float DefaultHeight = 0;

    float ChartScale = 1.0f;

    /**
     * Whether the current row's chart data was found; it is set on each DispChart call and read
     * through IsDispOK.
     */
    boolean DispOK = false;

    @Override
    public void InitId(View view) {
        TestDesc = (TextView)view.findViewById(R.id.TestDesc);
        Phone = (TextView)view.findViewById(R.id.Phone);
        TestDate = (TextView)view.findViewById(R.id.TestDate);

        CoverChart = (FrameLayout) view.findViewById(R.id.CoverChart);
        // Needs CoverChart already bound, since the gesture detector takes its context.
        SetTestListener();

        Chart = (CombinedChart) view.findViewById(R.id.Chart);

        // 初始化chart
        CFuncBase.InitCombinedChart(Chart, "");

        ViewGroup.LayoutParams lp = CoverChart.getLayoutParams();
        DefaultHeight = lp.height;
    }

    @Override
    protected void Disp(Object o, View view) {

        // Each new row starts unzoomed, so a zoom chosen on a recycled cell does not carry over.
        ChartScale = 1.0f;
        ScaleChart();

        Data = JSONObject.class.cast(o);

        String TestDateTips = Data.getString("TestDate");
        TestDateTips = Util.CheckNull(TestDateTips);
        TestDate.setText(TestDateTips);

        // 描述信息
        String TestDescTips = Data.getString("TestDesc");
        TestDescTips = Util.CheckNull(TestDescTips);
        TestDesc.setText(TestDescTips);

        String PhoneModel = Data.getString("PhoneModel");
        PhoneModel = Util.CheckNull(PhoneModel);
        Phone.setText(PhoneModel);

        // Kept in a field because download notices later redraw from it without the row.
        TestDataURL = Data.getString("URL");
        TestDataURL = Util.CheckNull(TestDataURL);

        long timestamp = Util.CheckNull(Data.getLong("timestamp"));
        CSeekBase.FormatTimeStamp(timestamp);

        DispChart();
    }

    void DispChart()
    {
        // 尝试获取大数据文件
        JSONObject JsonData = CStorageDetailJsonNet.Instance().GetNew(TestDataURL);
        // Null means the file has not arrived yet; hdl calls DispChart again when any download
        // finishes. DispOK is set on every call, so it reflects the current row only.
        if (JsonData == null)
        {
            // 数据尚未获取到，显示提示文字
            Chart.clear();
            Chart.setNoDataText("大数据平台负担繁重,反应稍慢");
            DispOK = false;

        }else
        {
            // <测试报告>绘制历史数据震动噪音图表
            new CDispChartRunning(Chart).DispRaldaToJson(JsonData);
            DispOK = true;
        }
    }

    public boolean IsDispOK() {
        return DispOK;
    }

    void ScaleChart()
    {
        ViewGroup.LayoutParams params = CoverChart.getLayoutParams();
        // Height is the captured default times the scale, e.g. 300 px at scale 4 gives 1200 px;
        // the cast drops any fraction.
        params.height = (int)(DefaultHeight * ChartScale);
        CoverChart.setLayoutParams(params);
    }

    CStorageDetailJsonNetListen hdl = new CStorageDetailJsonNetListen() {
        @Override
        public void OnDataRecv(String Url) {
            DispChart();
        }
    };

    public TestReportDataChartAdapterImpl(){
        CStorageDetailJsonNet.Instance().RegisterListen(hdl);
    }

    // 测试报告上检测数据Click响应
    void SetTestListener()
    {
        GestureDetector gd = new GestureDetector(CoverChart.getContext(), new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Returning false when disabled leaves the tap unhandled; this callback fires only
                // after the detector has ruled out a double tap, so zooming never opens the
                // details.
                if (IsDisableNewCFuncTestDataDetail) return false;
                JSONObject Func = Util.getJSONObjectNull(Data, "Func");
                CSystemFunc.NewSystemFunc(Func); //打开详情
                return true;
            }

            //双击监听
            public boolean onDoubleTap(MotionEvent e) {
                // 2 -> 4 -> 1
                if (ChartScale < 1.5)
                {
                    // Thresholds pick the next scale: 1 is below 1.5, so it goes to 2; 2 is below
                    // 3, so it goes to 4; and 4 wraps back to 1.
                    ChartScale = 2;
                }else if (ChartScale < 3)
                {
                    ChartScale = 4;
                }else ChartScale = 1;

                ScaleChart();

                return true;
            }
        });

        CoverChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event keeps the down event consumed, so the detector
                // receives the rest of each gesture.
                gd.onTouchEvent(event); // 传递事件到gesturedetector
                return true;
            }
        });
    }


    @Override
    public int GetLayoutId() {
        return R.layout.cell_testreport_datachart;
    }
}
