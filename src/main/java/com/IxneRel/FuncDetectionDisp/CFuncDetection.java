/*
 * Shows one engine RPM test on a detection screen, either a stored report or live calculation
 * results, by filling text labels, a combined chart through CDispChartRunning and a CDispTestData
 * panel. Each Disp overload and BeginWorkingDisp calls Init, which binds views once and clears
 * them. The shown report, its index and its analyzer are kept in fields so Refresh and
 * RefreshChart can redraw them after a setting changes. A user-chosen cylinder count yields an RPM
 * scale factor that is passed to every chart and data display, and the count is saved in "Config"
 * shared preferences under "CylinderNum".
 */
package com.IxneRel.FuncDetectionDisp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.AndKernel.CCalcResults;
import com.NorteTix.CCalcResultCollector;
import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.IxneRel.CarType.CFuncCarInfo;
import com.IxneRel.Common.CDispChartRunning;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Main.CSeekBase;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.github.mikephil.charting.charts.CombinedChart;
import com.zf.iosdialog.widget.ActionSheetDialog;

public class CFuncDetection {

		
	public View MainView;
	
	
    CombinedChart	Chart;
    
    
    /**
     * A non-null value marks the views as bound, and Init uses it as its guard.
     */
    CDispChartRunning			 DispChart = null;
    CDispTestData  				 DispTestData = new CDispTestData();
    TextView 					 detection_title = null;
    /**
     * Analyzer of the last report drawn by DispRaldaTo, reused by RefreshChart.
     */
    public CRPMTestReportAnylizer  mAnylizer = null;
    
    
    CFuncCarInfo    FuncCarInfo = new CFuncCarInfo();

    TextView tvCylinderNum;

    TextView 					 remark;
    TextView                     phone;
    
    private String                  Desc;
    
    View                         RunningTips;
    TextView					   tvEndTime;    
    View                         ivGirl;
    
    
    View                           head_status;
    View                           gps_status;
    View                           no_sensor_warning;

    
    /**
     * Report currently shown, with its storage index; the index stays -1 until a Disp overload
     * sets it.
     */
    private Proto1Che8.TRPMTestReport    RaldaTo;
    int RaldaToIdx = -1;
    
    boolean IsForNewCarDetection = false;
    
    /**
     * Defaults to 4, which gives an RPMFix of 1 until a stored value is loaded.
     */
    int  CylinderNum = 4;
    float RPMFix = 1;

    


    
    public CFuncDetection(View iMainView) {
        DispTestData.FuncDetection = this;
        MainView = iMainView;
    }

    /**
     * Runs InitId and ClearDisp only on the first call, because InitId creates DispChart.
     */
    void  Init()
    {
        if (DispChart != null)
            return;
        InitId(MainView);
        ClearDisp(false);

    }
    
