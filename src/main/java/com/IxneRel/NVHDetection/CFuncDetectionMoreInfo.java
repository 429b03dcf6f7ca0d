/*
 * Shows the details of one stored RPM test report. The report is picked by index from the shared
 * CTodayString storage and wrapped in a CRPMTestReportAnylizer. The car info, vibration values,
 * engine findings and advice text are then written into the layout's text views. The constructor
 * keeps the index and registers with ActivityCommon. Init(ActivityCommon) passes the window's
 * decor view to Init(View), which binds every view and then calls Disp. The display methods write
 * to the bound views without null checks, so Disp needs Init to have run first.
 */
package com.IxneRel.NVHDetection;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CCarMsg;
import com.RaldaTo.CEngineAnylizer;
import com.RaldaTo.CRPMJitterAnylizer;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Common.ActivityCommonFunc;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.Main.CSeekBase;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.R;

public class CFuncDetectionMoreInfo implements ActivityCommonFunc {
    View rootmain;
    TextView AvgSpeed_2,RPM_2,RPMSensor_2,RPMPSD_2,CiZhen_2;
    TextView RPMPSD_Desc,CiZhen_Desc;
    TextView CylinderMiss,CylinderMissDesc,RPMJitter,RPMJitterDesc;
    TextView HotCar,CarAge,CarType,carModel;
    TextView CylinderNumWav,CylinderNumSensor;
    TextView SCarMsg,ECarMsg,RCarMsg;
    TextView LFPSD,LFPSDDesc,MFPSD,MFPSDDesc,HFPSD,HFPSDDesc;
    TextView detection_title;
    /**
     * Layout text of SCarMsg, read in Init before any display writes to the view, so DispRPMPSD
     * can put it back when the report has no data.
     */
    CharSequence DefaultSCarMsg,DefaultECarMsg;
    public int datenum = 0;
    /**
     * Only DispEngine writes this, and only to true: it is set when misfire is detected by either
     * method or when idle jitter events exist.
     */
    boolean NoEngineGood = false;
    /**
     * Index of the report inside CTodayString's StorageDetail; DispImpl passes it both to
     * getRaldaTo and to the analyzer.
     */
    int RPMTestIdx;

    /**
     * Keeps the report index, then hands this object to ActivityCommon.CreateNew.
     */
    public CFuncDetectionMoreInfo(int rpmTestIdx){
        RPMTestIdx = rpmTestIdx;
        ActivityCommon.CreateNew(this);
    }

    public void Init(View view) {
        rootmain = view;
        View v = rootmain;
        detection_title = (TextView) v.findViewById(R.id.detection_title);
        AvgSpeed_2 = (TextView) v.findViewById(R.id.AvgSpeed_2);
        RPM_2 = (TextView) v.findViewById(R.id.RPM_2);
        RPMSensor_2 = (TextView) v.findViewById(R.id.RPMSensor_2);
        RPMPSD_2 = (TextView) v.findViewById(R.id.RPMPSD_2);
        RPMPSD_Desc = (TextView) v.findViewById(R.id.RPMPSD_Desc);
        CiZhen_2 = (TextView) v.findViewById(R.id.CiZhen_2);
        CiZhen_Desc = (TextView) v.findViewById(R.id.CiZhen_Desc);
        SCarMsg = (TextView) v.findViewById(R.id.SCarMsg);
        DefaultSCarMsg = SCarMsg.getText();
        RCarMsg = (TextView) v.findViewById(R.id.RCarMsg);
        CylinderMiss = (TextView) v.findViewById(R.id.CylinderMiss);
        CylinderMissDesc = (TextView) v.findViewById(R.id.CylinderMissDesc);
        RPMJitter = (TextView) v.findViewById(R.id.RPMJitter);
        RPMJitterDesc = (TextView) v.findViewById(R.id.RPMJitterDesc);

        ECarMsg = (TextView) v.findViewById(R.id.ECarMsg);
        DefaultECarMsg = ECarMsg.getText();
        CarType = (TextView) v.findViewById(R.id.CarType);
        CarAge = (TextView) v.findViewById(R.id.CarAge);
        carModel = (TextView) v.findViewById(R.id.carModel);
        CylinderNumWav = (TextView) v.findViewById(R.id.CylinderNumWav);
        CylinderNumSensor = (TextView) v.findViewById(R.id.CylinderNumSensor);
        HotCar = (TextView) v.findViewById(R.id.HotCar);

        LFPSD = (TextView)v.findViewById(R.id.LFPSD);
        LFPSDDesc = (TextView)v.findViewById(R.id.LFPSDDesc);
        MFPSD = (TextView)v.findViewById(R.id.MFPSD);
        MFPSDDesc = (TextView)v.findViewById(R.id.MFPSDDesc);
        HFPSD = (TextView)v.findViewById(R.id.HFPSD);
        HFPSDDesc = (TextView)v.findViewById(R.id.HFPSDDesc);

        Disp();
    }

