/*
 * Fills a dashboard of TextViews and an icon with engine test results. InitId must run first: it
 * looks up the views and remembers the original jitter title and icon so they can be restored.
 * Disp shows live wave and sensor RPM with an animated scanning message. DispRaldaTo shows a
 * finished report from a CRPMTestReportAnylizer: it grades idle or driving quality into a message,
 * packs status icons beside values and summarises misfire counts. ClearDisp blanks the value
 * fields.
 */
package com.IxneRel.Common;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.AndKernel.CCalcResults;
import com.NorteTix.CCalcResultCollector;
import com.PrisaTro.CCalcResultSensor;
import com.PrisaTro.CCalcResultWav;
import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CCarMsg;
import com.RaldaTo.CEngineAnylizer;
import com.RaldaTo.CRPMJitterAnylizer;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.RaldaTo.Common.MathFunc;
import com.IxneRel.R;
import com.github.mikephil.charting.utils.ColorTemplate;

public class CDispTestData {

	View MainView;

	private TextView CiZhen = null;
	private TextView SensorRPM = null;
	private TextView WavRPM = null;
	private TextView AvgSpeed = null;

	private TextView RCarMsg = null;
	private TextView MissFire = null;
	private TextView SumPSD = null;
	private TextView RRPMPSD = null;

	TextView SCarMsg = null;
	private TextView RPMPSD = null;
	private ImageView SumPSDImg;
	TextView tvSumPSD;
	ImageView SumPSDImgTitle;
	/**
	 * Captured in InitId from the layout, so DispRaldaTo can restore the title and icon after a
	 * report with jitter events has changed them.
	 */
	private CharSequence SumPSDTitleDefault;
	private Drawable SumPSDImgTitleDefault;
	/**
	 * Counts Disp calls; its value modulo 4 picks the frame, cycling scan1 to scan4.
	 */
	private int TickNum =0;

	public void InitId(View view)

	{
		MainView = view;
		WavRPM = (TextView) view.findViewById(R.id.WavRPM);
		SensorRPM = (TextView) view.findViewById(R.id.SensorRPM);
		RPMPSD = (TextView) view.findViewById(R.id.RPMPSD);
		CiZhen = (TextView) view.findViewById(R.id.CiZhen);
		SCarMsg = (TextView) view.findViewById(R.id.SCarMsg);

		WavRPM.setTextColor(ColorTemplate.getHoloBlue());
		SensorRPM.setTextColor(Color.parseColor("#1EA44B"));

		RRPMPSD = (TextView) view.findViewById(R.id.RunningRPMPSD);
		SumPSD = (TextView) view.findViewById(R.id.SumPSD);
		RCarMsg = (TextView) view.findViewById(R.id.RCarMsg);
		AvgSpeed = (TextView) view.findViewById(R.id.AvgSpeed);
		
		tvSumPSD = (TextView) view.findViewById(R.id.tvSumPSD);
		SumPSDImgTitle = (ImageView) view.findViewById(R.id.SumPSDImgTitle);
		SumPSDTitleDefault = tvSumPSD.getText();
		SumPSDImgTitleDefault = SumPSDImgTitle.getDrawable();
		MissFire = (TextView) view.findViewById(R.id.MissFire);
	
	}
	public void ClearDisp() {
		// SensorRPM is still null if InitId has not run; in that case only a log line is written.
		if (SensorRPM == null) {
			Log.v("IxneRel", "BeginWorkingDisp==========2");
			return;
		}
		SensorRPM.setText("");
		WavRPM.setText("");
		RPMPSD.setText("");
		CiZhen.setText("");
		SCarMsg.setText("");
		RCarMsg.setText("");
		RRPMPSD.setText("");
		MissFire.setText("");
		SumPSD.setText("");
		AvgSpeed.setText("");
	}

