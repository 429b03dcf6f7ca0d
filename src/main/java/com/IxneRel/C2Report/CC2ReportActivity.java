/*
 * Walks the user through a four-screen input flow and then renders a multi-page PDF report from
 * the collected test data. Prev and next buttons call DoNext, which moves LayoutList between
 * screens, saves the car-info and data-range pages when they are left, and runs Calc on reaching
 * screen 3. Calc builds one analysis object per test item and tallies finished and abnormal items
 * into the shared CC2ReportMng singleton. CreateReport later steps through every child of
 * c2reportdetail, fills each through DispPages, and draws it onto its own PDF page. The summary
 * pages read the counts that CalcScore stored, so Calc must run before a report is created.
 */
package com.IxneRel.C2Report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.PrisaTro.MathFunc;
import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.MyScrollLayout;
import com.IxneRel.R;
import com.zf.iosdialog.widget.iosAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.bravevel.app.base.BaseActivity;

/**
 * Activity that hosts both the input screens and the hidden report-detail pages used as PDF page
 * templates.
 */
@SuppressLint("DefaultLocale") public class CC2ReportActivity extends
		BaseActivity {

	@Override
	protected String getActionBarTitle() {
		return "二手车检测报告";
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	protected boolean haveSpinner() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// InitPageBase must run before InitPage0 and the page initializers, because it assigns
		// LayoutList, which they read children from.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c2report);
		
		InitPageBase();
		InitPage0(LayoutList.getChildAt(0));
		
		// Input screens 1 and 2 are owned by the car-info and data-range helpers; screen 3 is
		// initialized later in CheckPage3, once Calc has run.
		page2.InitPage(LayoutList.getChildAt(1), this);
		page3.InitPage(LayoutList.getChildAt(2), this);		
	}

	void Calc()
	{
		// Order matters: the manager computes first, then the analysis objects are rebuilt from
		// its analyzers, then CalcScore reads those objects.
		CC2ReportMng.Instance().Calc();
		PreCreateReport();
		CalcScore();
	}
	
	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}

	void InitPage0 (View layout)
	{
		View demo = layout.findViewById(R.id.demo);
		View myreport = layout.findViewById(R.id.myreport);
		// The storage directory is resolved once here, and the list click reuses that same
		// directory.
		final File dir = CAutoApp.GetC2ReportStorageDir();
		
		 
		demo.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				CAutoApp.OpenBrower(CC2ReportActivity.this, "https://www.demo-site.example/c2report/demoreport.html");
			}
		});
		
		myreport.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				DisplayFileList.Open(CC2ReportActivity.this, dir);
			}
		});
		
		
	}
	
	/**
	 * Views found in InitPageBase; they stay null until onCreate has run it.
	 */
	MyScrollLayout LayoutList = null;
	Button vprev	= null;
	Button vnext	= null;
	View LayoutInput = null;
	MyScrollLayout c2reportdetail=null;
	FrameLayout	PageBase = null;
	
	
	void InitPageBase()
	{
		LayoutList = (MyScrollLayout) this.findViewById(R.id.c2reportlist);
		vprev = (Button)findViewById(R.id.prev);
		vnext = (Button)findViewById(R.id.next);
		LayoutInput = findViewById(R.id.LayoutInput);
		c2reportdetail = (MyScrollLayout)this.findViewById(R.id.c2reportdetail);
		PageBase	= (FrameLayout)findViewById(R.id.PageBase);
		
		CheckPage0();
		
		vprev.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				DoNext(-1);
			}
		});
		
		vnext.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				DoNext(+1);
			}
		});
	}
	
	void PreCreateReport()
	{
		// Each of the six analysis objects wraps its matching analyzer from the manager with its
		// own five InitParam values. All six are replaced on every call, so pages always show the
		// latest computation.
		C2ReportPRMPSD1 = new CC2ReportPRMPSD(CC2ReportMng.Instance().Anylizer3001).InitParam(50, 200, 1000, 2000, 4000).Calc();
		C2ReportPRMPSD2 = new CC2ReportPRMPSD(CC2ReportMng.Instance().Anylizer3002).InitParam(100, 200, 1500, 2000, 4000).Calc();
		C2ReportPRMPSD3 = new CC2ReportPRMPSD(CC2ReportMng.Instance().Anylizer3003).InitParam(200, 400, 2000, 4000, 5000).Calc();
		C2ReportPRMPSD4 = new CC2ReportPRMPSD(CC2ReportMng.Instance().Anylizer3004).InitParam(100, 200, 1500, 2000, 4000).Calc();
		C2ReportPRMPSD5 = new CC2ReportPRMPSD(CC2ReportMng.Instance().Anylizer3005).InitParam(200, 400, 2000, 4000, 5000).Calc();
		C2ReportPRMPSD6 = new CC2ReportPRMPSD(CC2ReportMng.Instance().Anylizer3006).InitParam(200, 400, 2000, 4000, 5000).Calc();
		
		C2ReportPower =  new CC2ReportPower();
		C2ReportFan =  new CC2ReportFan();
		C2ReportSpeed = new CC2ReportSpeed();
		C2ReportXY = new CC2ReportXY();
		C2ReportXYD = new CC2ReportXYD();
	}
	
	/**
	 * Separate from the local PdfDocument that CreateReport builds and closes on each run.
	 */
	PdfDocument  document=new PdfDocument();
	CC2ReportPRMPSD C2ReportPRMPSD1, C2ReportPRMPSD2, C2ReportPRMPSD3, C2ReportPRMPSD4, C2ReportPRMPSD5, C2ReportPRMPSD6 ;
	CC2ReportPower C2ReportPower;   
	CC2ReportFan C2ReportFan;
	CC2ReportSpeed C2ReportSpeed;		
	CC2ReportXY C2ReportXY;
	CC2ReportXYD C2ReportXYD;
	CC2ReportCarInfo page2 = new CC2ReportCarInfo();
	CC2ReportDataRange page3 = new CC2ReportDataRange();
	CC2ReportCreatePage CreatePage = new CC2ReportCreatePage();
	/**
	 * Set on each CreateReport call and reused by the success dialog to open the folder that holds
	 * the new file.
	 */
	File ReportDir = null;

	void CreateReport ()
	{
		// Stops early with a dialog if no stored record is selected or the data list is empty, so
		// no empty file is created.
		if (CC2ReportMng.Instance().StorageDetail == null || CC2ReportMng.Instance().DataList.size() == 0)
		{
			TipsNoData();
			return;
		}
		
		// The detail pages are shown only while rendering, and the input screens are hidden; every
		// exit path below restores the input screens.
		LayoutInput.setVisibility(View.INVISIBLE);
		c2reportdetail.setVisibility(View.VISIBLE);
		
		ReportDir = CAutoApp.GetC2ReportStorageDir();
		// The file name embeds the current time down to the second, so an existing file is
		// replaced only when two reports are created within the same second.
		String ReportBaseFileName = String.format("示例车服二手车检测报告%s.pdf", MathFunc.LongTime2Str(System.currentTimeMillis(), "yyyyMMddHHmmss"));
		File file = new File (ReportDir, ReportBaseFileName);		
		if(file.exists())
			file.delete();
		
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch(FileNotFoundException e) {
			c2reportdetail.setVisibility(View.INVISIBLE);
			LayoutInput.setVisibility(View.VISIBLE);
			return;
		}
		
	    PdfDocument  document=new PdfDocument();
	    
	    LayoutParams Lay = (LayoutParams) PageBase.getLayoutParams();
	    // The page container is forced to 1080 by 1920, and the PDF page size is taken from these
	    // same values so each drawn view fills one page.
	    Lay.width = 1080;
	    Lay.height = 1920;
	    PageBase.setLayoutParams(Lay);
	    PageBase.invalidate();
		
		int pageHeight = Lay.height;	    
	    int pageWidth = Lay.width;
	    PageInfo pageInfo = new PageInfo.Builder(pageWidth, pageHeight,0).create();

		try
		{
			int ChildCount = c2reportdetail.getChildCount();
			for (int i = 0; i < ChildCount; i++)
			{
				// Snaps to each detail page before filling it, then draws that view onto a fresh
				// PDF page; there is one page per child, in child order.
				c2reportdetail.snapToScreen(i);
				
			    View view = DispPages(i);
			    		    
			    Page page=document.startPage(pageInfo);
				view.draw(page.getCanvas());			    
			    document.finishPage(page);
			}
		}
		catch(Exception e) {}
	
		// A failure in either the write or the close marks the result as unwritten and deletes the
		// partial file, which also suppresses the success dialog.
		boolean written = true;
		try { document.writeTo(out); } catch(IOException e) { written = false; }
		document.close();
		
		try {out.close();} catch (IOException e) { written = false; }
		if (!written)
			file.delete();

		c2reportdetail.setVisibility(View.INVISIBLE); 
		LayoutInput.setVisibility(View.VISIBLE);
		
		// The success dialog appears only when the file was written and the create page reports
		// that a report was requested.
		if (written && CreatePage.IsCreateReport)
			Tips();
	}
	
	/**
	 * Success dialog; its button dismisses it and opens the file list on ReportDir.
	 */
	void Tips()
	{
		final iosAlertDialog Diag = new iosAlertDialog(this);
		Diag.builder();
		Diag.setTitle("报告创建成功");
		Diag.setMsg("报告创建成功，您可以把文件添加微信收藏，再查看报告或转发朋友");
		Diag.getTextView().setGravity(Gravity.LEFT);
		Diag.setNegativeButton("好的",new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Diag.dismiss();
				DisplayFileList.Open(CC2ReportActivity.this, ReportDir);
			}});
		Diag.setCancelable(true);
		Diag.show();	
	}
	
	void TipsNoData()
	{
		final iosAlertDialog Diag = new iosAlertDialog(this);
		Diag.builder();
		Diag.setTitle("创建成功");
		Diag.setMsg("没有选择生成报告的测试记录，请重新选择");
		Diag.getTextView().setGravity(Gravity.LEFT);
		Diag.setNegativeButton("好的",new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Diag.dismiss();
			}});
		Diag.setCancelable(true);
		Diag.show();	
	}
	
	/**
	 * Maps detail-page index k to its filler: 0 to 2 are summary and info pages, 3 to 8 the six
	 * analysis objects in order, and 9 to 13 the remaining items. For an index outside 0 to 13 the
	 * view is returned unfilled.
	 */
	View DispPages(int k)
	{
		View view = c2reportdetail.getChildAt(k);
		
		switch (k)
		{
		case 0: DispPage0(view); break;
		case 1: DispPage1(view); break;
		case 2: DispPage2(view); break;
		case 3: C2ReportPRMPSD1.InitPage(view, this); break;
		case 4: C2ReportPRMPSD2.InitPage(view, this); break;
		case 5: C2ReportPRMPSD3.InitPage(view, this); break;
		case 6: C2ReportPRMPSD4.InitPage(view, this); break;
		case 7: C2ReportPRMPSD5.InitPage(view, this); break;
		case 8: C2ReportPRMPSD6.InitPage(view, this); break;
		case 9:  C2ReportPower.InitPage(view, this); break;
		case 10: C2ReportFan.InitPage(view, this); break;
		case 11: C2ReportSpeed.InitPage(view, this); break;
		case 12: C2ReportXY.InitPage(view, this); break;
		case 13: C2ReportXYD.InitPage(view, this); break;
		}
		
		return view;
	}
	
	void DispPage0 (View layout)
	{
		TextView vdate = (TextView) layout.findViewById(R.id.date);
		String date = "报告日期:"+ MathFunc.LongTime2Str(CC2ReportMng.Instance().StorageDetail.GetTimeStamp(), "yyyy-MM-dd");
		vdate.setText(date);
	}
	
	/**
	 * Counts the analysis items that have data and serves as the divisor in CalcLevel; CalcScore
	 * resets it to 6 and subtracts one per empty analysis item.
	 */
	int StoppingLevelNum = 6;
	
	/**
	 * Counts 14 items in total: six analysis objects, power, fan, four speed checks, XY and XYD.
	 * For example, with 3 empty items FinishNum becomes 11, and AbNormalsum is whatever the 14
	 * AbNormal calls add up to.
	 */
	void CalcScore()
	{
		int AbNormalsum = 0;
		int BlankItemSum = 0;
		// 每次重新计算有数据的怠速项目数
		StoppingLevelNum = 6;

		AbNormalsum +=
			C2ReportPRMPSD1.AbNormal() + 
			C2ReportPRMPSD2.AbNormal() + 
			C2ReportPRMPSD3.AbNormal() + 
			C2ReportPRMPSD4.AbNormal() + 
			C2ReportPRMPSD5.AbNormal() + 
			C2ReportPRMPSD6.AbNormal() ;
		
		AbNormalsum +=
			C2ReportPower.AbNormal() +
			C2ReportFan.AbNormal() +
			C2ReportSpeed.AbNormal(0) +
			C2ReportSpeed.AbNormal(1) +
			C2ReportSpeed.AbNormal(2) +
			C2ReportSpeed.AbNormal(3);
		
		AbNormalsum +=
			C2ReportXY.AbNormal() + 
			C2ReportXYD.AbNormal() ;

		if(C2ReportPRMPSD1.NoData()) {BlankItemSum++; StoppingLevelNum--;}
		if(C2ReportPRMPSD2.NoData()) {BlankItemSum++; StoppingLevelNum--;}
		if(C2ReportPRMPSD3.NoData()) {BlankItemSum++; StoppingLevelNum--;}
		if(C2ReportPRMPSD4.NoData()) {BlankItemSum++; StoppingLevelNum--;}
		if(C2ReportPRMPSD5.NoData()) {BlankItemSum++; StoppingLevelNum--;}
		if(C2ReportPRMPSD6.NoData()) {BlankItemSum++; StoppingLevelNum--;}
		
		if(C2ReportPower.NoneData()) BlankItemSum++;
		if(C2ReportFan.NoneData()) BlankItemSum++;
		if(C2ReportSpeed.NoneData(0)) BlankItemSum++;
		if(C2ReportSpeed.NoneData(1)) BlankItemSum++;
		if(C2ReportSpeed.NoneData(2)) BlankItemSum++;
		if(C2ReportSpeed.NoneData(3)) BlankItemSum++;

		if(C2ReportXY.NoneData()) BlankItemSum++;
		if(C2ReportXYD.NoneData()) BlankItemSum++;
		
		// The counts are stored in the shared manager so that DispPage1, DispPage2 and
		// CalcSummeryScore can read them without recomputing.
		CC2ReportMng.Instance().FinishNum = 14 - BlankItemSum;
		CC2ReportMng.Instance().AbNormalNum = AbNormalsum;
	}
	
	void DispPage1 (View layout)
	{
		// Items without data get the question icon first; the abnormal checks that follow run
		// afterward, so if an item reports both, the bad icon wins.
		if (C2ReportPRMPSD1.NoData())  ((ImageView)layout.findViewById(R.id.Logo1)).setImageResource(R.drawable.i_question);
		if (C2ReportPRMPSD2.NoData())  ((ImageView)layout.findViewById(R.id.Logo2)).setImageResource(R.drawable.i_question);
		if (C2ReportPRMPSD3.NoData())  ((ImageView)layout.findViewById(R.id.Logo3)).setImageResource(R.drawable.i_question);
		if (C2ReportPRMPSD4.NoData())  ((ImageView)layout.findViewById(R.id.Logo4)).setImageResource(R.drawable.i_question);
		if (C2ReportPRMPSD5.NoData())  ((ImageView)layout.findViewById(R.id.Logo5)).setImageResource(R.drawable.i_question);
		if (C2ReportPRMPSD6.NoData())  ((ImageView)layout.findViewById(R.id.Logo6)).setImageResource(R.drawable.i_question);

		if (C2ReportPower.NoneData())  ((ImageView)layout.findViewById(R.id.Logo7)).setImageResource(R.drawable.i_question);
		if (C2ReportFan.NoneData())    ((ImageView)layout.findViewById(R.id.Logo8)).setImageResource(R.drawable.i_question);
		if (C2ReportSpeed.NoneData(0)) ((ImageView)layout.findViewById(R.id.Logo9)).setImageResource(R.drawable.i_question);
		if (C2ReportSpeed.NoneData(1)) ((ImageView)layout.findViewById(R.id.Logo10)).setImageResource(R.drawable.i_question);
		if (C2ReportSpeed.NoneData(2)) ((ImageView)layout.findViewById(R.id.Logo11)).setImageResource(R.drawable.i_question);
		if (C2ReportSpeed.NoneData(3)) ((ImageView)layout.findViewById(R.id.Logo12)).setImageResource(R.drawable.i_question);
		if (C2ReportXY.NoneData()) ((ImageView)layout.findViewById(R.id.Logo13)).setImageResource(R.drawable.i_question);
		if (C2ReportXYD.NoneData()) ((ImageView)layout.findViewById(R.id.Logo14)).setImageResource(R.drawable.i_question);
		
		if (C2ReportPRMPSD1.AbNormal() == 1) ((ImageView)layout.findViewById(R.id.Logo1)).setImageResource(R.drawable.i_bad);
		if (C2ReportPRMPSD2.AbNormal() == 1) ((ImageView)layout.findViewById(R.id.Logo2)).setImageResource(R.drawable.i_bad);
		if (C2ReportPRMPSD3.AbNormal() == 1) ((ImageView)layout.findViewById(R.id.Logo3)).setImageResource(R.drawable.i_bad);
		if (C2ReportPRMPSD4.AbNormal() == 1) ((ImageView)layout.findViewById(R.id.Logo4)).setImageResource(R.drawable.i_bad);
		if (C2ReportPRMPSD5.AbNormal() == 1) ((ImageView)layout.findViewById(R.id.Logo5)).setImageResource(R.drawable.i_bad);
		if (C2ReportPRMPSD6.AbNormal() == 1) ((ImageView)layout.findViewById(R.id.Logo6)).setImageResource(R.drawable.i_bad);
		
		if (C2ReportPower.AbNormal() == 1) ((ImageView)layout.findViewById(R.id.Logo7)).setImageResource(R.drawable.i_bad);
		if (C2ReportFan.AbNormal() == 1) ((ImageView)layout.findViewById(R.id.Logo8)).setImageResource(R.drawable.i_bad);
		if (C2ReportSpeed.AbNormal(0) == 1) ((ImageView)layout.findViewById(R.id.Logo9)).setImageResource(R.drawable.i_bad);
		if (C2ReportSpeed.AbNormal(1) == 1) ((ImageView)layout.findViewById(R.id.Logo10)).setImageResource(R.drawable.i_bad);
		if (C2ReportSpeed.AbNormal(2) == 1) ((ImageView)layout.findViewById(R.id.Logo11)).setImageResource(R.drawable.i_bad);
		if (C2ReportSpeed.AbNormal(3) == 1) ((ImageView)layout.findViewById(R.id.Logo12)).setImageResource(R.drawable.i_bad);
		if (C2ReportXY.AbNormal() == 1) ((ImageView)layout.findViewById(R.id.Logo13)).setImageResource(R.drawable.i_bad);
		if (C2ReportXYD.AbNormal() == 1) ((ImageView)layout.findViewById(R.id.Logo14)).setImageResource(R.drawable.i_bad);

		int FinishNum = CC2ReportMng.Instance().FinishNum;
		int AbNormalNum  = CC2ReportMng.Instance().AbNormalNum;
		TextView vcompleteprogress = (TextView) layout.findViewById(R.id.completeprogress);
		// The completion figure passes FinishNum against 14 through MathFunc.P100, and the score
		// comes from CalcSummeryScore.
		String str = String.format("一个完整的二手车深度检测过程，包括14个项目，现在收集到的数据覆盖了%d个项目，完成度%d%%。已经完成的项目，共有%d项异常，测试得分%d分", 
				FinishNum, MathFunc.P100(FinishNum, 14), AbNormalNum, CalcSummeryScore());
		vcompleteprogress.setText(str);
	}
	
	/**
	 * Averages the six analysis levels over only the items with data. For example, if 4 items have
	 * data and the six GetLevel values sum to 10, the result is 2.5. If every item is empty, the
	 * result stays 0.
	 */
	double CalcLevel()
	{
		double StopingLevel = 0;
		if (StoppingLevelNum > 0)
		{
			StopingLevel +=  C2ReportPRMPSD1.GetLevel();
			StopingLevel +=  C2ReportPRMPSD2.GetLevel();
			StopingLevel +=  C2ReportPRMPSD3.GetLevel();
			StopingLevel +=  C2ReportPRMPSD4.GetLevel();
			StopingLevel +=  C2ReportPRMPSD5.GetLevel();
			StopingLevel +=  C2ReportPRMPSD6.GetLevel();
			StopingLevel = StopingLevel / StoppingLevelNum;
		}
		
		return StopingLevel;
	}
	
	int CalcSummeryScore() {
	       
    		// The cast binds to StopingLevel before the multiplication. For example, a level of
    		// 2.5 becomes 2, then 40, giving 100 - 40 = 60, and with TestOKRatio 80 the score is
    		// (80 + 60) / 2 = 70.
    		double StopingLevel = CalcLevel();
    		int TestOKRatio = MathFunc.P100(CC2ReportMng.Instance().FinishNum - CC2ReportMng.Instance().AbNormalNum, CC2ReportMng.Instance().FinishNum);
    		int c2ScoreB = (TestOKRatio + (100-(int)StopingLevel * 20))/2;
    		return c2ScoreB;
    }

	void DispPage2 (View layout)
	{
		((TextView) layout.findViewById(R.id.cartype)).setText("车　型:"+CC2ReportMng.Instance().cartype);
		((TextView) layout.findViewById(R.id.carmodel)).setText("年　款:"+CC2ReportMng.Instance().carmodel);
		((TextView) layout.findViewById(R.id.price)).setText("新车价:"+CC2ReportMng.Instance().price);
		((TextView) layout.findViewById(R.id.price2)).setText("估价:"+CC2ReportMng.Instance().price2);
		((TextView) layout.findViewById(R.id.carage)).setText("车　龄:"+CC2ReportMng.Instance().carage);
		((TextView) layout.findViewById(R.id.mileage)).setText("里程:"+CC2ReportMng.Instance().mileage);
		
		// The truncated level picks one of six checkmark views. It is clamped to 0 to 5 so the
		// array index stays in range; for example, a level of 6.2 truncates to 6 and is clamped to
		// 5.
		if (StoppingLevelNum > 0)
		{
			int StoppingLevel = (int)CalcLevel();
			int[] IDS = new int[]{R.id.l0, R.id.l1, R.id.l2, R.id.l3, R.id.l4, R.id.l5};
			if (StoppingLevel > 5) StoppingLevel = 5;
			if (StoppingLevel < 0) StoppingLevel = 0;
			((ImageView)layout.findViewById(IDS[StoppingLevel])).setImageResource(R.drawable.i_checked);
		}
		
		// The score is written only when at least one item has data, so CalcSummeryScore never
		// receives a zero FinishNum from here.
		if (CC2ReportMng.Instance().FinishNum > 0)
		{
			int TotalScore = CalcSummeryScore();
			TextView vscore1 = (TextView) layout.findViewById(R.id.score1);
			String str = String.format("综合得分：%d分。满分100分", TotalScore);
			vscore1.setText(str);
		}
		
		String AbNormal = String.format("一共完成%d项测试，%d项异常",
				CC2ReportMng.Instance().FinishNum, CC2ReportMng.Instance().AbNormalNum);
		
		
		TextView vabnormalnum = (TextView) layout.findViewById(R.id.abnormalnum);
		vabnormalnum.setText(AbNormal);
	}	
	
	/**
	 * Uses the disabled button background while the first screen is showing.
	 */
	void CheckPage0()
	{
		if(LayoutList.GetCurrScreen() == 0)
			vprev.setBackgroundResource(R.drawable.register_ok_button_disable);
		else
			vprev.setBackgroundResource(R.drawable.register_ok_button);
	}
	
	/**
	 * On the last screen the next button is relabeled to trigger report creation.
	 */
	void CheckPageLast()
	{
		if(LayoutList.GetCurrScreen() == LayoutList.getChildCount()-1)
			vnext.setText("创建报告");
		else
			vnext.setText("下一步");
	}
	
	/**
	 * Saves the car-info page whenever screen 1 is left, either back to 0 or forward to 2.
	 */
	void CheckPage2(int curr, int dir)
	{
		if((dir == -1 && curr == 0) ||
			(dir == 1 && curr == 2))
			page2.WritePref();
	}
	
	/**
	 * Saves the data-range page whenever screen 2 is left. Moving forward onto screen 3 also runs
	 * Calc and fills the create page, so that screen always reflects the current input.
	 */
	void CheckPage3(int curr, int dir)
	{
		if((dir == -1 && curr == 1) ||
			(dir == 1 && curr == 3))
			page3.WritePref();
		
		if(dir == 1 && curr == 3)
		{
			Calc();
			CreatePage.InitPage(LayoutList.getChildAt(3), this);
		}
	}
	
	public void hintKeyBoard() {
		// 拿到InputMethodManager
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Returns at once when no input method is active.
		if(!imm.isActive())return;
		
		View currentFocus = getCurrentFocus();
		if (currentFocus == null)
		{
            // Creates a new View when nothing has focus, so that getWindowToken has an object to
            // call on.
            currentFocus = new View(this);
		}
		
		try
		{
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e) {}
	}
	
	
	void DoNext(int dir)
	{
		int currscr = LayoutList.GetCurrScreen();
		
		// Leaving screen 1 in either direction hides the keyboard first.
		if(currscr == 1) //收起键盘
			hintKeyBoard();
		
		int nextscr = currscr + dir;
		// Stepping forward from screen 3 does not scroll; the create page is asked to show its
		// create-report prompt instead.
		if(nextscr == 4)
		{
			CreatePage.ToCreateReportTips(true);
			return;
		} 
		
		// Out-of-range targets are not snapped. The checks below still run with that index, but
		// their conditions do not match -1 or 4.
		if (nextscr >= 0 && nextscr < LayoutList.getChildCount()) 
			LayoutList.snapToScreen(nextscr);

		CheckPage2(nextscr, dir);
		CheckPage3(nextscr, dir);
	    CheckPage0();
	    CheckPageLast();
	}
	
	@Override 
	protected void onResume()
	{
		super.onResume();
		// Lets the create page refresh its state each time the activity returns to the foreground.
		CreatePage.onRefresh();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
		
		// A result for request code 999 reloads the data-range page, whatever the result code is.
		if(999 == requestCode) page3.RefreshData();
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
