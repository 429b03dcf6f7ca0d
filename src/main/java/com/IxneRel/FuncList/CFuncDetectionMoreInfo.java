/*
 * Fills a detail page for one stored RPM test record, one record at a time, with prev/next
 * navigation and a screenshot-share button. Each refresh first checks the "GrantToUseR" grant. It
 * then builds a fresh CFuncDetection over the same root view, which fills the base views and
 * yields the record's CRPMTestReportAnylizer. The page then fills three sections from that
 * analyzer: idle shake (DispRPMPSD), driving (DispRunning) and engine (DispEngine). Each section
 * compares measured counts and averages with fixed thresholds, sets a verdict text per value and
 * builds one advice message. Init must bind the TextView fields before any display call, since the
 * display methods write to them without null checks.
 */
package com.IxneRel.FuncList;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CCarMsg;
import com.RaldaTo.CEngineAnylizer;
import com.RaldaTo.CRPMJitterAnylizer;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.RaldaTo.Common.MathFunc;
import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Common.ActivityCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.R;

/**
 * A page plug-in for ActivityCommon: it supplies the layout id, binds its views from the
 * detection_moreinfo container and shows no action-bar title or spinner.
 */
public class CFuncDetectionMoreInfo implements ActivityCommonFunc {
    @Override
    public String getActionBarTitle() {
        return null;
    }
    @Override
    public boolean haveSpinner() {
        return false;
    }

    @Override
    public void Init(ActivityCommon instance) {
        Init(instance.findViewById(R.id.detection_moreinfo));
    }

    @Override
    public void onDestroy() {

    }
    @Override
    public int GetLayoutId() {
        return R.layout.func_detection_moreinfo_cmd;
    }

    /**
     * Not read or written elsewhere in this class.
     */
    public int datenum=0;
    /**
     * Set true by DispEngine on any cylinder-miss seconds, an RPM2 ratio of at least 20 or any
     * jitter event; nothing here sets it back to false.
     */
    boolean NoEngineGood=false;

    TextView AvgSpeed_2;
    TextView RPM_2;
    TextView RPMSensor_2;
    TextView RPMPSD_2;
    TextView RPMPSD_Desc;
    TextView CiZhen_2;
    TextView CiZhen_Desc;
    TextView SCarMsg;
    /**
     * Layout text captured in Init before any display call, so DispRPMPSD can put it back when a
     * record has no shake data.
     */
    CharSequence DefaultSCarMsg;

    TextView RunningRPMPSD_2;
    TextView RunningRPMPSD_Desc;
    TextView SumPSD_2;
    TextView SumPSDLevel;
    TextView SumPSDSpeed;
    TextView SumPSDReason;
    TextView SumPSD_Desc;
    TextView SumPSDLevel_Desc;
    TextView SumPSDSpeed_Desc;
    TextView RCarMsg;
    TextView XYH;
    TextView xyd;
    TextView XYH_Desc;
    TextView xyd_Desc;

    TextView CylinderMiss;
    TextView CylinderMissDesc;
    TextView RPM2Num;
    TextView RPM2NumDesc;
    TextView RPMJitter;
    TextView RPMJitterDesc;
    TextView ECarMsg;
    CharSequence DefaultECarMsg;
    TextView CarType;
    TextView CarAge;
    TextView carModel;
    TextView CylinderNumWav;
    TextView CylinderNumSensor;
    TextView HotCar;

    /**
     * The starting record index is stored before the page is handed to ActivityCommon.CreateNew,
     * so Disp reads it once Init runs.
     */
    public CFuncDetectionMoreInfo(int idx){
        RPMTestIdx=idx;
        ActivityCommon.CreateNew(this);
    }