    /**
     * Leaves the three car fields unchanged when the views are not bound yet, the report is null,
     * or the report has no car model set.
     */
    private void DispCarInfo(Proto1Che8.TRPMTestReport report) {

        if(CarType == null)
            return;
        if(report == null)
            return;
        if(!report.hasCarModel())
            return;

        CarType.setText(report.getCarType());
        carModel.setText(report.getCarModel());
        CarAge.setText(report.getCarAge());
    }

    public void Disp(){
        DispImpl();
    }

    /**
     * Does nothing when no storage detail is loaded. Otherwise the title shows the report's
     * formatted timestamp, with a VIP icon of size 16 in front for VIP or yearly VIP members. The
     * three Disp methods that follow each fill their own group of views.
     */
    public void DispImpl() {
        if(CTodayString.Instance().StorageDetail == null)
            return;

        Proto1Che8.TRPMTestReport raldaTo = CTodayString.Instance().StorageDetail.getRaldaTo(RPMTestIdx);
        CRPMTestReportAnylizer RaldaToAnylizer = new CRPMTestReportAnylizer(raldaTo, RPMTestIdx);

        DispCarInfo(RaldaToAnylizer.mRaldaTo);
        String DatetimeString = CSeekBase.FormatTimeStamp(raldaTo.getTimeStamp());
        if(CPayManager.Instance().IsVIPOrYearVIP()){
            SpannableStringBuilder sp = CAutoApp.PackImage(R.drawable.vip, 16);
            sp.append(DatetimeString);
            detection_title.setText(sp);
        } else {
            detection_title.setText(DatetimeString);
        }

        DispRPMPSD(RaldaToAnylizer);
        DispRunning(RaldaToAnylizer.mRaldaTo, RaldaToAnylizer);
        DispEngine(RaldaToAnylizer.mRaldaTo, RaldaToAnylizer);
    }

    /**
     * The band averages are divided by 1000 before showing. For example, an average of 1500 shows
     * as "1.5mm" for the low band and as "1.50mm" for the mid and high bands. The low band has no
     * message of its own, so it shows "-".
     */
    private void DispRunning(Proto1Che8.TRPMTestReport raldaTo, CRPMTestReportAnylizer reportAnylizer) {
        //avg

        LFPSD.setText(String.format("%.1fmm", reportAnylizer.RPMPSDAnylizer.LFPSDAvg.GetAvg()/1000.0));
        MFPSD.setText(String.format("%.2fmm", reportAnylizer.RPMPSDAnylizer.MFPSDAvg.GetAvg()/1000.0));
        HFPSD.setText(String.format("%.2fmm", reportAnylizer.RPMPSDAnylizer.HFPSDAvg.GetAvg()/1000.0));

        LFPSDDesc.setText("-");

        MFPSDDesc.setText(reportAnylizer.RPMPSDAnylizer.MFPSDMsg());

        HFPSDDesc.setText(reportAnylizer.RPMPSDAnylizer.HFPSDMsg());
    }

