package com.IxneRel.Common;

import android.graphics.Color;

import com.IxneRel.Main.CFuncBase;
import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

/**
 * The engine curves of one test, a point a second: microphone and sensor RPM (times RPMFix) and
 * vibration RPMPSD; ExtData adds 1 the GPS speed or 2 the total vibration SumPSD under ExtDataName.
 */
public class CDispChartRunning {
    static final int WAV = 0, SENSOR = 1, PSD = 2, SPEED = 3, SUMPSD = 4;
    CombinedChart Chart;

    public CDispChartRunning(CombinedChart chart) {
        Chart = chart;
        CFuncBase.InitCombinedChart(chart, "没有检测数据");
    }

    public void Clear() {
        Chart.clear();
    }

    public void DispRaldaTo(Proto1Che8.TRPMTestReport r, CRPMTestReportAnylizer a) {
        DispRaldaTo(r, a, 4, 1.0f);
    }

    public void DispRaldaTo(Proto1Che8.TRPMTestReport r, CRPMTestReportAnylizer a, int CylinderNum, float RPMFix) {
        DispRaldaTo(r, a, CylinderNum, RPMFix, 0, "");
    }

    public void DispRaldaTo(Proto1Che8.TRPMTestReport r, CRPMTestReportAnylizer a, int CylinderNum, float RPMFix, int ExtData, String ExtDataName) {
        Disp(Rows(r), CylinderNum + "缸 怠速抖动" + a.GetRPMPSD(), RPMFix, ExtData, ExtDataName);
    }

    /** Vibration only: RPMPSD and SumPSD. */
    public void DispRaldaToShangCheZhiJian(Proto1Che8.TRPMTestReport r, CRPMTestReportAnylizer a, int CylinderNum, float RPMFix) {
        Disp(Rows(r), "商车质检 怠速抖动" + a.GetRPMPSD(), 0, 2, "总振动");
    }

    /** A report as JSON with the fields of TRPMTestReport (RPMTest[]: ResultWav.RPM, ResultSensor.RPM/RPMPSD/SumPSD, GPSSpeed). */
    public void DispRaldaToJson(JSONObject json) {
        JSONArray l = Util.getJSONArray(json, "RPMTest");
        int[][] rows = new int[l.size()][];
        for (int i = 0; i < rows.length; i++) {
            JSONObject t = l.getJSONObject(i), s = Util.getJSONObject(t, "ResultSensor");
            rows[i] = new int[]{Util.getInt(Util.getJSONObject(t, "ResultWav"), "RPM"), Util.getInt(s, "RPM"), Util.getInt(s, "RPMPSD"), Util.getInt(t, "GPSSpeed"), Util.getInt(s, "SumPSD")};
        }
        Disp(rows, "", 1, 0, "");
    }

    static int[][] Rows(Proto1Che8.TRPMTestReport r) {
        int[][] rows = new int[r.getRPMTestCount()][];
        for (int i = 0; i < rows.length; i++) {
            Proto1Che8.TRPMTest t = r.getRPMTest(i);
            rows[i] = new int[]{t.getResultWav().getRPM(), t.getResultSensor().getRPM(), t.getResultSensor().getRPMPSD(), t.getGPSSpeed(), t.getResultSensor().getSumPSD()};
        }
        return rows;
    }

    /** RPMFix 0 leaves the RPM lines out. */
    void Disp(int[][] rows, String desc, float RPMFix, int ExtData, String ExtDataName) {
        ArrayList<String> x = new ArrayList<>();
        ArrayList<Entry> wav = new ArrayList<>(), sensor = new ArrayList<>(), psd = new ArrayList<>(), ext = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            int[] t = rows[i];
            x.add(i + "s");
            if (t[WAV] > 0) wav.add(new Entry(t[WAV] * RPMFix, i));
            if (t[SENSOR] > 0) sensor.add(new Entry(t[SENSOR] * RPMFix, i));
            if (t[PSD] > 0 && t[PSD] < 1000000) psd.add(new Entry(t[PSD], i));
            if (ExtData == 1 && t[SPEED] >= 0) ext.add(new Entry(t[SPEED], i));
            if (ExtData == 2 && t[SUMPSD] > 0) ext.add(new Entry(t[SUMPSD], i));
        }
        if (rows.length == 0) {
            Chart.clear();
            return;
        }
        LineData lines = new LineData(x);
        if (RPMFix > 0) {
            CFuncBase.LineDataAddSet(lines, wav, "声音转速", ColorTemplate.getHoloBlue());
            CFuncBase.LineDataAddSet(lines, sensor, "振动转速", Color.parseColor("#1EA44B"));
        }
        if (!ext.isEmpty()) CFuncBase.LineDataAddSet(lines, ext, ExtDataName, Color.parseColor("#FE6A20"));
        ScatterData points = new ScatterData(x);
        CFuncBase.LineDataAddPointSet(points, psd, "抖动", Color.RED);
        CombinedData d = new CombinedData(x);
        d.setData(lines);
        d.setData(points);
        Chart.setDescription(desc);
        Chart.setData(d);
    }
}