    int RPMTestIdx;
    /**
     * Moves by diff and clamps to the stored records, showing a tip at either end. Example: with 5
     * records at index 4, +1 gives 5, which is clamped back to 4. At index 0, -1 gives -1, which
     * is clamped to 0.
     */
    public void DispNext(final int diff) {
        if (!CPayManager.Instance().IsGrantToUse("GrantToUseR")) return;
        //add diff
        RPMTestIdx += diff;
        if (RPMTestIdx < 0) {
            RPMTestIdx = 0;
            CAutoApp.ShortTips("已经到第1条记录");
        }

        // The lower clamp has already changed the index, but without stored detail the upper bound
        // is unknown, so nothing is redrawn.
        if (CTodayString.Instance().StorageDetail == null) return;

        if (RPMTestIdx >= CTodayString.Instance().StorageDetail.getRaldaToCount()) {
            CAutoApp.ShortTips("已经到最后1条记录");
            RPMTestIdx=CTodayString.Instance().StorageDetail.getRaldaToCount()-1;
        }
        Disp();
    }

    /**
     * Wires the prev, next and share buttons; the share action runs only inside the
     * storage-permission callback.
     */
    void InitCmd(final View rootmain){
        rootmain.findViewById(R.id.report_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DispNext(-1);
            }
        });
        rootmain.findViewById(R.id.report_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DispNext(+1);
            }
        });
        rootmain.findViewById(R.id.report_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CFuncCommon.DoReqPermissionSTORAGE(v.getContext(), new Runnable() {
                    @Override
                    public void run() {
                        // hide the command buttons while sharing the screenshot
                        final View btncmd=rootmain.findViewById(R.id.report_cmd);
                        btncmd.setVisibility(View.INVISIBLE);
                        CFuncCommon.ShareView(rootmain, false);
                        btncmd.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    View rootmain;

    /**
     * Keeps the root for later lookups in DispImpl, binds every field, then draws the current
     * record.
     */
    public void Init(View rootmain) {
        this.rootmain=rootmain;

        InitCmd(rootmain);

        AvgSpeed_2=(TextView)rootmain.findViewById(R.id.AvgSpeed_2);
        RPM_2=(TextView)rootmain.findViewById(R.id.RPM_2);
        RPMSensor_2=(TextView)rootmain.findViewById(R.id.RPMSensor_2);
        RPMPSD_2=(TextView)rootmain.findViewById(R.id.RPMPSD_2);
        RPMPSD_Desc=(TextView)rootmain.findViewById(R.id.RPMPSD_Desc);
        CiZhen_2=(TextView)rootmain.findViewById(R.id.CiZhen_2);
        CiZhen_Desc=(TextView)rootmain.findViewById(R.id.CiZhen_Desc);
        SCarMsg=(TextView)rootmain.findViewById(R.id.SCarMsg);
        // Read before Disp runs, so this holds the layout's own default text.
        DefaultSCarMsg=SCarMsg.getText();

        RunningRPMPSD_2=(TextView)rootmain.findViewById(R.id.RunningRPMPSD_2);
        RunningRPMPSD_Desc=(TextView)rootmain.findViewById(R.id.RunningRPMPSD_Desc);
        SumPSD_2=(TextView)rootmain.findViewById(R.id.SumPSD_2);
        SumPSDLevel =(TextView)rootmain.findViewById(R.id.SumPSDLevel);
        SumPSDSpeed=(TextView)rootmain.findViewById(R.id.SumPSDSpeed);
        SumPSDReason=(TextView)rootmain.findViewById(R.id.SumPSDReason);
        SumPSD_Desc=(TextView)rootmain.findViewById(R.id.SumPSD_Desc);
        SumPSDLevel_Desc=(TextView)rootmain.findViewById(R.id.SumPSDLevel_Desc);
        SumPSDSpeed_Desc=(TextView)rootmain.findViewById(R.id.SumPSDSpeed_Desc);
        RCarMsg=(TextView)rootmain.findViewById(R.id.RCarMsg);
        XYH=(TextView)rootmain.findViewById(R.id.XYH);
        xyd=(TextView)rootmain.findViewById(R.id.xyd);
        XYH_Desc=(TextView)rootmain.findViewById(R.id.XYH_Desc);
        xyd_Desc=(TextView)rootmain.findViewById(R.id.xyd_Desc);

        CylinderMiss=(TextView)rootmain.findViewById(R.id.CylinderMiss);
        CylinderMissDesc=(TextView)rootmain.findViewById(R.id.CylinderMissDesc);
        RPM2Num=(TextView)rootmain.findViewById(R.id.RPM2Num);
        RPM2NumDesc=(TextView)rootmain.findViewById(R.id.RPM2NumDesc);
        RPMJitter=(TextView)rootmain.findViewById(R.id.RPMJitter);
        RPMJitterDesc=(TextView)rootmain.findViewById(R.id.RPMJitterDesc);
        ECarMsg=(TextView)rootmain.findViewById(R.id.ECarMsg);
        DefaultECarMsg=ECarMsg.getText();

        CarType=(TextView)rootmain.findViewById(R.id.CarType);
        CarAge=(TextView)rootmain.findViewById(R.id.CarAge);
        carModel=(TextView)rootmain.findViewById(R.id.carModel);
        CylinderNumWav=(TextView)rootmain.findViewById(R.id.CylinderNumWav);
        CylinderNumSensor=(TextView)rootmain.findViewById(R.id.CylinderNumSensor);
        HotCar=(TextView)rootmain.findViewById(R.id.HotCar);

        Disp();
    }
    /**
     * Leaves the car fields unchanged when the views are not yet bound, when there is no report,
     * or when the report carries no car model.
     */
    private void DispCarInfo(Proto1Che8.TRPMTestReport m){
        if(CarType==null) return;

        if(m==null) return;
        if(!m.hasCarModel()) return;

        CarType.setText(m.getCarType());
        carModel.setText(m.getCarModel());
        CarAge.setText(m.getCarAge());
    }

    public void Disp() {
        if(!CPayManager.Instance().IsGrantToUse("GrantToUseR")) return;

        DispImpl();
    }
    /**
     * A new CFuncDetection is built on each call. Its Disp(index) must run first, because the
     * three lines below copy text from the AvgSpeed, WavRPM and SensorRPM views it fills. A null
     * analyzer means there is no record to show, and every field keeps its old text.
     */
    public void DispImpl(){
        CFuncDetection funcDetection=
                new CFuncDetection(rootmain);
        funcDetection.Disp(RPMTestIdx);
        CRPMTestReportAnylizer m=funcDetection.mAnylizer;
        if(m==null){
            return;
        }

        DispCarInfo(m.mRaldaTo);

        AvgSpeed_2.setText(((TextView)rootmain.findViewById(R.id.AvgSpeed)).getText());
        RPM_2.setText(((TextView)rootmain.findViewById(R.id.WavRPM)).getText());
        RPMSensor_2.setText(((TextView)rootmain.findViewById(R.id.SensorRPM)).getText());
        DispRPMPSD(m);
        DispRunning(m.mRaldaTo, m);
        DispEngine(m.mRaldaTo, m);
    }

    /**
     * Collects one advice line per finding in s; Trim removes the final newline before RCarMsg
     * shows it. Example: a running shake of 4200 falls in the 3000–5000 band.
     */
    private void DispRunning(Proto1Che8.TRPMTestReport m, CRPMTestReportAnylizer aly){
        //RunningRPMPSD_Desc
        int i=aly.RunningRPMPSD();
        RunningRPMPSD_2.setText(String.format("%d", i));
        String s="";
        if(i<=3000){
            RunningRPMPSD_Desc.setText("<3000,正常");
            s+="行驶平均抖动正常\n";
        }else if(i<=5000){
            RunningRPMPSD_Desc.setText("<5000,小抖正常");
            s+="行驶平均抖动偏高，一般路况引起\n";
        }else {
            RunningRPMPSD_Desc.setText(">5000,异常");
            s+="行驶平均抖动过高，一般路况或车况引起\n";
        }

        //SumPSD_Desc SumPSDLevel SumPSDSpeed SumPSDLevel_Desc SumPSDSpeed_Desc
        int j=aly.XYAnylizer.SumPSDTotal.GetNum();
        SumPSD_2.setText(String.format("%d秒",j));
        if(j<=0){
            SumPSD_Desc.setText("无共振正常");
            SumPSDLevel.setText("");
            SumPSDSpeed.setText("");
            SumPSDLevel_Desc.setText("");
            SumPSDSpeed_Desc.setText("");
            SumPSDReason.setText("");

            s+="没有行驶共振，正常\n";
        }else {
            // When a branch calls PackColorText with null, its result replaces the empty builder.
            // The average resonance RPM picks the highlighted cause: above 1200 highlights
            // tyre/powertrain, below 600 highlights tyre, and an average of 900 falls to the brake
            // highlight.
            SpannableStringBuilder sb= new SpannableStringBuilder();
            if(j<10){
                SumPSD_Desc.setText("少量，可能刹车");
                sb=CAutoApp.PackColorText(null,"刹车",Color.parseColor("#FF0000"));
                sb.append("/轮胎/动力总成/半轴/球笼/悬挂/路况");
            }else {
                SumPSD_Desc.setText("关注");
                if(aly.XYAnylizer.SumPSDTotalRPM.GetAvg()>1200){
                    sb.append("刹车/");
                    sb=CAutoApp.PackColorText(sb,"轮胎/动力总成",Color.parseColor("#FF0000"));
                    sb.append("/半轴/球笼/悬挂/路况");
                }else if(aly.XYAnylizer.SumPSDTotalRPM.GetAvg()<600){
                    sb.append("刹车/");
                    sb=CAutoApp.PackColorText(sb,"轮胎",Color.parseColor("#FF0000"));
                    sb.append("/动力总成/半轴/球笼/悬挂/路况");
                }else{
                    sb=CAutoApp.PackColorText(null,"刹车",Color.parseColor("#FF0000"));
                    sb.append("/轮胎/动力总成/半轴/球笼/悬挂/路况");
                }
            }
            SumPSDReason.setText(sb);

            // The average level is truncated to int before the 5000 comparison.
            int k=(int)aly.XYAnylizer.SumPSDTotal.GetAvg();
            SumPSDLevel.setText(String.format("%d",k));
            if(k<5000){
                SumPSDLevel_Desc.setText("<5000，轻微");
            }else {
                SumPSDLevel_Desc.setText(">5000，关注");
            }

            // Speed bands: below 80, below 120, otherwise the third band. A 95 average gets the
            // middle verdict.
            k=(int)aly.XYAnylizer.SumPSDTotalSpeedAvg.GetAvg();
            SumPSDSpeed.setText(String.format("%d",k));
            if(k<80){
                SumPSDSpeed_Desc.setText("<80，可能刹车或路况");
            }else if(k<120){
                SumPSDSpeed_Desc.setText("<120，请关注车况");
            }else{
                SumPSDSpeed_Desc.setText(">120，可能超速引起共振");
            }

            s+="发现行驶共振，请关注驾驶感受，控制车速，清理轮胎异物\n";
        }
        //HBrakeStep XYDH XYDL
        XYH.setText(String.format("%d次", aly.XYAnylizer.HBrakeStep.GetNum()));
        if(aly.XYAnylizer.HBrakeStep.GetNum()>0){
            XYH_Desc.setText("请慢点开");
            s+="请注意安全驾驶\n";
        }else{
            XYH_Desc.setText("棒");
        }
        // Shown as heavy and light counts; the verdict is "good" only when both are zero or less.
        xyd.setText(String.format("%d重%d轻"
            , aly.XYAnylizer.XYDH.GetNum()
            , aly.XYAnylizer.XYDL.GetNum()));
        if(aly.XYAnylizer.XYDH.GetNum() <=0
            && aly.XYAnylizer.XYDL.GetNum() <=0){
            xyd_Desc.setText("不错");
        }else{
            xyd_Desc.setText("请温柔驾驶");
        }
        RCarMsg.setText(Trim(s));
    }
    /**
     * Removes at most one trailing newline. For example, "a\n\n" becomes "a\n", and an empty
     * string is returned unchanged.
     */
    static String Trim(String s) {
        if (s.isEmpty()) return s;
        if (s.substring(s.length() - 1).equalsIgnoreCase("\n")) return s.substring(0,s.length()-1);
        return s;
    }

    /**
     * A shake value of zero or less counts as no data. All idle fields are set to the no-data text
     * and the default message is restored, so the rest of the method is skipped.
     */
    void DispRPMPSD(CRPMTestReportAnylizer aly){
        CEngineAnylizer m=aly.EngineAnylizer;
        //RPMPSD_Desc
        int nrpmpsd=aly.GetRPMPSD(); //测试中抖动
        boolean BadRPMPSD=false;
        if(nrpmpsd<=0){
            RPMPSD_2.setText("无数据");
            RPMPSD_Desc.setText("");
            CiZhen_2.setText("无数据");
            CiZhen_Desc.setText("");
            SCarMsg.setText(DefaultSCarMsg);
            return;
        }
        RPMPSD_2.setText(String.format("%d", nrpmpsd));
        // Bands are up to 200, up to 500, above 1000, and otherwise 501–1000. Only the above-1000
        // band marks the shake as bad; 800 gets the normal-range verdict.
        if(nrpmpsd<=200){
            RPMPSD_Desc.setText("<200，优秀");
            BadRPMPSD=false;
        }else if(nrpmpsd<=500){
            RPMPSD_Desc.setText("<500，小抖正常");
            BadRPMPSD=false;
        }else if(nrpmpsd>1000){
            RPMPSD_Desc.setText(">1000，异常");
            BadRPMPSD=true;
        }else{
            RPMPSD_Desc.setText("<1000，正常范围");
            BadRPMPSD=false;
        }

        //CiZhen_Desc
        int ncizhen=aly.SumPSDBest();
        // Checked against twice the main shake. Example: a main shake of 300 and a value of 550
        // are reasonable, since 550 < 600.
        CiZhen_2.setText(String.format("%d", ncizhen));
        if(ncizhen<nrpmpsd*2){
            CiZhen_Desc.setText("<主振2倍，合理");
        }else{
            CiZhen_Desc.setText(">主振2倍，幅度偏高");
        }

        //车况
        String s="";
        // The engine warning is added only when the engine condition is poor, there is enough
        // engine data and the idle shake is also bad.
        if(!m.IsGoogEngineCondition() && m.IsEngineEnoughData()) {
            if(BadRPMPSD!=false){
                s+="发动机工况不佳，尽量解决后再处理怠速抖动问题\n";
            }
        }
        //手机姿势
        Proto1Che8.TRPMTestReport mr=aly.mRaldaTo;
        // Only element 1 of the returned tips is used, followed by a newline.
        String[] arr=CCarMsg.TipsStoppingRPMPSD(mr.getCarType(),mr.getPosition(),aly.GetRPMPSD());
        s=String.format("%s%s\n",s,arr[1]);

        // If the recorded phone position lacks that word, a line asks for a retest with the phone
        // placed there.
        if(mr.getPosition().contains("档把")==false){
            s=String.format("%s%s",s,"请手机放档把再次测试确认\n");
        }
        //HotCar
        if (aly.RPMJitterAnylizer.HotCar.contains("冷车")) {
            s=String.format("%s%s",s,"冷车检测，请热车后再次测试确认\n");
        }

        //提示开关空调测试对比
        if(mr.getDesc().contains("开空调")){
            s=String.format("%s%s",s,"关空调对比测试可获得更多车况\n");
        }else if(mr.getDesc().contains("关空调")){
            s=String.format("%s%s",s,"开空调对比测试可获得更多车况\n");
        }else{
            s=String.format("%s%s\n",s,"可尝试不同位置和模式，获得更多数据");
        }

        SCarMsg.setText(Trim(s));
    }

    /**
     * Engine section. Each check sets its value and verdict texts and may add an advice line. The
     * data-sufficiency note comes last and has no newline.
     */
    void DispEngine(Proto1Che8.TRPMTestReport m, CRPMTestReportAnylizer aly){
        CEngineAnylizer eng=aly.EngineAnylizer;
        String s="";
        //CylinderMiss CylinderMissDesc RPM2Num RPM2NumDesc RPMJitter RPMJitterDesc
        if(eng.CylinderMissSensor>10){
            CylinderMiss.setText(String.format("%d秒", eng.CylinderMissSensor));
            CylinderMissDesc.setText("异常");
            NoEngineGood=true;
            s+="缺缸，首先检查点火系统，并用电脑读数据进行诊断\n";
        }else{
            if(eng.CylinderMissSensor>0){
                CylinderMiss.setText(String.format("%d秒", eng.CylinderMissSensor));
                CylinderMissDesc.setText("少量，可能误报");
                NoEngineGood=true;
            }else{
                CylinderMiss.setText(String.format("%d秒", eng.CylinderMissSensor));
                CylinderMissDesc.setText("正常");
            }
        }

        {
            // The P100 result is shown as a percent and compared with 20. Values of 20 or more
            // mark a poor condition, and values of 1–19 count as a small normal amount.
            int i = MathFunc.P100(eng.RPM2NumWav, eng.ValidDataWavNum);
            if (i >= 20) {
                RPM2Num.setText(String.format("%d%%", i));
                RPM2NumDesc.setText(">20%，工况不佳");
                NoEngineGood = true;
                s += "工况不佳，使用燃油宝或清洗积碳，对部分车辆有效果\n";
            } else {
                if (i > 0) {
                    RPM2Num.setText(String.format("%d%%", i));
                    RPM2NumDesc.setText("<20%，少量正常");
                } else {
                    RPM2Num.setText(String.format("%d%%", i));
                    RPM2NumDesc.setText("<20%，正常");
                }
            }
        }

        CRPMJitterAnylizer jitter=aly.RPMJitterAnylizer;
        // Any motion event is abnormal. With no events, fewer than 40 wave samples gives "?" as
        // unsuitable for judging, and otherwise the count is "0".
        if(jitter.MotionEventList.size()>0){
            RPMJitter.setText(""+jitter.MotionEventList.size()+"次");
            RPMJitterDesc.setText("异常");
            NoEngineGood=true;
            s+="怠速不稳，优先检查点火和燃油系统，并用电脑读数据流诊断\n";
        }else if(jitter.RPMWavList.size()<40){
            RPMJitter.setText("?");
            RPMJitterDesc.setText("数据不适合判断");
        }else{
            RPMJitter.setText("0次");
            RPMJitterDesc.setText("正常");
        }
        HotCar.setText(jitter.HotCar);

        //CylinderNumWav
        if (eng.IsCylinder6Wav()) {
            CylinderNumWav.setText("6缸");
        } else if (eng.IsCylinder3Wav()) {
            CylinderNumWav.setText("3缸");
        } else {
            CylinderNumWav.setText("-");
        }

        //CylinderNumSensor
        if (eng.IsCylinder6Sensor()) {
            CylinderNumSensor.setText("6缸");
        } else if (eng.IsCylinder3Sensor()) {
            CylinderNumSensor.setText("3缸");
        } else {
            CylinderNumSensor.setText("-");
        }

        // Insufficient engine data takes precedence. Otherwise, any running shake above zero adds
        // a note to retest at idle while stationary.
        if(!eng.IsEngineEnoughData()){
            s+="测试数据不足或受行驶干扰";
        }else if(aly.RunningRPMPSD()>0){
            s+="数据受行驶影响，请怠速静测排除干扰";
        }

        ECarMsg.setText(Trim(s));
    }

}
