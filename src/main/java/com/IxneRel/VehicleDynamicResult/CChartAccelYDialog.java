package com.IxneRel.VehicleDynamicResult;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Util;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.R;
import com.NorteTix.CAutoMgrServiceCmd;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

/** Full-screen line of the lateral acceleration (YAvg1s of the service's accel info, message 20), one point a message, while open. */
public class CChartAccelYDialog implements ActivityFullScreenCommonFunc {
    public static void CreateNew() {
        ActivityFullScreenCommon.CreateNew(new CChartAccelYDialog());
    }

    LineChart Chart;
    final ArrayList<Entry> Values = new ArrayList<>();
    final Handler Hdl = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            JSONObject je = msg.what == 20 ? CFuncCommon.Message2JSONObject(msg) : new JSONObject();
            if (!je.containsKey("YAvg1s")) return;
            Values.add(new Entry(Values.size(), (float) Util.getDouble(je, "YAvg1s")));
            Chart.setData(CFuncBase.NewLineData(Values, "横向加速度", Color.RED));
            Chart.invalidate();
        }
    };

    @Override
    public int GetLayoutId() {
        return R.layout.vd_chart_accely;
    }

    @Override
    public void Init(final ActivityFullScreenCommon a) {
        a.findViewById(R.id.btnCloseParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.finish();
            }
        });
        Chart = a.findViewById(R.id.vd_Chart);
        CFuncBase.InitLineChart(Chart, "检测时显示横向加速度");
        if (CAutoMgrServiceCmd.Instance() != null) CAutoMgrServiceCmd.Instance().AddUIHandler(Hdl);
    }

    @Override
    public void onDestroy() {
        if (CAutoMgrServiceCmd.Instance() != null) CAutoMgrServiceCmd.Instance().RemoveUIHandler(Hdl);
    }
}
