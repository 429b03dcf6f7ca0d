/*
 * Checks the merged motion events of all selected reports for abnormal jolts, then marks the
 * result on the page and draws a map for one such event. Calc runs in the constructor: for each
 * checked report it builds a CRPMTestReportAnylizer, adds that analyzer's SpeedSN count to
 * TotalNum and merges its XYAnylizer into the shared one. InitPage reads the id, IsAbnormal and
 * ErrInfo that Calc set. DispMap rebuilds an analyzer for the report that holds the event returned
 * by SeekAbNormalXYD.
 */
package com.IxneRel.C2Report;

import android.app.Activity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.PrisaTro.MathFunc;
import com.Proto1Che8.Proto1Che8.TRPMTestReport;
import com.RaldaTo.CMotionEvent;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CXYAnylizer;
import com.IxneRel.Common.AMapDrvRouteTrack;
import com.IxneRel.R;
import com.amap.api.maps2d.MapView;

public class CC2ReportXY {
    int TotalNum=0;
    boolean _NoData = false;
    boolean IsAbnormal = false;
    /**
     * id starts as the normal item l0 and switches to l1 only when Calc finds abnormal events.
     */
    int id = R.id.l0;
    String ErrInfo = "";
    CXYAnylizer XYAnylizer = new CXYAnylizer(0, 0L);
    public CC2ReportXY(){
        Calc();
    }
    boolean NoneData(){
        return _NoData;
    }
    int AbNormal(){
        if (_NoData)
            return 0;
        return IsAbnormal?1:0;
    }
    int Calc(){

        CStorageDetail sd = CC2ReportMng.Instance().StorageDetail;
        int n = sd.getRaldaToCount();
        for (int i = 0; i < n; i++) {
            TRPMTestReport raldato = sd.getRaldaTo(i);
            if (raldato == null)
                continue;
            if (!raldato.hasStartworkingSeq())
                continue;
            if (!CC2ReportMng.Instance().GetChecked(raldato.getStartworkingSeq()))
                continue;
            CRPMTestReportAnylizer anl = new CRPMTestReportAnylizer(raldato,i);
            TotalNum+=anl.SpeedSN.GetNum();
            XYAnylizer.Merge(anl.XYAnylizer);


        }
        // With fewer than 600 speed samples in total, the page has no data and the abnormal count
        // is not computed; 599 is still too few.
        if (TotalNum<600){
            _NoData = true;
            return 0;
        }
        // The message carries the count, so two events give a reason ending in "2次".
        int a_xyd_n = XYAnylizer.CalcAbnormalXYDNum();
        if (a_xyd_n>0){
            IsAbnormal = true;
            ErrInfo = String.format("测试异常原因:异常顿挫（不是刹车引起）%d次", a_xyd_n);
            id = R.id.l1;
        }

        return 0;
    }
    /**
     * With no data this returns early and leaves the nodata view visible. When abnormal, the
     * reason text is shown and the map is drawn; when normal, the result is hidden and the map is
     * drawn.
     */
    void InitPage(View rootView,Activity act){
        if (NoneData()) {
            return;
        }
        rootView.findViewById(R.id.nodata).setVisibility(View.GONE);

        CheckedTextView view = (CheckedTextView)rootView.findViewById(id) ;
        view.setChecked(true);
        if (IsAbnormal) {
            DispMap(rootView);
            TextView tv = (TextView)rootView.findViewById(R.id.resultinfo);
            tv.setText(ErrInfo);
        }else {
            rootView.findViewById(R.id.result).setVisibility(View.INVISIBLE);
            DispMap(rootView);
        }

    }
    /**
     * Nothing is drawn when no abnormal event is found or when the event's report index does not
     * resolve to a stored report.
     */
    void DispMap(View rootView){
        CStorageDetail sd = CC2ReportMng.Instance().StorageDetail;
        CMotionEvent mt = XYAnylizer.SeekAbNormalXYD();
        if (mt==null)
            return;
        TRPMTestReport raldato = sd.getRaldaTo(mt.RaldaToIdx);
        if (raldato==null)
            return;
        // A fresh analyzer is built for this report alone, with the same StorageDetail index that
        // Calc used, and is passed with the report to the route track.
        CRPMTestReportAnylizer anl = new CRPMTestReportAnylizer(raldato,mt.RaldaToIdx);
        AMapDrvRouteTrack r = new AMapDrvRouteTrack();
        r.Init((MapView)rootView.findViewById(R.id.AMapViewDrv));
        r.DrawMap(raldato,anl);
    }
    String GetTestName(TRPMTestReport raldato){
        String name = "";
        name += MathFunc.LongTime2Str(raldato.getTimeStamp(), "HH:mm");
        name += "-";
        name += raldato.getDesc();
        return name;
    }

}