    /**
     * Removes at most one trailing newline, so "a\n\n" becomes "a\n". An empty string comes back
     * unchanged. The tip builders below end each line with "\n", and this drops the last one
     * before display.
     */
    static String Trim(String msg){
        if(msg.isEmpty())
            return msg;

        int Len = msg.length();
        int LastIdx = Len-1;
        if(msg.substring(LastIdx).equalsIgnoreCase("\n"))
            msg = msg.substring(0, LastIdx);
        return msg;
    }

    void DispRPMPSD(CRPMTestReportAnylizer RaldaToAnylizer) {
        CEngineAnylizer EngineAnylizer = RaldaToAnylizer.EngineAnylizer;
        int RPMPSD = RaldaToAnylizer.GetRPMPSD();
        // A value of zero or below is treated as no data. Both value fields show the no-data text,
        // the descriptions are cleared, and SCarMsg goes back to its layout default.
        if(RPMPSD <=0){
            RPMPSD_2.setText("无数据");
            RPMPSD_Desc.setText("");
            CiZhen_2.setText("无数据");
            CiZhen_Desc.setText("");
            SCarMsg.setText(DefaultSCarMsg);
            return;
        }
        RPMPSD_2.setText(String.format("%d", RPMPSD));
        // The bands include their upper bound. For example, 200 counts as the best band, 350 as
        // the second and 1000 as the third, and anything above 1000 is abnormal.
        if(RPMPSD<=200)
            RPMPSD_Desc.setText("<200，优秀");
        else if(RPMPSD<=500)
            RPMPSD_Desc.setText("<500，小抖正常");
        else if(RPMPSD<=1000)
            RPMPSD_Desc.setText("<1000，正常范围");
        else
            RPMPSD_Desc.setText(">1000，异常");

        // The sum is judged against twice the main value. With RPMPSD 300, a sum of 599 counts as
        // reasonable, while 600 or more counts as high.
        int SumPSD = RaldaToAnylizer.SumPSDBest();
        CiZhen_2.setText(String.format("%d", SumPSD));
        if(SumPSD < RPMPSD*2)
            CiZhen_Desc.setText("<主振2倍，合理");
        else
            CiZhen_Desc.setText(">主振2倍，幅度偏高");

        Proto1Che8.TRPMTestReport raldaTo = RaldaToAnylizer.mRaldaTo;
        // Only the second element of the returned array is used; it becomes the first line of the
        // tips.
        String[] StoppingRPMPSDResult = CCarMsg.TipsStoppingRPMPSD(raldaTo.getCarType(), raldaTo.getPosition(), RaldaToAnylizer.GetRPMPSD());

        String Tips = "";
        String CarStyle = "";
        Tips = String.format("%s%s\n", CarStyle, StoppingRPMPSDResult[1]);

        // Further advice lines are appended, each ending in a newline. One is added when the phone
        // position is not the gear lever, and one when the jitter analyzer reports a cold car.
        // Then exactly one air-conditioning line is added: switch it off if it was on, switch it
        // on if it was off, or try other positions and modes when neither is mentioned.
        if(!raldaTo.getPosition().contains("档把")){
            Tips = String.format("%s%s", Tips, "请手机放档把再次测试确认\n");
        }

        if(RaldaToAnylizer.RPMJitterAnylizer.HotCar.contains("冷车")){
            Tips = String.format("%s%s", Tips, "冷车检测，请热车后再次测试确认\n");

        }
        if(raldaTo.getDesc().contains("开空调")){
            Tips = String.format("%s%s", Tips, "关空调对比测试可获得更多车况\n");
        }else if(raldaTo.getDesc().contains("关空调")){
            Tips = String.format("%s%s", Tips, "开空调对比测试可获得更多车况\n");
        }else {
            Tips = String.format("%s%s\n", Tips, "可尝试不同位置和模式，获得更多数据");
        }

        Tips = Trim(Tips);

        SCarMsg.setText(Tips);
    }

