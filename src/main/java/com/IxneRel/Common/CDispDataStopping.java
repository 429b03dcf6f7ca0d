/*
 * Drives an idle-test vibration panel: InitId binds eight text views and a badge view from an
 * inflated layout, and must run before any other instance method, since all of them dereference
 * those fields. ClearDisp resets the panel, the two Disp overloads fill values either from a
 * stored JSON result or from live calculation results on each tick, and DispRaldaTo writes the
 * final verdict from a report analyzer. Static helpers map a vibration amplitude or ratio to
 * tiered verdict text or drawable icons.
 */
package com.IxneRel.Common;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.NorteTix.CCalcResultCollector;
import com.PrisaTro.CCalcResultSensor;
import com.PrisaTro.CCalcResultWav;
import com.PrisaTro.MathFunc;
import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CCalcResults;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.utils.ColorTemplate;

@SuppressLint({"DefaultLocale", "SetTextI18n"})
public class CDispDataStopping {

	// Value views for the microphone RPM, sensor RPM, main vibration amplitude and total
	// amplitude; InitId assigns them and gives each a fixed text colour.
	TextView WavRPM = null;
	TextView SensorRPM = null;
	TextView tvRPMPSD = null;
	TextView SumPSD = null;

	// Caption views shown with each value view, plus the badge view that carries the overall
	// verdict.
	TextView WavRPMTips = null;
	TextView SensorRPMTips = null;
	TextView RPMPSDTips = null;
	TextView SumPSDTips = null;
	BGABadgeTextView func_tips = null;
	public void InitId(View v) {
		WavRPM      = (TextView) v.findViewById(R.id.DetectionWavRPM);
		SensorRPM 	= (TextView) v.findViewById(R.id.DetectionSensorRPM);
		tvRPMPSD 	= (TextView) v.findViewById(R.id.DetectionRPMPSD);
		SumPSD 	    = (TextView) v.findViewById(R.id.DetectionSumPSD);
		WavRPM.setTextColor(ColorTemplate.getHoloBlue());
		SensorRPM.setTextColor(Color.parseColor("#1EA44B"));
		tvRPMPSD.setTextColor(Color.RED);
		SumPSD.setTextColor(Color.DKGRAY);

		WavRPMTips    = (TextView) v.findViewById(R.id.DetectionWavRPMTips);
		SensorRPMTips = (TextView) v.findViewById(R.id.DetectionSensorRPMTips);
		RPMPSDTips    = (TextView) v.findViewById(R.id.DetectionRPMPSDTips);
		SumPSDTips    = (TextView) v.findViewById(R.id.DetectionSumPSDTips);

		func_tips     = (BGABadgeTextView) v.findViewById(R.id.func_tips);
	}

	// Resets values to empty and restores default captions; WavRPMTips ends up empty because its
	// later empty assignment runs after the first one.
	public void ClearDisp() {
		SensorRPM.setText("");
		WavRPM.setText("");
		SensorRPM.setText("");

		WavRPMTips.setText("神奇NVH算法");

		tvRPMPSD.setText("");
		SumPSD.setText("");
		func_tips.setText("车况说明");
		WavRPMTips.setText("");
		SensorRPMTips.setText("");
		RPMPSDTips.setText("小于200好，大于1000差");
		SumPSDTips.setText("");		
	}

	// fastjson's getString returns null for a missing key, and that null goes to Util.CheckNull
	// before reaching setText.
	public void Disp(JSONObject jResult) {
		tvRPMPSD.setText(Util.CheckNull(jResult.getString("SRPMPSD")));
		SumPSD.setText(Util.CheckNull(jResult.getString("SSumPSD")));
		WavRPM.setText(Util.CheckNull(jResult.getString("SRPM")));
		SensorRPM.setText(Util.CheckNull(jResult.getString("SSensorPRM")));
	}
	
	// Counts calls to the live Disp so the scan animation advances one frame per call; nothing
	// shown here resets it, including ClearDisp.
	int TickNum=0;
	// Per-tick live update: writes raw wav and sensor readings, then builds a report from the
	// collector, wraps it in a new analyzer with -1 as the second argument, and returns that
	// analyzer to the caller.
	public CRPMTestReportAnylizer Disp(CCalcResults calcResults, CCalcResultCollector CarControl, boolean HiddenSumPSD) {
		CCalcResultWav  wav  = calcResults.ResultWav;
		CCalcResultSensor sen = calcResults.ResultSensor;
	
		WavRPM.setText(String.format("%d", wav.RPM));
		SensorRPM.setText(String.format("%d", sen.RPM));
		tvRPMPSD.setText(String.format("%d", sen.RPMPSD));
		// When HiddenSumPSD is set, the total view shows a dash instead of the sensor's SumPSD.
		if(HiddenSumPSD){
			SumPSD.setText("-");
		}else{
			CFuncBase.DispSumPSD(SumPSD, sen.SumPSD);
		}

		Proto1Che8.TRPMTestReport _report = CarControl.RaldaTo.RaldaTo.build();
		CRPMTestReportAnylizer anylizer = new CRPMTestReportAnylizer(_report,-1);
		SpannableStringBuilder sb = new SpannableStringBuilder("怠速、行驶、驾驶行为同步测试中");
		// Cycle through the scanning animation frames on each tick
		int[]is={R.drawable.scan1,R.drawable.scan2,R.drawable.scan3,R.drawable.scan4};
		// TickNum%4 picks the frame, so ticks 0 through 5 show scan1, scan2, scan3, scan4, scan1,
		// scan2.
		SpannableStringBuilder s = CAutoApp.PackImage(sb,is[TickNum%4],16);

		func_tips.setText(s);
		TickNum++;
		return anylizer;
	}

