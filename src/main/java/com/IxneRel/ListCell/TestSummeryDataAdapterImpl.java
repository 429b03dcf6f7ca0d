/*
 * Fills one test-summary list row from a JSONObject. InitId caches the row's five TextViews and
 * Disp writes the title and four readings into them, so InitId must run before Disp. Two readings
 * prefer a preformatted string and fall back to text built from numeric fields.
 */
package com.IxneRel.ListCell;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class TestSummeryDataAdapterImpl extends AdapterIxneRelCommon {
    TextView date;

    TextView rpmpsd;

    TextView runningrpmpsd;

    TextView sumpsd;

    TextView xyd;

    @Override
    public void Disp(Object ListData, View MainView) {
        JSONObject Func = (JSONObject)ListData;
        String Title = Util.CheckNull(Func.getString("Title"));

        date.setText(Title);

        // Util.CheckNull unwraps the possibly missing Integer to an int. The two steady-state
        // readings are then handed to CFuncBase helpers rather than set directly.
        int psd = Util.CheckNull(Func.getInteger("RPMPSD"));// 匀速稳态
        CFuncBase.DispRPMPSD(rpmpsd, psd, true);

        psd = Util.CheckNull(Func.getInteger("RunningRPMPSD"));
        CFuncBase.DispRunningRPMPSD(runningrpmpsd, psd, true);  // 行驶稳态

        String spsd = Util.CheckNull(Func.getString("SumPSD"));
        // If SumPSD is absent or empty, the text is built from ResonanceSec instead, so 12 becomes
        // "12秒".
        if(spsd.isEmpty()) {
            Integer sec = Func.getInteger("ResonanceSec");
            spsd =  String.format("%d秒", Util.CheckNull(sec));
        }
        sumpsd.setText(spsd); // 共振频率

        String xyds = Util.CheckNull(Func.getString("XYD"));// 行驶等效
        // The fallback joins the XYDH and XYDL counts, so h=3 and l=5 give "3重5轻".
        if(xyds.isEmpty()) {
            int h = Util.CheckNull(Func.getInteger("XYDH"));
            int l = Util.CheckNull(Func.getInteger("XYDL"));
            xyds =  String.format("%d重%d轻", h, l);
        }
        xyd.setText(xyds);


    }
    public void InitId(View MainView){
        date = (TextView) MainView.findViewById(R.id.date);
        rpmpsd = (TextView) MainView.findViewById(R.id.rpmpsd);
        runningrpmpsd = (TextView) MainView.findViewById(R.id.runningrpmpsd);
        sumpsd = (TextView) MainView.findViewById(R.id.sumpsd);
        xyd = (TextView) MainView.findViewById(R.id.xyd);
    }
    public int GetLayoutId(){return R.layout.cell_testsummery;}
}
