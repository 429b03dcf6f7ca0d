/*
 * Fills four text views on a running-test screen with the RPMPSD value, the average speed, the
 * total PSD seconds and the heavy/light counts. The data can come from an analyzer report, a saved
 * JSON object, or live calculation results. The views stay null until InitId binds them, so InitId
 * must run before any Disp or ClearDisp call.
 */
package com.IxneRel.Common;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.AndKernel.CCalcResults;
import com.NorteTix.CCalcResultCollector;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class CDispDataRunningTest {

    /**
     * Each Disp overload and ClearDisp dereferences these views without a null check.
     */
    private TextView     rpmpsd;
    private TextView     AvgSpeed;
    private TextView     sumpsd;
    private TextView     xyd;


    public CDispDataRunningTest() {

        rpmpsd        = null;
        AvgSpeed      = null;
        sumpsd        = null;
        xyd           = null;
	}


    public void InitId(View view)
    {
        rpmpsd        = (TextView) view.findViewById(R.id.rpmpsd);
        AvgSpeed      = (TextView) view.findViewById(R.id.AvgSpeed);
        sumpsd        = (TextView) view.findViewById(R.id.sumpsd);
        xyd           = (TextView) view.findViewById(R.id.xyd);
    }

    /**
     * Sets the placeholder state: the two value fields show a dash and the two count fields go
     * blank. The report overload of Disp leaves the screen in this state when it returns early.
     */
    public void ClearDisp()
    {
        rpmpsd      .setText("-");
        AvgSpeed    .setText("-");
        sumpsd      .setText("");
        xyd         .setText("");
    }

    public void Disp(CRPMTestReportAnylizer anyliz)
    {
        ClearDisp();

        // A negative running value means there is no result, so the cleared placeholders stay on
        // screen.
        if(anyliz.RPMPSDAnylizer.RunningRPMPSD<0)
        {
            return;
        }
        String text = Integer.toString(anyliz.RPMPSDAnylizer.RunningRPMPSD);
        rpmpsd.setText(text);

        // When the analyzer's G average is under 8, the value is struck through. For example, 7.5
        // strikes it and 8.0 shows it plain. The else branch resets the flags because the paint
        // keeps whatever flags an earlier call set.
        if(anyliz.GAvg.GetAvg()<8)
        {
            rpmpsd.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        }
        else
        {
            rpmpsd.getPaint().setFlags(0);
        }
        rpmpsd.setTextColor(Color.RED);

        AvgSpeed.setText(String.valueOf(anyliz.GetAvgGPSSpeed()));
        // The sum shows a count with a seconds suffix, and xyd shows the heavy count first and
        // then the light count.
        sumpsd.setText("共" + String.valueOf(anyliz.XYAnylizer.SumPSDTotal.GetNum()) +"秒");
        xyd.setText(String.format("%d重%d轻", anyliz.XYAnylizer.XYDH.GetNum(), anyliz.XYAnylizer.XYDL.GetNum()));

        String tips = getTipsRPMPSD(anyliz);
        if (anyliz.GetRPMPSD()>0)
        {
            tips += "*";
        }
    }

    /**
     * Shows values already formatted in a saved record, each passed through Util.CheckNull. Unlike
     * the report overload, it does not clear first or change the paint flags or the colour.
     */
    public void Disp(JSONObject obj)
    {
        rpmpsd        .setText(Util.CheckNull(obj.getString("RRPMPSD")));
        AvgSpeed      .setText(Util.CheckNull(obj.getString("AvgSpeed")));
        sumpsd        .setText(Util.CheckNull(obj.getString("RSumPSD")));
        xyd           .setText(Util.CheckNull(obj.getString("RXYD")));
    }

    /**
     * The speed average is truncated to an int, so 42.9 shows as 42. The sum here is a bare
     * number, without the seconds suffix that the report overload adds.
     */
    public void Disp(CCalcResults results, CCalcResultCollector DataCollector, boolean IsS3S4)
    {
        rpmpsd        .setText(String.format("%d" , results.ResultSensor.RPMPSD));

        int speed = (int) DataCollector.RealTimeCalc.GPSSpeedAvg.GetAvg();
        AvgSpeed      .setText(String.format("%d" , speed));

        int sumpsdnum = DataCollector.RealTimeCalc.XYAnylizer.SumPSDTotal.GetNum();
        sumpsd        .setText(String.format("%d" , sumpsdnum));

        int xydh = DataCollector.RealTimeCalc.XYAnylizer.XYDH.GetNum();
        int xydl = DataCollector.RealTimeCalc.XYAnylizer.XYDL.GetNum();
        xyd           .setText(String.format("%d重%d轻" , xydh, xydl));
    }

    /**
     * Picks a tip by running value: below 3000 is normal, 3000 to 7999 warns of mild wear or
     * imbalance, and 8000 and up warns of a risk. For example, 5000 gets the middle message.
     */
    static public String getTipsRPMPSD(CRPMTestReportAnylizer Anylyz)
    {
        if(Anylyz.RPMPSDAnylizer.RunningRPMPSD<3000)
        {
            return "行驶抖动<3000，正常";
        }
        else if(Anylyz.RPMPSDAnylizer.RunningRPMPSD<8000)
        {
            return "行驶抖动>3000,轮胎轻微磨损或动不平衡，请关注";
        }
        else
        {
            return "行驶抖动>8000,潜在安全隐患，(或手机未放稳)";
        }
    }
}
