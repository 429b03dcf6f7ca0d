/*
 * Drives a two-page MyScrollLayout that switches between the record list and detection results.
 * StopWorkDisp and the summary query callback snap to page 0, show the day selector and re-query
 * CFuncRPMTestList. Disp with results snaps to page 1, hides the selector and passes the results
 * to CFuncDetection. Tapping the selector starts a CTestSummeryQuery whose completion runs
 * queryRunnable.
 */
package com.IxneRel.FuncList;

import android.view.View;

import com.AndKernel.CCalcResults;
import com.NorteTix.CCalcResultCollector;
import com.IxneRel.Common.MyScrollLayout;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.IxneRel.Today.CTestSummeryQuery;

public class CScrollDetection {
    View SelectDay = null;
    MyScrollLayout ScrollDetection;
    CFuncRPMTestList FuncRPMTestList;
    CFuncDetection FuncDetection;

    public CScrollDetection(MainActivity Owner) {
        View Detail = Owner.findViewById(R.id.scroll_detection);
        // InitId runs first so SelectDay is set before queryRunnable or StopWorkDisp can touch it.
        InitId(Detail);
        ScrollDetection = (MyScrollLayout) Detail.findViewById(R.id.ScrollFuncDetection);
        FuncRPMTestList = new CFuncRPMTestList(Owner);
        FuncDetection = new CFuncDetection(Owner);
    }
    public void DoDispTestSummery() {
        CTestSummeryQuery.CreateNew(queryRunnable);
    }
    Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            ScrollDetection.snapToScreen(0);
            SelectDay.setVisibility(View.VISIBLE);
            FuncRPMTestList.Query();
        }
    };

    public void InitId(View Detail) {
        SelectDay = Detail.findViewById(R.id.selectday);
        SelectDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoDispTestSummery();
            }
        });
    }

    /**
     * Redraws the detection view without changing page or selector visibility.
     */
    public void Disp() {
        FuncDetection.Disp();
    }

    public void SeekRPMTestIdx(int RPMTestIdx) {
        FuncDetection.SeekRPMTestIdx(RPMTestIdx);
    }

    public void StopWorkDisp() {
        ScrollDetection.snapToScreen(0);
        FuncRPMTestList.Query();
        SelectDay.setVisibility(View.VISIBLE);
    }

    public void Disp(CCalcResults Results, CCalcResultCollector Collector) {
        ScrollDetection.snapToScreen(1);
        SelectDay.setVisibility(View.INVISIBLE);
        FuncDetection.Disp(Results, Collector);
    }
}