    /**
     * Counts of 4, 8 and 12, and any count not listed, keep a factor of 1. For 3, 5 and 6 the
     * factor is 4/n: 3 gives about 1.333 and 6 gives about 0.667.
     */
    void CalcCylinderNumFix()
    {
    	switch (CylinderNum) {
    	default:
    	case 4:
    	case 8:
    	case 12:
    		RPMFix = 1;
    		break;
        case 3:
        case 5:
        case 6:
            RPMFix = 4f/CylinderNum;
    	}
    	
    }
    /**
     * Offers the counts 3, 4, 5, 6, 8 and 12. Each choice saves the count and redraws the current
     * report. The dialog can be cancelled but does not close on an outside touch.
     */
    void ChangeCylinerNum()
    {
	    final ActionSheetDialog dialog = new ActionSheetDialog(tvCylinderNum.getContext());
	
	    dialog.builder();
	    dialog.setTitle("选择缸数，修正转速").setCancelable(true);
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.addSheetItem("3缸", ActionSheetDialog.SheetItemColor.Blue,
	            new ActionSheetDialog.OnSheetItemClickListener() {
	                @Override
	                public void onClick(int which) {
	                    DoChangeCylinerNum(3,true);
	                }
	            });
	    dialog.addSheetItem("4缸", ActionSheetDialog.SheetItemColor.Blue,
	            new ActionSheetDialog.OnSheetItemClickListener() {
	                @Override
	                public void onClick(int which) {
		                    DoChangeCylinerNum(4,true);
	                    }
	            });
	    dialog.addSheetItem("5缸", ActionSheetDialog.SheetItemColor.Blue,
	            new ActionSheetDialog.OnSheetItemClickListener() {
	                @Override
	                public void onClick(int which) {
		                    DoChangeCylinerNum(5,true);
	                    }
	            });
	    dialog.addSheetItem("6缸", ActionSheetDialog.SheetItemColor.Blue,
	            new ActionSheetDialog.OnSheetItemClickListener() {
	                @Override
	                public void onClick(int which) {
		                    DoChangeCylinerNum(6,true);
	                    }
	            });
	    dialog.addSheetItem("8缸", ActionSheetDialog.SheetItemColor.Blue,
	            new ActionSheetDialog.OnSheetItemClickListener() {
	                @Override
	                public void onClick(int which) {
		                    DoChangeCylinerNum(8,true);
	                    }
	            });
	    dialog.addSheetItem("12缸", ActionSheetDialog.SheetItemColor.Blue,
	            new ActionSheetDialog.OnSheetItemClickListener() {
	                @Override
	                public void onClick(int which) {
		                    DoChangeCylinerNum(12,true);
	                    }
	            });
	    dialog.show();

    	
    	    	
    }

    /**
     * Stores the count, recomputes RPMFix, shows the count underlined, and saves it with apply,
     * which writes in the background. Redrawing is optional because no report exists yet during
     * setup.
     */
    void DoChangeCylinerNum(int cylinderNum, boolean bRefresh)
    {
    	CylinderNum = cylinderNum;
    	CalcCylinderNumFix();
    	
        SpannableStringBuilder style= CAutoApp.SpannableStringBuilderUnderLine(String.format("%d缸", CylinderNum));
        tvCylinderNum.setText(style);
        
        SharedPreferences mSharedPreferencesConfig = tvCylinderNum.getContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor  mEditorConfig = mSharedPreferencesConfig.edit();
        mEditorConfig.putInt("CylinderNum", CylinderNum);
        mEditorConfig.apply();
        
        if (bRefresh)
        	Refresh();
    }
    
