/*
 * The report tab. It creates a CFuncReportSummery, initialises it on the report_summery view in
 * onCreateView, and wires two pairs of buttons: one pair shares a screenshot, the other opens the
 * customer-service popup. Share asks for storage permission and does its capture inside the
 * callback. FuncFragmentManager calls Disp on the public ReportSummery and calls Share from its
 * share dispatcher.
 */
package com.IxneRel.FuncList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.NorteTix.CFuncBeepPlayer;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.R;
import com.IxneRel.StartupPop.CStartupPopup;

import net.bravevel.app.base.BaseFragment;

public class FuncFragmentReport extends BaseFragment {

    /**
     * The summary object is created with the fragment, so callers can reach it before the view
     * exists, but it is initialised only in onCreateView.
     */
    public CFuncReportSummery ReportSummery = new CFuncReportSummery();

    View ViewSummery;
    View.OnClickListener onReportScreen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ReportScreen();
        }
    };

    View.OnClickListener onCustomService = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Customer service needs the "GrantToUseM" permission. Without it, the payment popup
            // is shown instead and nothing else happens.
            if (false == CPayManager.Instance().IsGrantToUse("GrantToUseM")) {
                CStartupPopup.Instance().DispOptionStartUP("GrantToUseM", "需要网络，检查软件是否已经付费");
                return;
            }
            CStartupPopup.Instance().DispOptionStartUP("CustomService", "");
        }
    };

    ScrollView ScrollMain;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.func_detection_report_v2, container, false);

        ViewSummery = view.findViewById(R.id.report_summery);
        // ViewSummery and ScrollMain are the same view, found by the same id. The ScrollView cast
        // is the one Share captures.
        ScrollMain = (ScrollView)view.findViewById(R.id.report_summery);
        ReportSummery.Init(ViewSummery);

        view.findViewById(R.id.report_screen).setOnClickListener(onReportScreen);
        view.findViewById(R.id.report_screen2).setOnClickListener(onReportScreen);
        view.findViewById(R.id.custom_service).setOnClickListener(onCustomService);
        view.findViewById(R.id.custom_service2).setOnClickListener(onCustomService);

        return view;
    }

    public void Share(final boolean bLocalOnly) {
        CFuncCommon.DoReqPermissionSTORAGE(ScrollMain.getContext(), new Runnable() {
            @Override
            public void run() {
                // All four visibility changes run inside the permission callback, around
                // ShareView, so the command rows disappear only for the capture and come back even
                // when sharing is local. ScrollMain must already be set by onCreateView.
                ScrollMain.findViewById(R.id.report_cmd).setVisibility(View.GONE);
                ScrollMain.findViewById(R.id.report_cmd2).setVisibility(View.GONE);
                CFuncCommon.ShareView(ScrollMain, bLocalOnly);
                ScrollMain.findViewById(R.id.report_cmd).setVisibility(View.VISIBLE);
                ScrollMain.findViewById(R.id.report_cmd2).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Share itself hides both command rows while it takes the picture.
     */
    void ReportScreen() {
        // Plays the camera sound, then shares beyond the device, since bLocalOnly is false.
        CFuncBeepPlayer.Instance().PlayCamera();
        Share(false);
    }
}
