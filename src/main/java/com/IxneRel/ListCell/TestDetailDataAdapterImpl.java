/*
 * Fills one test-detail row from a JSON object. InitId binds eight text views once, and Disp reads
 * the speed, rpm, vibration, resonance and resistance values and turns each into display text. Two
 * of these fields fall back to other keys when their preformatted string is empty.
 */
package com.IxneRel.ListCell;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class TestDetailDataAdapterImpl extends AdapterIxneRelCommon
{
    TextView WavRPM; TextView SensorRPM;
    TextView rpmpsd; TextView runningrpmpsd;
    TextView sumpsd;
    TextView xyd;
    TextView CiZhen; // 磁阻时间
    TextView AvgSpeed;

    @Override
    public void Disp(Object o, View View) {
        JSONObject data = JSONObject.class.cast(o);
        // <车辆实时转速,罗盘实时转速>
        int VRPM = Util.CheckNull(data.getInteger("WavRPM"));
        // An rpm of 0 or less shows a dash; otherwise the jitter is appended, e.g. WavRPM 850 and
        // RPMJitter 20 give "850±20".
        if (VRPM > 0)
        {
            int RPMJitter = Util.CheckNull(data.getInteger("RPMJitter"));
            String TempS = String.format("%d±%d", VRPM, RPMJitter);
            WavRPM.setText(TempS);
        }else WavRPM.setText("-");

        int SRPM = Util.CheckNull(data.getInteger("SensorRPM"));
        SensorRPM.setText(String.valueOf(SRPM));

        // 平均车速
        int AvgSpeedV = Util.CheckNull(data.getInteger("AvgSpeed"));
        AvgSpeed.setText(String.valueOf(AvgSpeedV));

        // 磁阻时间
        int CiZhenV = Util.CheckNull(data.getInteger("CiZhen"));
        CiZhen.setText(String.valueOf(CiZhenV));

        // 振动幅值
        int PSD = Util.CheckNull(data.getInteger("RPMPSD"));
        // Both vibration values are handed with their views to shared CFuncBase helpers instead of
        // being set here.
        CFuncBase.DispRPMPSD(rpmpsd, PSD, true);

        int RunningRPMPSD = Util.CheckNull(data.getInteger("RunningRPMPSD"));
        CFuncBase.DispRunningRPMPSD(runningrpmpsd, RunningRPMPSD, true);

        // 总谐振时间, 无SumPSD时显示ResonanceSec秒数
        String ResonanceSec;
        String SumPSDTemp = Util.CheckNull(data.getString("SumPSD"));
        // With no SumPSD text, ResonanceSec is shown as seconds, e.g. 45 becomes "45秒"; a
        // non-empty SumPSD is shown as given.
        if (SumPSDTemp.isEmpty())
        {
            int Sec = Util.CheckNull(data.getInteger("ResonanceSec"));
            ResonanceSec = String.format("%d秒", Sec);
        }else ResonanceSec = SumPSDTemp;
        sumpsd.setText(ResonanceSec);

        // 行驶阻力
        String xydV = Util.CheckNull(data.getString("XYD"));
        // With no XYD text, the heavy and light counts are joined, e.g. XYDH 3 and XYDL 1 give
        // "3重1轻".
        if (xydV.isEmpty())
        {
            int xydVH = Util.CheckNull(data.getInteger("XYDH"));
            int xydVL = Util.CheckNull(data.getInteger("XYDL"));
            xydV = String.format("%d重%d轻", xydVH, xydVL);
        }
        xyd.setText(xydV);
    }

    /**
     * Must run before Disp, which writes into every view bound here.
     */
    @Override
    public void InitId(View View) {
        WavRPM = (TextView)View.findViewById(R.id.WavRPM);
        SensorRPM = (TextView)View.findViewById(R.id.SensorRPM);
        CiZhen = (TextView)View.findViewById(R.id.CiZhen); // 磁阻时间
        AvgSpeed = (TextView)View.findViewById(R.id.AvgSpeed);
        rpmpsd = (TextView)View.findViewById(R.id.RPMPSD);
        runningrpmpsd = (TextView)View.findViewById(R.id.RunningRPMPSD);
        sumpsd = (TextView)View.findViewById(R.id.SumPSD);
        xyd = (TextView)View.findViewById(R.id.XYD);// 行驶阻力
    }

    @Override
    public int GetLayoutId() {
        return R.layout.cell_testdetail;
    }
}
