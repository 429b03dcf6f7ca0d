/*
 * Shows one stored test report, chosen by RPMTestIdx, as a title, remark, phone model, car info, a
 * running chart, test values and a driving route on a map. Disp clears the widgets, loads the
 * report at the current index, and passes it with a CRPMTestReportAnylizer to the chart, the data
 * panel and the map. The second Disp overload shows live results instead, building a report from
 * the collector. The map and the chart share one area, and DispWeizhi swaps them. DrawMap draws
 * only while the map is visible and otherwise just remembers the report. Swipes seek to
 * neighbouring reports.
 */
package com.IxneRel.FuncList;

import android.view.View;
import android.widget.TextView;

import com.AndKernel.CCalcResults;
import com.NorteTix.CCalcResultCollector;
import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.RaldaTo.CStorageDetail;
import com.IxneRel.CarType.CFuncCarInfo;
import com.IxneRel.Common.AMapDrvRouteTrack;
import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Common.CDispChartRunning;
import com.IxneRel.Common.CDispTestData;
import com.IxneRel.Main.CSeekBase;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.R;
import com.IxneRel.Today.CTestDataDetailQuery;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.github.mikephil.charting.charts.CombinedChart;

import net.bravevel.app.base.BaseActivity;

public class CFuncDetection2 extends CFuncDispBase2 {
    CDispChartRunning DispChart = null;
    CDispTestData DispTestData = new CDispTestData();
    TextView detection_title = null;
    CombinedChart Chart;
    TextView remark, phone;

    CRPMTestReportAnylizer mAnylizer = null;
    AMapDrvRouteTrack MapDrvRoute = new AMapDrvRouteTrack();
    MapView mapView = null;
    View weizhi = null;
    View theMap = null;
    boolean MapNeedToRefresh = false;
    Proto1Che8.TRPMTestReport RaldaToMap = null;
    CRPMTestReportAnylizer RaldaToAnylizerMap = null;

    /**
     * The constructor looks up every view and then shows the report at rpmIdx at once, so the
     * layout must contain R.id.func_detection and all the ids that InitId reads.
     */
    public CFuncDetection2(final BaseActivity mmMyActivity, int rpmIdx) {
        super(mmMyActivity);
        RPMTestIdx = rpmIdx;
        View TheView = mmMyActivity.findViewById(R.id.func_detection);
        InitId(TheView);
        Disp();
    }