	@SuppressLint("DefaultLocale")
	public void DispRaldaTo(Proto1Che8.TRPMTestReport _report, CRPMTestReportAnylizer anylizer){
        // A non-positive amplitude shows only the driving-tab hint and returns early, leaving the
        // value views as the previous call left them.
        int vDetectionWavRPM = anylizer.GetRPM();
        int vDetectionRPMPSD = anylizer.GetRPMPSD();
        if(vDetectionRPMPSD<=0){
			func_tips.setText("行驶测试，请点击『行驶数据』分页查看数据");
            return;
        }
        String info="";
		boolean IsFangXiangPan = false;
		// Only a report whose position text contains 方向盘 switches to the steering-wheel tier
		// table; a missing position uses the general table.
		if(_report.hasPosition()){
			IsFangXiangPan = _report.getPosition().contains("方向盘");
		}
		if(IsFangXiangPan){
			info = getCarMsgStoppingFangXiangPan(vDetectionRPMPSD);
		}else{
			info = RPMPSDInfo(vDetectionRPMPSD);
		}
        // A positive RunningRPMPSD appends an asterisk to the verdict.
        if(anylizer.RunningRPMPSD>0) info+="*";
		func_tips.setText(info);

		// Setting flags to 0 removes any strike-through from an earlier call, and it also drops
		// anti-aliasing on that view.
		WavRPM.getPaint().setFlags(0);
		if(anylizer.IsWavValid()){
			// For example, an RPM of 750 with a jitter of 20 prints "750±20".
			String s = String.format("%d±%d", vDetectionWavRPM, anylizer.GetRPMJitter());
			WavRPM.setText(s);
			WavRPMTips.setText("神奇NVH算法检测");
		}else{
			WavRPM.setText("-");
			if(anylizer.IsBadMIC()){
				WavRPMTips.setText("麦克风不支持");
			}else{
				WavRPMTips.setText("麦克风不支持或干扰");
			}
		}

		WavRPM.getPaint().setFlags(0);
		SensorRPM.getPaint().setFlags(0);
		tvRPMPSD.getPaint().setFlags(0);
		SumPSD.getPaint().setFlags(0);
		
		SensorRPM.setText("-");
		if(anylizer.IsSensorValid()){
			SensorRPM.setText(String.format("%d", anylizer.GetSensorRPM()));
			CFuncBase.DispRPMPSD(tvRPMPSD, anylizer.GetRPMPSD(), true);
			CFuncBase.DispSumPSD(SumPSD, anylizer.SumPSDBest);
			
			// Percent is the share of the total that is not main vibration. With SumPSDBest 1000
			// and RPMPSDBest 80, the arguments are 920 and 1000. The bands are: 90 and above warns
			// of high secondary vibration, 70 to 89 leaves the caption blank, and below 70 reports
			// normal.
			int Percent = MathFunc.P100(anylizer.SumPSDBest-anylizer.RPMPSDBest, anylizer.SumPSDBest);
			if(Percent>=90){
				SumPSDTips.setText("次振偏高,行驶中？");
			}else{
				if(Percent>=70){
					SumPSDTips.setText("");			
				}else{
					SumPSDTips.setText("次振比例正常");
				}
			}
			// Strike through values whose FS or G reading is outside the trusted range
			double FS = 100;
			// FS defaults to 100 when absent, so only a reported FS strictly between 0 and 80
			// strikes through the sensor RPM.
			if(_report.hasFS()) FS= _report.getFS();
			if((FS>0) && (FS < 80))
				SensorRPM.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint .ANTI_ALIAS_FLAG);
			double G=9.8;
			// G defaults to 9.8; only a reported G strictly between 1 and 7 strikes through the
			// amplitude view, so a missing value or 0 leaves it plain.
			if(_report.hasG()) G= _report.getG();
			if((G>1) && (G < 7)) 
				tvRPMPSD.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint .ANTI_ALIAS_FLAG);	
			
		}else{
			SensorRPM.setText("-");
			tvRPMPSD.setText("-");
			SumPSD.setText("-");			
		}
	}

	@SuppressLint("DefaultLocale")
	public static String RPMPSDInfo(int vDetectionRPMPSD){
		if(vDetectionRPMPSD<=0) return "-";
		if(vDetectionRPMPSD<50){
			return String.format("主振%d，车况非常优秀", vDetectionRPMPSD);
		}else{
			if(vDetectionRPMPSD<100){
				return String.format("主振%d，车况优秀", vDetectionRPMPSD);
			}else{
				if(vDetectionRPMPSD<200){
					return String.format("主振%d，车况良好", vDetectionRPMPSD);
				}else{
					if(vDetectionRPMPSD<500){
						return String.format("主振%d，小抖，车况正常", vDetectionRPMPSD);
					}else{
						if(vDetectionRPMPSD<1000){
							return String.format("主振%d，抖动，加强保养", vDetectionRPMPSD);
						}else{
							if(vDetectionRPMPSD<1500){
								return String.format("主振%d，抖动大，车况差， 建议检查机脚", vDetectionRPMPSD);
							}else{
								if(vDetectionRPMPSD<3000){
									return String.format("主振%d，抖动很大，车况很差，建议检查更换机脚", vDetectionRPMPSD);
								}else{
									if(vDetectionRPMPSD<6000){
										return String.format("主振%d，车况很差，安全隐患，建议检查更换机脚", vDetectionRPMPSD);
									}else{
										return String.format("主振%d，车况很差，严重安全隐患，建议检查更换机脚", vDetectionRPMPSD);
									}
								}
							}
						}
					}
				}

			}

		}
	}

	// This has no zero guard, so zero and negative values land in the lowest tier.
	// DispRaldaTo only calls it with positive values.
	static String getCarMsgStoppingFangXiangPan(int vDetectionRPMPSD){

		// Steering-wheel tiers use thresholds of 100, 200, 500, 1000, 2000 and 3000, which are
		// looser than RPMPSDInfo: 150 here falls in the under-200 tier, while the general table
		// rates it as the 100–199 tier.
		if(vDetectionRPMPSD<100){
			return String.format("方向盘主振%d,<100，车况非常好", vDetectionRPMPSD);
		}else{
			if(vDetectionRPMPSD<200){
				return String.format("方向盘主振%d,<200，车况很好", vDetectionRPMPSD);
			}else{
				if(vDetectionRPMPSD<500){
					return String.format("方向盘主振%d,<500，车况良好", vDetectionRPMPSD);
				}else{
					if(vDetectionRPMPSD<1000){
						return String.format("方向盘主振%d,<1000，小抖，正常", vDetectionRPMPSD);
					}else{
						if(vDetectionRPMPSD<2000){
							return String.format("方向盘主振%d,<2000，小抖，正常范围", vDetectionRPMPSD);
						}else{

							if(vDetectionRPMPSD<3000){
								return String.format("方向盘主振%d,>2000，可检查机脚/方向机/柱管/柱管轴承", vDetectionRPMPSD);
							}else{
								return String.format("方向盘主振%d,>3000,检查机脚/方向机/柱管/柱管轴承", vDetectionRPMPSD);
							}
						}
					}
				}
			}
		}
	}

	// Idle icon bands: below 200 good, 200 to 499 right, 500 to 999 question, 1000 to 2999 wrong,
	// and 3000 or more bad; with no zero check, negatives also map to good.
	public static int RPMPSDIcon(int vDetectionRPMPSD){
		if(vDetectionRPMPSD<200) return R.drawable.i_good;
		if(vDetectionRPMPSD<500) return R.drawable.i_right;
		if(vDetectionRPMPSD<1000) return R.drawable.i_question;
		if(vDetectionRPMPSD<3000) return R.drawable.i_wrong;
		return R.drawable.i_bad;
	}

	// Returns the verdict without the number; it shares the first five thresholds with RPMPSDInfo
	// but collapses everything from 1000 up into two tiers split at 3000.
	public static String RPMPSDInfo1(int vDetectionRPMPSD){
		if(vDetectionRPMPSD<=0) return "-";
		if(vDetectionRPMPSD<50){
			return "车况非常优秀";
		}else{
			if(vDetectionRPMPSD<100){
				return "车况优秀";
			}else{
				if(vDetectionRPMPSD<200){
					return "车况良好";
				}else{
					if(vDetectionRPMPSD<500){
						return "车况正常";
					}else{
						if(vDetectionRPMPSD<1000){
							return "车况不佳，加强保养";
						}else{
							if(vDetectionRPMPSD<3000){
								return "车况较差，加强保养";
							}else{
								return "车况很差，建议检查";
							}
						}
					}
				}

			}

		}
	}
	// Driving bands sit higher than the idle ones, and 3000 is inclusive here (3000 gives
	// i_right), unlike the strict comparisons used elsewhere.
	public static int RunnintTest_RPMPSDIcon(int vDetectionRPMPSD){
		if(vDetectionRPMPSD<1000) return R.drawable.i_good;
		if(vDetectionRPMPSD<=3000) return R.drawable.i_right;
		if(vDetectionRPMPSD<5000) return R.drawable.i_question;
		if(vDetectionRPMPSD<7000) return R.drawable.i_wrong;
		return R.drawable.i_bad;
	}

	// Values below 0.15 are good, 0.15 through 0.2 inclusive are right, and anything above 0.2 is
	// bad.
	public static int XYDIcon(double XY){
		if(XY<0.15) return R.drawable.i_good;
		if(XY<=0.2) return R.drawable.i_right;
		return R.drawable.i_bad;
	}
}