	public void Disp(CCalcResults CalcResult, CCalcResultCollector Collector,boolean bStopped,float zoom)
	{
		ClearDisp();
		CCalcResultWav ResultWav = CalcResult.ResultWav;
		CCalcResultSensor ResultSensor = CalcResult.ResultSensor;
	
		// RPM is scaled by zoom and then truncated, e.g. 812.6 at zoom 1.0 shows 812. RPMPSD and
		// RunningRPMPSD both show the sensor RPMPSD.
		WavRPM.setText(String.format("%d", (int)(ResultWav.RPM*zoom)));	
		SensorRPM.setText(String.format("%d", (int)(ResultSensor.RPM*zoom)));	
		RPMPSD.setText(String.format("%d", ResultSensor.RPMPSD));
		
		RRPMPSD.setText(String.format("%d", ResultSensor.RPMPSD));

		SpannableStringBuilder builder = new SpannableStringBuilder("怠速、行驶、驾驶行为同步检测中");		
		// The icon size is the RPMPSD text size in dp plus 2, so the image scales with the font.
		int size = CAutoApp.px2dip((int) RPMPSD.getTextSize())+2;		

		int scanIdx[] =new int[] {R.drawable.scan1,R.drawable.scan2,R.drawable.scan3,R.drawable.scan4};
		builder= CAutoApp.PackImage(builder, scanIdx[TickNum%4], size);
		
		SCarMsg.setText(builder);
		TickNum++;	
	}	
	public void Disp(CCalcResults CalcResult, CCalcResultCollector Collector,boolean bStopped)
	{
		Disp(CalcResult, Collector, bStopped, 1.0f);
	}
	/**
	 * Returns -1 when there is no analyser or the average GPS speed is below 30. Otherwise it
	 * returns the larger of two penalties: the SumPSD count passed through MathFunc.P100 against
	 * the test count, capped at 60 and divided by 3, and the running RPMPSD capped at 8000 and
	 * divided by 400. Example: P100 giving 45 yields 15 and RPMPSD 2600 yields 6, so the result is
	 * 15, within 0..20.
	 */
	static int CalcDeductPoints4Running(CRPMTestReportAnylizer anylizer)
	{
		if(anylizer==null)
			return -1;
		if(anylizer.GetAvgGPSSpeed()<30)
			return -1;
		int Total =anylizer.XYAnylizer.SumPSD.GetNum();
		Total = MathFunc.P100(Total,anylizer.mRaldaTo.getRPMTestCount());
		int SumPSD = Total>60?60:Total;
		SumPSD/=3;
		Total = anylizer.RunningRPMPSD();
		Total = Total>8000?8000:Total;
		Total /=400;
		return Math.max(SumPSD,Total);
		
	}
	public void DispRaldaTo(Proto1Che8.TRPMTestReport RaldaTo,CRPMTestReportAnylizer anylizer) {
		// Uses zoom rate 4, no Y scaling and a not-stopped state, and builds the report name from
		// description and position.
		DispRaldaTo(RaldaTo, anylizer, 4, 1.0f, false, RaldaTo.getDesc() + "-" + RaldaTo.getPosition());
	}
	public void DispRaldaTo(Proto1Che8.TRPMTestReport RaldaTo,CRPMTestReportAnylizer anylizer, int ZoomRate,float ZoomY,boolean bStopped,String ReportName) {

		// Shows value±jitter scaled by ZoomY, e.g. RPM 750 with jitter 12 reads 750±12, or - when
		// RPM is not positive.
		if (anylizer.GetRPM() > 0) {
			WavRPM.setText(String.format("%d±%d", (int) (anylizer.GetRPM()*ZoomY),
					(int) (anylizer.GetRPMJitter()*ZoomY)));	
		} else {
			WavRPM.setText("-");
		}

		if (anylizer.GetSensorRPM() > 0) {
			SensorRPM.setText(String.format("%d", (int) (anylizer.GetSensorRPM()* ZoomY)));
		} else {
			SensorRPM.setText("-");		
		}
		
		CiZhen.setText(String.format("%d", anylizer.RPMPSDAnylizer.SumPSDBest));

	
		
		{
			String msg[];
			// msg[0] names the drawable placed beside the RPMPSD value and msg[1] is the default
			// status text, which the stopped branch may replace.
			msg= CCarMsg.TipsStoppingRPMPSD(RaldaTo.getCarType(),RaldaTo.getPosition(), anylizer.GetRPMPSD());
		
			int iRes = Util.NameToDrawableId(msg[0]);
			SpannableStringBuilder RPMPSDS = new SpannableStringBuilder(String.valueOf(anylizer.GetRPMPSD()));
			RPMPSDS = CAutoApp.PackImage(RPMPSDS, iRes,	CAutoApp.px2dip((int) RPMPSD.getTextSize())+2);
			RPMPSD.setText(RPMPSDS);
			SpannableStringBuilder SCarMsgS = new SpannableStringBuilder(msg[1]);
	
			// When stopped, the message depends on position. An empty position grades driving
			// quality by the deduction (-1 unknown, then bands <5, <10, <15, else worst). A
			// position containing 档把 uses RPMPSDBest bands 200/500/1000, e.g. 700 falls in the
			// third. Any other position uses 400/1000/2000.
			if (bStopped)
			{
				String Position = RaldaTo.getPosition();

				if(Position.isEmpty())
				{
					int Deduct4Running = CalcDeductPoints4Running(anylizer);				
					if(Deduct4Running<0)
					{
						SCarMsgS = new SpannableStringBuilder("未知行驶品质");
					}
					else if(Deduct4Running<5)
					{
						SCarMsgS = new SpannableStringBuilder("行驶品质良好");
					}
					else if(Deduct4Running<10)
					{
						SCarMsgS = new SpannableStringBuilder("行驶品质正常");	
					}
					else if(Deduct4Running<15)
					{
						SCarMsgS = new SpannableStringBuilder("行驶品质不佳");
					}
					else
					{
						SCarMsgS = new SpannableStringBuilder("行驶品质异常");	
					}
						
				}
				else if(Position.contains("档把"))
				{
					if (anylizer.RPMPSDAnylizer.RPMPSDBest < 200) 
						SCarMsgS = new SpannableStringBuilder("抖动和怠速NVH性能优秀");	
					else if (anylizer.RPMPSDAnylizer.RPMPSDBest  < 500) 
						SCarMsgS = new SpannableStringBuilder("抖动和怠速NVH性能正常");	
					else if (anylizer.RPMPSDAnylizer.RPMPSDBest  < 1000) 
						SCarMsgS = new SpannableStringBuilder("抖动和怠速NVH性能稍差");
					else
						SCarMsgS = new SpannableStringBuilder("抖动和怠速NVH性能异常");
				}
				else
				{
					if (anylizer.RPMPSDAnylizer.RPMPSDBest  < 400) 
						SCarMsgS = new SpannableStringBuilder("抖动和怠速NVH性能优秀");	
					else if (anylizer.RPMPSDAnylizer.RPMPSDBest  < 1000) 
						SCarMsgS = new SpannableStringBuilder("抖动和怠速NVH性能正常");
					else if (anylizer.RPMPSDAnylizer.RPMPSDBest  < 2000) 
						SCarMsgS = new SpannableStringBuilder("抖动和怠速NVH性能稍差");
					else
						SCarMsgS = new SpannableStringBuilder("抖动和怠速NVH性能异常");	
				}
				
	
			}
	
			SCarMsg.setText(SCarMsgS);			
		}
	
		{
			int iRes = Util.NameToDrawableId(CCarMsg.IconRunningRPMPSD(anylizer.RPMPSDAnylizer.RunningRPMPSD));
			SpannableStringBuilder RunningRPMPSDS = new SpannableStringBuilder(String.valueOf(anylizer.RPMPSDAnylizer.RunningRPMPSD));
			RunningRPMPSDS = CAutoApp.PackImage(RunningRPMPSDS, iRes, CAutoApp.px2dip((int) RRPMPSD.getTextSize())+2);
			RRPMPSD.setText(RunningRPMPSDS);

			SpannableStringBuilder RCarMsgS = new SpannableStringBuilder(CCarMsg.TipsRunningRPMPSD(anylizer.RPMPSDAnylizer.RunningRPMPSD));
			// The value and icon above update in both states; only the running tip text is
			// replaced by - once stopped.
			if (!bStopped)
				RCarMsg.setText(RCarMsgS);
			else
				RCarMsg.setText("-");
		}
	
		{

			SumPSD.setText(anylizer.XYAnylizer.SumPSDTotal.GetNum() + "秒");

			CEngineAnylizer EngineAnylizer = anylizer.EngineAnylizer;
			CRPMJitterAnylizer RPMJitterAnylizer = anylizer.RPMJitterAnylizer;
			int Speed = (int) anylizer.SpeedSN.GetMax();


			SpannableStringBuilder MissFireString =CAutoApp.PackColorText(null,String.valueOf(EngineAnylizer.CylinderMissWav), ColorTemplate.getHoloBlue());
			MissFireString.append("/");
			MissFireString = CAutoApp.PackColorText(MissFireString,String.valueOf(EngineAnylizer.CylinderMissSensor), MissFire.getContext().getResources().getColor(R.color.ggreen));			
			MissFireString.append("秒");
			// The marker rules apply in order, with later ones winning: ? by default, blank for a
			// 静测 report without 方向盘, ? again above speed 5, ? when either count is zero, blank
			// when both are zero. Example: a 静测 report at speed 0 with counts 3/0 ends with ?.
			CharSequence cs="?";
			if(ReportName.contains("静测") && !ReportName.contains("方向盘"))
			{
				cs = "";	
			}
			if(Speed>5)
			{
				cs = "?";		
			}
			
			if(EngineAnylizer.CylinderMissWav==0||EngineAnylizer.CylinderMissSensor==0)
				cs = "?";
			
			if(EngineAnylizer.CylinderMissWav==0&&EngineAnylizer.CylinderMissSensor==0)
				cs="";
			MissFireString.append(cs);
			
			
			MissFire.setText(MissFireString);
			
			
			
	
			// tvSumPSD and its icon show the jitter title only when jitter events exist.
			if (RPMJitterAnylizer.MotionEventList.size() > 0)
			{
				tvSumPSD.setText("怠速不稳");
				SumPSDImgTitle.setImageResource(R.drawable.trianglered);
				
				// The SumPSD field then shows the jitter event count instead of the seconds
				// written above.
				SumPSD.setText(String.format("%d次",RPMJitterAnylizer.MotionEventList.size() ));
			}
			else
			{
				tvSumPSD.setText(SumPSDTitleDefault);
				SumPSDImgTitle.setImageDrawable(SumPSDImgTitleDefault);
			}
			
			AvgSpeed.setText((int)(anylizer.SpeedSN.GetAvg()) +"");
			
			
		
		}		
	}


}