    /**
     * Needs tvCylinderNum bound before DoChangeCylinerNum runs, since that method writes to it.
     */
    void InitCylinderNum(View iMainView)
    {
    	tvCylinderNum = (TextView)iMainView.findViewById(R.id.CylinderNum); 
    	tvCylinderNum.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ChangeCylinerNum();
					
				}
			});
        SharedPreferences mSharedPreferencesConfig = tvCylinderNum.getContext().getSharedPreferences("Config", Context.MODE_PRIVATE);

        int  ConfigCylinderNum = mSharedPreferencesConfig.getInt("CylinderNum", 4);
        // A stored 0 falls back to the default of 4.
        if (ConfigCylinderNum == 0)  ConfigCylinderNum = 4;
        
        DoChangeCylinerNum(ConfigCylinderNum,false);

    	
    }
    /**
     * Binds all views under iMainView. The test data panel and cylinder label are set up first,
     * and DispChart is created here, which later Init calls rely on.
     */
    public void InitId(View iMainView)
    {
        DispTestData.InitId(iMainView);

        InitCylinderNum(iMainView);
        
        remark = (TextView) iMainView.findViewById(R.id.remark);
        phone = (TextView) iMainView.findViewById(R.id.phone);
        
        detection_title = (TextView) iMainView.findViewById(R.id.detection_title);
        
        detection_title.setText(""+"");


         
        Chart =  (CombinedChart) iMainView.findViewById(R.id.lineChart);
        DispChart = new CDispChartRunning(Chart);
        
        RunningTips = iMainView.findViewById(R.id.RunningTips);
        tvEndTime =  (TextView) iMainView.findViewById(R.id.tvEndTime);
        ivGirl = iMainView.findViewById(R.id.ivGirl);
        
        head_status = iMainView.findViewById(R.id.head_status);
        gps_status = iMainView.findViewById(R.id.gps_status);
        head_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Starting an activity from a view's context that is not an Activity needs a new
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            }
        });
    	
        no_sensor_warning = iMainView.findViewById(R.id.no_sensor_warning);
        InitCarInfo(iMainView);
    }
    
   /**
    * The car info panel is optional; layouts without it are skipped.
    */
   void InitCarInfo(View iMainView)
   {         
       View carinfo = iMainView.findViewById(R.id.carinfo);
       if (carinfo == null)
    	   return;

       FuncCarInfo.Init(carinfo);

    }
   /**
    * With GPS off both status bars are shown. With GPS on only head_status is hidden, so
    * gps_status keeps whatever visibility it had.
    */
   void DispNoGPS()
    {
        if (!CFuncCommon.IsGpsEnabled(gps_status.getContext())){
            head_status.setVisibility(View.VISIBLE);
            gps_status.setVisibility(View.VISIBLE);
        }
        else
            head_status.setVisibility(View.GONE);
    }

    
    /**
     * Loads the report at Idx from today's storage. Nothing changes when no storage detail is
     * loaded.
     */
    public void Disp(int Idx)
    {
        Init();
        if (CTodayString.Instance().StorageDetail == null)
            return;
        RaldaToIdx = Idx;
        RaldaTo = CTodayString.Instance().StorageDetail.getRaldaTo(Idx);
        
        DispRaldaTo(RaldaToIdx, RaldaTo);
     }
    
    public void Disp(int Idx, Proto1Che8.TRPMTestReport RaldaTo)
    {
        Init();
        RaldaToIdx = Idx;
        this.RaldaTo = RaldaTo;
        DispRaldaTo(RaldaToIdx, RaldaTo);
    }
    /**
     * Redraws the stored report, for example with a new cylinder factor. With no report set it
     * only hides the sensor warning.
     */
    void Refresh()
    {
        DispRaldaTo(RaldaToIdx, RaldaTo);
    }

    /**
     * Returns without changes when views are not bound yet. Passing true keeps the car info panel
     * during a live run.
     */
    void ClearDisp(boolean bRunning)
    {
        if ((DispTestData == null) || (detection_title == null))
        {
            Log.v("IxneRel","BeginWorkingDisp==========2");

            return;
        }

        DispTestData.ClearDisp();
        detection_title.setText("");
        remark.setText("");
        phone.setText("");

        DispChart.Clear();
        if (!bRunning)
            FuncCarInfo.ClearDisp();
        if (RunningTips != null)
            RunningTips.setVisibility(View.GONE);

        if(no_sensor_warning !=null)
            no_sensor_warning.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts a live run with a blank screen and a flashing no-sensor warning. Tapping the warning
     * opens the activity's JoinWXGFunc when one exists. RecvWorkingDisp or DispRaldaTo hides the
     * warning again.
     */
    public void BeginWorkingDisp()
    {
        Init();
        ClearDisp(false);
        if(no_sensor_warning ==null) return;

        no_sensor_warning.setVisibility(View.VISIBLE);
        no_sensor_warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.Instance().JoinWXGFunc == null)
                    return;

                CSystemFunc.NewSystemFunc(MainActivity.Instance().JoinWXGFunc,MainActivity.Instance().getActivity());

            }
        });
        CFuncCommon.DoFlashAlphaAnimation(no_sensor_warning,0);
    }

    /**
     * Called when live results arrive. It stops the flashing, hides the warning and removes its
     * click handler.
     */
    void RecvWorkingDisp()
    {
        if(no_sensor_warning ==null) return;
        no_sensor_warning.clearAnimation();
        no_sensor_warning.setVisibility(View.INVISIBLE);
        no_sensor_warning.setOnClickListener(null);
    }


    /**
     * Takes effect at the next DispRaldaTo, which passes the flag to the data panel.
     */
    public void SetForNewCarDetection(boolean b) {
        IsForNewCarDetection = b;
    }

    public void Disp(CCalcResults calcResults, CCalcResultCollector CalcResultCollector) {
        Disp(calcResults, CalcResultCollector, -1);
    }

    /**
     * Live display path. It returns at once when the chart is not on screen, so hidden screens
     * skip all work.
     */
    public void Disp(CCalcResults calcResults, CCalcResultCollector CalcResultCollector, int iAutoAbotMs)
    {
        Init();
        if(!Chart.isShown()) return;
        
        ClearDisp(true);
        RecvWorkingDisp();

        String  time = CSeekBase.FormatTimeStamp(System.currentTimeMillis());
        detection_title.setText(time);
        RunningTips.setVisibility(View.VISIBLE);
        // A positive value shows the auto-end countdown text and hides the image. Otherwise a
        // voice legend is shown, and a negative GPSSpeed triggers the GPS check.
        if (iAutoAbotMs > 0)
        {
            tvEndTime.setText(iAutoAbotMs+"秒自动结束");
            ivGirl.setVisibility(View.GONE);
        }
        else 
        {
        	tvEndTime.setText("　　男声:频繁播报建议维修\n平静女声:可控小问题\n可爱女声:改进驾驶行为");
            ivGirl.setVisibility(View.VISIBLE);
            if (CalcResultCollector.GPSSpeed < 0)
            	DispNoGPS();
        }


    	
        DispTestData.Disp(calcResults,CalcResultCollector, true,RPMFix);
        FuncCarInfo.Disp(2, 0);

        
        // This report is built from the collector and is not stored in the RaldaTo field, so
        // Refresh still redraws the last stored report rather than live data.
        Proto1Che8.TRPMTestReport RaldaTo = CalcResultCollector.RaldaTo.RaldaTo.build();
        
	
        // Index -1 is used because a live report has no storage position.
        CRPMTestReportAnylizer Anylizer = new CRPMTestReportAnylizer(RaldaTo,-1);
        DispChart.DispRaldaTo(RaldaTo, Anylizer,CylinderNum,RPMFix, DispTestData.ExtData ,DispTestData.ExtDataName);

 
    }
    
    /**
     * Hides the sensor warning first, so a stored report never shows it. A null report stops here.
     */
    void DispRaldaTo(int Idx,Proto1Che8.TRPMTestReport raldaToLine)
    {
        if(no_sensor_warning !=null) {
            no_sensor_warning.clearAnimation();
            no_sensor_warning.setVisibility(View.INVISIBLE);
        }
        if (raldaToLine == null)  return;
        
	    String  time = CSeekBase.FormatTimeStamp(raldaToLine.getTimeStamp());
	    detection_title.setText(time);
	    
		if (CTodayString.Instance().GetStorageDetail() != null )
			phone.setText(CTodayString.Instance().GetStorageDetail().GetPhoneModel());

	    // The remark is the description with line breaks turned into spaces, plus "@position" when
	    // a position exists. For example, "a\nb" at "X" gives "a b@X".
	    Desc = "" ;
	    if (raldaToLine.hasDesc())
	    {
	        Desc = raldaToLine.getDesc();   
	        Desc = Desc.replace("\n", " ");
	    }
	    if (raldaToLine.hasPosition())
	    	Desc += "@" + raldaToLine.getPosition();
	    remark.setText(Desc);

	    FuncCarInfo.Disp(1, Idx);

        // Kept in mAnylizer so that RefreshChart can redraw without analyzing again. The chart is
        // drawn first with no extra data series (0 and "").
        mAnylizer = new CRPMTestReportAnylizer(raldaToLine,Idx);
        DispChart. DispRaldaTo(raldaToLine, mAnylizer ,CylinderNum,RPMFix,0,"");

        DispTestData.DispRaldaTo(raldaToLine,mAnylizer, CylinderNum,RPMFix, IsForNewCarDetection ,Desc);


    }


    /**
     * Adds an extra data series to the stored report's chart. It relies on DispRaldaTo having set
     * RaldaTo and mAnylizer.
     */
    void RefreshChart(int ExtData,String  ExtDataName)
    {
        DispChart.DispRaldaTo(RaldaTo, mAnylizer ,CylinderNum,RPMFix, ExtData ,ExtDataName);
    }


}
