/*
 * Binds one test record row: owner nickname and label, test description, phone model, car type,
 * portrait, date, car messages, and a chart of the test data looked up by URL. InitId finds the
 * views, sets up the chart and the tap handling on the chart cover, and records the cover's
 * starting height. Disp resets the zoom and copies fields from the row's JSONObject into views and
 * into fields the click handlers read. It then fills the date and car messages and draws the
 * chart.
 */
package com.IxneRel.ListCell;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Common.CDispChartRunning;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.CStorageDetailJsonNet;
import com.IxneRel.Common.Util;
import com.IxneRel.FuncList.CQueryAnalyzerSummery;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.Main.CSeekBase;
import com.IxneRel.R;
import com.IxneRel.TestComment.PubTestCommentActivity;
import com.IxneRel.Today.CQueryTestDataList;
import com.IxneRel.Today.CTestDataDetailQuery;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.charts.CombinedChart;

import net.bravevel.app.GlideApp;

public class TestDataAdapterImpl extends AdapterIxneRelCommon {
	TextView NickName, Phone, CarType, TestDate, TestDesc,CarMsg,RCarMsg, OwnerLabel;
	FrameLayout CoverChart;
	ImageView Portrait;

	CombinedChart Chart ;
	JSONObject Data ;
	int TestDataSeq;
	String TestDataURL=""; 
	int RaldaToIdx=0;

	/**
	 * These are copies of the URL and index taken when the test data is displayed, kept apart from
	 * the values read from the latest row.
	 */
	int RaldaToIdxDisp=-1;
	String TestDataURLDisp="";
	boolean DispChart = true;
	public TestDataAdapterImpl(){
		super();
	}