    public void InitId(View TheView) {
        DispTestData.InitId(TheView);

        remark = TheView.findViewById(R.id.remark);
        phone = TheView.findViewById(R.id.phone);
        setDelReportListener(TheView.findViewById(R.id.DelReport));

        detection_title = TheView.findViewById(R.id.detection_title);
        detection_title.setText("");
        Chart = TheView.findViewById(R.id.lineChart);
        DispChart = new CDispChartRunning(Chart);

        theMap = TheView.findViewById(R.id.theMap);
        weizhi = TheView.findViewById(R.id.weizhi);

        mapView = TheView.findViewById(R.id.AMapViewDrv);
        // The MapView has to get its onCreate call before MapDrvRoute uses it; null passes no
        // saved state.
        mapView.onCreate(null);
        MapDrvRoute.Init(mapView);
        weizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DispWeizhi();
            }
        });
        // The seek helper listens on the whole detection view: a swipe steps the index by di
        // through SeekNext, and a long press calls DispDetectionList.
        CSeekBase SeekTime = new CSeekBase() {
            @Override
            public void DispNext(int di) {
                SeekNext(di);
            }

            @Override
            public void OnLongPress(View view) {
                DispDetectionList();
            }
        };
        SeekTime.ViewSetOnTouchListener(TheView);

        View carInfo = TheView.findViewById(R.id.carinfo);
        FuncCarInfo.Init(MyActivity, carInfo);

        TheView.findViewById(R.id.CarMsg).setOnClickListener(OnTapCarMsg);
    }

    /**
     * Only INVISIBLE counts as hidden, so any other state, including GONE, takes the hide branch.
     * Showing the map redraws it from the report saved by the last DrawMap call.
     */
    public void DispWeizhi() {
        if (theMap.getVisibility() == View.INVISIBLE) {
            Chart.setVisibility(View.INVISIBLE);
            theMap.setVisibility(View.VISIBLE);
            DrawMap(RaldaToMap, RaldaToAnylizerMap);
        } else {
            theMap.setVisibility(View.INVISIBLE);
            Chart.setVisibility(View.VISIBLE);
        }
    }

    void ScrollenableMapView(boolean enabled) {
        AMap mAMap = mapView.getMap();
        UiSettings mUiSettings = mAMap.getUiSettings();
        mUiSettings.setAllGesturesEnabled(enabled);
    }

    public void DrawMap(Proto1Che8.TRPMTestReport RaldaTo, CRPMTestReportAnylizer RaldaToAnylizer) {
        // remember the report, so that showing the map draws it; while the map is hidden, only remember it
        RaldaToMap = RaldaTo;
        RaldaToAnylizerMap = RaldaToAnylizer;
        if (theMap.getVisibility() == View.INVISIBLE) {
            MapNeedToRefresh = true;
            return;
        }
        if (RaldaTo == null)
            return;
        MapNeedToRefresh = false;
        MapDrvRoute.DrawMap(RaldaTo, RaldaToAnylizer);
        // Gestures are enabled after each draw, so the drawn route can be panned and zoomed.
        ScrollenableMapView(true);
    }

    /**
     * With several stored reports, the list is shown instead of picking one. With exactly one,
     * index 0 is shown after the DelayDisp pause. With none, RPMTestIdx is left at -1 and nothing
     * is shown.
     */
    public void StopWorkDisp() {
        if (CTodayString.Instance().StorageDetail == null)
            return;
        CStorageDetail StorageDetail = CTodayString.Instance().StorageDetail;
        if (StorageDetail.getRaldaToCount() > 1) {
            DispDetectionList();
            return;
        }
        RPMTestIdx = StorageDetail.getRaldaToCount() - 1;
        if (RPMTestIdx < 0)
            return;
        DelayDisp();
    }

    @Override
    public void Disp() {
        ClearDisp();
        DispFinger();
        final Proto1Che8.TRPMTestReport RaldaTo = GetRaldaTo();
        // With no report available, the widgets just cleared stay empty.
        if (RaldaTo == null) {
            return;
        }
        DispRaldaTo(GetRPMTestIdx(), RaldaTo);
    }

    void ClearDisp() {
        DispTestData.ClearDisp();
        detection_title.setText("");
        remark.setText("");
        phone.setText("");
        DispChart.Clear();
        FuncCarInfo.ClearDisp();
    }

    CFuncCarInfo FuncCarInfo = new CFuncCarInfo();

    public void Disp(CCalcResults CalcResults, CCalcResultCollector CalcResultCollector) {
        // Live results are skipped while the chart is not shown, for example while the map covers
        // its area.
        if (!Chart.isShown())
            return;
        // The title uses the current clock time rather than a stored report time.
        String tt = CSeekBase.FormatTimeStamp(System.currentTimeMillis());
        detection_title.setText(tt);
        DispTestData.Disp(CalcResults, CalcResultCollector, true);
        FuncCarInfo.Disp(2, 0);
        // build() takes a snapshot of the collector's report builder on each call. The snapshot is
        // analysed with index -1, whereas stored reports use their own index.
        Proto1Che8.TRPMTestReport RaldaTo = CalcResultCollector.RaldaTo.RaldaTo.build();
        CRPMTestReportAnylizer RaldaToAnylizer = new CRPMTestReportAnylizer(RaldaTo, -1);
        DispChart.DispRaldaTo(RaldaTo, RaldaToAnylizer);
    }

    public void DispRaldaTo(int RPMTestIdx, final Proto1Che8.TRPMTestReport RaldaTo) {
        String ttstring = CSeekBase.FormatTimeStamp(RaldaTo.getTimeStamp());
        detection_title.setText(ttstring);
        if (CTodayString.Instance().GetStorageDetail() != null)
            phone.setText(CTodayString.Instance().GetStorageDetail().GetPhoneModel());
        // The remark is the description, followed by "-" and the position when one exists; for
        // example, desc "A" with position "B" gives "A-B", and a position alone gives "-B".
        ttstring = "";
        if (RaldaTo.hasDesc())
            ttstring = RaldaTo.getDesc();
        if (RaldaTo.hasPosition()) {
            ttstring += "-";
            ttstring += RaldaTo.getPosition();
        }
        remark.setText(ttstring);
        FuncCarInfo.Disp(1, RPMTestIdx);

        CRPMTestReportAnylizer RaldaToAnylizer = new CRPMTestReportAnylizer(RaldaTo, RPMTestIdx);
        mAnylizer = RaldaToAnylizer;
        DispChart.DispRaldaTo(RaldaTo, RaldaToAnylizer);
        DispTestData.DispRaldaTo(RaldaTo, RaldaToAnylizer);
        DrawMap(RaldaTo, RaldaToAnylizer);
    }

    public void DispDetectionList() {
    }

    View.OnClickListener OnTapCarMsg = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // RPMTestIdx is read at tap time, so the detail page opens for whichever report was
            // seeked to last.
            CTestDataDetailQuery DetailQuery = new CTestDataDetailQuery(null);
            DetailQuery.TestDataSeq = -1;
            DetailQuery.datenum = (int) CTodayString.Instance().GetDateNum();
            DetailQuery.uid2 = "";
            DetailQuery.RaldaToIdx = RPMTestIdx;

            ActivityCommon.CreateNew(DetailQuery);
        }
    };
}