    /**
     * Fills the misfire, idle jitter, engine temperature and cylinder-count views, then builds the
     * engine tips shown in ECarMsg.
     */
    void DispEngine(Proto1Che8.TRPMTestReport VoiceReport, CRPMTestReportAnylizer RaldaToAnylizer) {
        CEngineAnylizer EngineAnylizer = RaldaToAnylizer.EngineAnylizer;
        String Tips1="";
        String Tips2="";
        String Tips3="";
        // When both the sound (Wav) and the sensor counts are positive, both are shown as
        // "wav/sensor", for example "3/2秒". When only one is positive, that count is shown with a
        // possible-false-alarm note naming the method that fired.
        if (EngineAnylizer.CylinderMissSensor > 0 && EngineAnylizer.CylinderMissWav > 0) {
            CylinderMiss.setText(String.format("%d/%d秒", EngineAnylizer.CylinderMissWav, EngineAnylizer.CylinderMissSensor));
            CylinderMissDesc.setText("异常");
            NoEngineGood = true;
            Tips1 = "音测、振测同步检测到失火，首先检查点火系统，并用电脑读数据进行诊断\n";
        } else if (EngineAnylizer.CylinderMissSensor > 0 || EngineAnylizer.CylinderMissWav > 0) {
            CylinderMiss.setText(String.format("%d秒", EngineAnylizer.CylinderMissSensor+EngineAnylizer.CylinderMissWav));
            String Method = EngineAnylizer.CylinderMissSensor>0?"振测":"音测";
            CylinderMissDesc.setText(Method+"到失火，可能误报");
            NoEngineGood = true;
        } else {
            CylinderMiss.setText("0秒");
            CylinderMissDesc.setText("音测、振测都没有检测到失火，正常");
        }


        CRPMJitterAnylizer RPMJitterAnylizer = RaldaToAnylizer.RPMJitterAnylizer;
        // Jitter events are checked before the sample count, so events are reported even when
        // fewer than 40 RPM samples exist. With no events and fewer than 40 samples, the result is
        // shown as "?".
        if (RPMJitterAnylizer.MotionEventList.size()>0) {
            RPMJitter.setText(RPMJitterAnylizer.MotionEventList.size()+"次");
            RPMJitterDesc.setText("异常");
            NoEngineGood=true;
            Tips2="怠速不稳，优先检查点火和燃油系统，并用电脑读数据流诊断\n";
        } else if (RPMJitterAnylizer.RPMWavList.size()<40){
            RPMJitter.setText("?");
            RPMJitterDesc.setText("数据不适合判断");
        }else {
            RPMJitter.setText("0次");
            RPMJitterDesc.setText("正常");
        }

        HotCar.setText(RPMJitterAnylizer.HotCar);

        // For each source, the 6-cylinder test runs before the 3-cylinder test, and "-" is shown
        // when neither matches.
        if (EngineAnylizer.IsCylinder6Wav())
            CylinderNumWav.setText("6缸");
        else if (EngineAnylizer.IsCylinder3Wav())
            CylinderNumWav.setText("3缸");
        else
            CylinderNumWav.setText("-");
        if (EngineAnylizer.IsCylinder6Sensor())
            CylinderNumSensor.setText("6缸");
        else if (EngineAnylizer.IsCylinder3Sensor())
            CylinderNumSensor.setText("3缸");
        else
            CylinderNumSensor.setText("-");

        // The misfire advice comes before the jitter advice; Tips3 stays empty here. After that,
        // the insufficient-data note takes priority over the note about driving interference.
        String Tips = String.format("%s%s%s", Tips1, Tips3, Tips2);
        if(!EngineAnylizer.IsEngineEnoughData())
            Tips = Tips+"测试数据不足或受行驶干扰";
        else if(RaldaToAnylizer.RunningRPMPSD()>0)
            Tips = Tips+"数据受行驶影响，请怠速静测排除干扰";

        Tips = Trim(Tips);
        ECarMsg.setText(Tips);

    }


    @Override
    public void Init(ActivityCommon activityCommon) {
        // Views are looked up in the window's decor view, so every id Init(View) uses must exist
        // in the layout returned by GetLayoutId.
        Init(activityCommon.getWindow().getDecorView());
    }

    @Override
    public int GetLayoutId() {
        return R.layout.func_detection_moreinfo;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public String getActionBarTitle() {
        return null;
    }

    @Override
    public boolean haveSpinner() {
        return false;
    }

}