	@Override
	public void InitId(View theLayouView)
	{
		NickName = theLayouView.findViewById(R.id.nickname);
		OwnerLabel = theLayouView.findViewById(R.id.OwnerLabel);
		CarMsg = theLayouView.findViewById(R.id.CarMsg);
		RCarMsg = theLayouView.findViewById(R.id.RCarMsg);

		TestDesc = theLayouView.findViewById(R.id.TestDesc);
		Phone = theLayouView.findViewById(R.id.Phone);
		CarType = theLayouView.findViewById(R.id.content);
		CoverChart = theLayouView.findViewById(R.id.CoverChart);
		// This needs CoverChart, so it runs only after that view is found.
		SetTestListener();

		Portrait = theLayouView.findViewById(R.id.portrait);
		TestDate = theLayouView.findViewById(R.id.TestDate);

		Chart= theLayouView.findViewById(R.id.Chart);
		CFuncBase.InitCombinedChart(Chart, "");

		View PubComment = theLayouView.findViewById(R.id.PubTestCommnet);
		PubComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TestDataSeq is read when the tap happens, so it uses the row most recently bound
				// to this cell.
				PubTestCommentActivity.CreateNew(v.getContext(), TestDataSeq, 0);
			}
		});


		// The cover's layout height from the XML is the base that ScaleChart multiplies.
		DefaultHeight = CoverChart.getLayoutParams().height;
	}

	@Override
	public int GetLayoutId()
	{
		return R.layout.cell_today_testdata;
	}

	@Override
	protected void Disp(Object DispData, View CallerRenderView)
	{
		// The zoom is reset first so a recycled cell left at 2x or 4x goes back to its base height
		// before the new data shows.
		ChartScale = 1.0f;
		ScaleChart();

		Data = (JSONObject) DispData;
		final String theNickName = Util.CheckNull(Data.getString("NickName"));
		NickName.setText(theNickName);

		String buff = Util.CheckNull(Data.getString("OwnerLabel"));
		OwnerLabel.setText(buff);

		buff = Util.CheckNull(Data.getString("TestDesc"));
		TestDesc.setText(buff);

		buff = Util.CheckNull(Data.getString("PhoneModel"));
		Phone.setText(buff);

		final String theCarType = Util.CheckNull(Data.getString("CarType"));
		CarType.setText(theCarType);

		// An empty car type clears the listener, so a recycled cell does not keep the previous
		// row's filter.
		if(theCarType.isEmpty())
			CarType.setOnClickListener(null);
		else {

			CarType.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View theView) {
					CQueryTestDataList.CreateNew(1, theCarType, theCarType);
				}
			});
		}

		RequestOptions circleCrop = RequestOptions.bitmapTransform(new RoundedCorners(6));
		GlideApp.with(Portrait)
				.load(Util.CheckNull(Data.getString("Portrait")))
				.apply(circleCrop)
				.placeholder(R.drawable.person)
				.into(Portrait);

		buff = Util.CheckNull(Data.getString("OwerUid2"));
		final String OwerUid2 = buff;
		if(buff.isEmpty())
			Portrait.setOnClickListener(null);
		else {

			Portrait.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View theView) {
					// Debug builds open the owner's analyzer summary; other builds open the
					// owner's test data list, labeled with the nickname.
					if(CFuncCommon.isApkInDebug(theView.getContext()))
						CQueryAnalyzerSummery.CreateNew(OwerUid2);
					else
						CQueryTestDataList.CreateNew(0,OwerUid2," "+theNickName+" 提供");
				}
			});
		}

		// TestDataURL must be set here, before DispTestData and DispChart read it; missing integer
		// and boolean keys read as 0 and false.
		TestDataURL = Util.CheckNull(Data.getString("URL2"));
		RaldaToIdx = Data.getIntValue("RaldaToIdx");
		DispChart = Data.getBooleanValue("DispChart");
		PubMsgFunc = Data.getJSONObject("PubMsgFunc");
		WeiguanFunc = Data.getJSONObject("WeiguanFunc");

		TestDataSeq = Util.CheckNull(Integer.valueOf(Data.getIntValue("TestDataSeq")));
		DispTestData();
		DispChart();
	}

	void OnDispModeChanged(){
	}

	void DispChart(){   //重新绘制测试数据
		JSONObject JsonData = CStorageDetailJsonNet.Instance().GetNew(TestDataURL);

		// When no JSON is found for the URL, the chart is cleared and shows a placeholder text;
		// otherwise a new CDispChartRunning draws the JSON onto the same chart.
		if(JsonData==null){
			Chart.clear();
			Chart.setNoDataText("大数据平台负担繁重,反应稍慢");
		}
		else {
			CDispChartRunning ChartRunning = new CDispChartRunning(Chart);
			ChartRunning.DispRaldaToJson(JsonData);
		}
	}

	float DefaultHeight=0, ChartScale=1;
	/**
	 * Sets the cover height to the base times ChartScale, cast down to int: a base of 300 with
	 * scale 2.0 gives 600 pixels.
	 */
	void ScaleChart(){
		ViewGroup.LayoutParams Params = CoverChart.getLayoutParams();
		Params.height = (int) (DefaultHeight*ChartScale);
		CoverChart.setLayoutParams(Params);
	}

	JSONObject PubMsgFunc=null, WeiguanFunc=null;
	public boolean IsDisableNewCFuncTestDataDetail = false;
	void DispTestData(){
		TestDataURLDisp = TestDataURL;
		RaldaToIdxDisp = RaldaToIdx;

		DispViaDispMode();
	}

	void DispViaDispMode(){
		String buff;
		// A missing timestamp passes through Util.CheckNull before CSeekBase.FormatTimeStamp
		// formats it.
		long date = Util.CheckNull(Data.getLong("timestamp"));
		buff = CSeekBase.FormatTimeStamp(date);
		TestDate.setText(buff);

		buff = Util.CheckNull(Data.getString("CarMsg"));
		CarMsg.setText(buff);

		buff = Util.CheckNull(Data.getString("RCarMsg"));
		RCarMsg.setText(buff);

	}

	void SetTestListener(){
		final GestureDetector gd = new GestureDetector(CoverChart.getContext(),new GestureDetector.SimpleOnGestureListener(){
			public boolean onSingleTapConfirmed(MotionEvent e) {
				CTestDataDetailQuery NewFunc = new CTestDataDetailQuery(null);
				NewFunc.TestDataSeq = TestDataSeq;
				// Fields are read from the row at tap time; datenum and RaldaToIdx are parsed from
				// strings with 0 passed as the fallback.
				NewFunc.datenum = Util.String2Int(Util.CheckNull(Data.getString("datenum")),0);
				NewFunc.uid2 = Util.CheckNull(Data.getString("uid2"));
				NewFunc.RaldaToIdx = Util.String2Int(Util.CheckNull(Data.getString("RaldaToIdx")),0);

				ActivityCommon.CreateNew(NewFunc);
				return true;
			}
			public boolean onDoubleTap(MotionEvent e) {
				// The zoom cycles 1 to 2 to 4 and back to 1: 1.0 is below 1.5 so it becomes 2.0,
				// 2.0 is below 3 so it becomes 4.0, and 4.0 resets to 1.0.
				if(ChartScale<1.5)
					ChartScale = 2.0f;
				else if(ChartScale<3)
					ChartScale = 4.0f;
				else
					ChartScale = 1.0f;

				ScaleChart();
				return true;
			}
		});
		CoverChart.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch is fed to the detector and reported as consumed, so the detector
				// sees full tap sequences and can tell single taps from double taps.
				gd.onTouchEvent(event);
				return true;
			}
		});
	}

}
