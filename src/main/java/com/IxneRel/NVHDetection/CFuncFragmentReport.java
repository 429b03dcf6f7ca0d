/*
 * Sets up the report summary screen. The constructor initialises CFuncReportSummery on the given
 * view, which must be a ScrollView, and wires two screenshot buttons and two customer-service
 * buttons to shared listeners. A screenshot tap plays a camera sound and then shares the whole
 * scroll content.
 */
package com.IxneRel.NVHDetection;

import android.view.View;
import android.widget.ScrollView;

import com.NorteTix.CFuncBeepPlayer;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.PermissionReqDialog;
import com.IxneRel.R;
import com.IxneRel.StartupPop.CStartupPopup;

//报告总结界面
public class CFuncFragmentReport {

    public CFuncReportSummery ReportSummery = new CFuncReportSummery();

    View ViewSummery;
    ScrollView ScrollMain;

    public CFuncFragmentReport(View view){
        ViewSummery = view;
        ScrollMain = (ScrollView) view;
        ReportSummery.Init(ViewSummery);

        view.findViewById(R.id.report_screen).setOnClickListener(onReportScreen);
        view.findViewById(R.id.report_screen2).setOnClickListener(onReportScreen);

        view.findViewById(R.id.custom_service).setOnClickListener(onCustomService);
        view.findViewById(R.id.custom_service2).setOnClickListener(onCustomService);
    }

    View.OnClickListener onReportScreen = new  View.OnClickListener(){
        @Override
        public void onClick(View v) {
            ReportScreen();
        }
    };

    View.OnClickListener onCustomService = new  View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Both service buttons open the same startup popup option.
            CStartupPopup.Instance().DispOptionStartUP("CustomService","");
        }
    };

    public void Share(final boolean NoShareOnly) {
        // The capture is handed to the storage permission request as a runnable, together with a
        // message telling the user why storage access is needed.
        PermissionReqDialog.DoReqPermissionSTORAGE(ScrollMain.getContext(),"应用将申请【存储/相册】权限，以用于保存分享截图文件",new Runnable(){
            @Override
            public void run() {
                ScrollMain.findViewById(R.id.report_cmd).setVisibility(View.GONE);
                ScrollMain.findViewById(R.id.report_cmd2).setVisibility(View.GONE);
                CFuncCommon.ShareView(ScrollMain,NoShareOnly);
                // The rows are made visible again right after ShareView returns, so they are
                // missing only from the captured picture.
                ScrollMain.findViewById(R.id.report_cmd).setVisibility(View.VISIBLE);
                ScrollMain.findViewById(R.id.report_cmd2).setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Share itself hides both command rows while it takes the picture.
     */
    void ReportScreen() {
        CFuncBeepPlayer.Instance().PlayCamera();
        Share(false);
    }
}
