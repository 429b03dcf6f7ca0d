/*
 * Opens a screen that lists the stored test reports, newest first, and records which report the
 * user taps. OpenActivity creates the screen through ActivityCommon and keeps a callback.
 * ActivityCommon then calls Init, which reads the storage detail from CTodayString and builds the
 * list adapter. A tap stores the report index in RPMTestIdx and closes the screen. When the screen
 * closes, onDestroy posts the callback, so the callback runs after the index has been set.
 */
package com.IxneRel.FuncList;

import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.TimeUtils;
import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Common.ActivityCommonFunc;
import net.bravevel.app.CarType.CListBase;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.R;

import java.lang.ref.WeakReference;
import java.util.Date;

public class CRPMTestList implements ActivityCommonFunc{

	private CStorageDetail StorageDetail;

	public void OpenActivity(Runnable CalcResult){
		// Without stored data no screen is opened and the callback is not kept.
		if(CTodayString.Instance().GetStorageDetail() == null)
			return;
		ActivityCommon.CreateNew(this);
		ResultRunnable = CalcResult; 
	}

	Runnable ResultRunnable = null;
	void InitActivity(ActivityCommon that){
		// Read again at init time, so the list shows whatever CTodayString holds when the screen
		// is built.
		StorageDetail = CTodayString.Instance().GetStorageDetail();
		ListView baselist = (ListView) that.findViewById(R.id.baselist);
		// Held weakly so the list's click handler does not keep the screen object reachable;
		// onItemClick returns early once it has been collected.
		this.that = new WeakReference<ActivityCommon>(that);	
		InitListBase(baselist);
	}

	@Override
	public String getActionBarTitle(){
		CTodayString.Instance().GetDateNum();
		return "详细记录";
	}

	@Override
	public void Init(ActivityCommon that) {
		InitActivity(that);
	}	
	
	@Override
	public int GetLayoutId() {
		return R.layout.rpmtest_list;
	}
	
	void PrevTips(){
	}
	
	@Override
	public boolean haveSpinner(){
		return false;
	}	
	
	@Override
	public void onDestroy() {
		// Runs the callback 10 ms later on the looper of the thread calling onDestroy, not inside
		// the destroy call itself.
		if(ResultRunnable != null)
			new Handler().postDelayed(ResultRunnable, 10);
	}	
	
	//ListBase
	CListBase<ViewHoler> ListBase = null;
	class ViewHoler{
		TextView date;
		TextView sumpsd;
		TextView rpmpsd;
		TextView xyd;
		TextView runningrpmpsd;
	}
		
	//那个activity的本身
	WeakReference<ActivityCommon> that = null;
	//当前选择的测试编号
	int RPMTestIdx = -1;
	//初始化
	void InitListBase(ListView baselist){
		ListBase = new CListBase<ViewHoler>(baselist){

			@Override
			public int GetCount() {
				// With no storage detail the list shows zero rows, so DispHolder is never asked
				// for a row.
				if(StorageDetail == null)
					return 0;
				return StorageDetail.getRaldaToCount(); 
			}

			@Override
			public int GetLayoutId(int position) {		
				return R.layout.cell_testsummery;
			}

			@Override
			public void DispHolder(int position, ViewHoler Holder) {
				//倒序显示，最新的在最前面
				int AddPosition = StorageDetail.getRaldaToCount() - position - 1; 
				
				// AddPosition reverses the order: with 5 reports, row 0 shows report 4 and row 4
				// shows report 0.
				Proto1Che8.TRPMTestReport RaldaTo = StorageDetail.getRaldaTo(AddPosition);
				CRPMTestReportAnylizer RaldaToAnylizer = new CRPMTestReportAnylizer(RaldaTo, -1);
				
				String date = TimeUtils.format("HH:mm", new Date(RaldaTo.getTimeStamp()));
				Holder.date.setText(date);

				//设置RPMPSD数据
				int rpmpsd = RaldaToAnylizer.GetRPMPSD();
				SpannableStringBuilder stringBuilder = CAutoApp.PackColorText(null,String.valueOf(rpmpsd),Color.RED);
				// Values of 200 or less get the good icon and values of 1000 or more the bad icon;
				// a value such as 500 shows only the red number.
				if( rpmpsd <= 200 )
					stringBuilder = CAutoApp.PackImage(stringBuilder,R.drawable.i_good,12);
				else if( rpmpsd >= 1000 )
					stringBuilder = CAutoApp.PackImage(stringBuilder,R.drawable.i_bad,12);	
				Holder.rpmpsd.setTextColor(Color.RED);
				Holder.rpmpsd.setText(stringBuilder);
				//设置RunningRPMPSD数据
				int highspeedrpmpsd = RaldaToAnylizer.RunningRPMPSD;
				stringBuilder = CAutoApp.PackColorText(null,String.valueOf(highspeedrpmpsd),Color.RED);
				// Same scheme with wider limits: 3000 or less is good, 6000 or more is bad, and
				// 4500 gets no icon.
				if( highspeedrpmpsd <= 3000 )
					stringBuilder = CAutoApp.PackImage(stringBuilder,R.drawable.i_good,12);
				else if( highspeedrpmpsd >= 6000 )
					stringBuilder = CAutoApp.PackImage(stringBuilder,R.drawable.i_bad,12);		
				Holder.runningrpmpsd.setTextColor(Color.RED);
				Holder.runningrpmpsd.setText(stringBuilder);

				//设置时间数据
				String SumStr = String.valueOf(
						(int)RaldaToAnylizer.XYAnylizer.SumPSDTotal.GetSum()) + "秒";	
				// The sum is cast to int, so 12.7 is truncated and shown as "12秒".
				Holder.sumpsd.setText(SumStr);

				//轻重统计
				String xydStr = 
						String.valueOf(RaldaToAnylizer.XYAnylizer.XYDH.GetNum()) + "重"
						+ String.valueOf(RaldaToAnylizer.XYAnylizer.XYDL.GetNum()) + "轻";	
				// Counts are joined without spaces, so 3 and 2 give "3重2轻".
				Holder.xyd.setText(xydStr);
			}

			@Override
			public ViewHoler CreateNewHolder(View convertView) {
				ViewHoler ViewHoler = new ViewHoler();
				ViewHoler.date = (TextView) convertView.findViewById(R.id.date);
				ViewHoler.rpmpsd = (TextView) convertView.findViewById(R.id.rpmpsd);
				ViewHoler.runningrpmpsd = (TextView) convertView.findViewById(R.id.runningrpmpsd);
				ViewHoler.sumpsd = (TextView) convertView.findViewById(R.id.sumpsd);
				ViewHoler.xyd = (TextView) convertView.findViewById(R.id.xyd);
				return ViewHoler;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {		
				// The screen is already gone, so there is nothing to close.
				if(that.get() == null)
					return;
				if(StorageDetail == null){
					that.get().finish();
					return;
				}
				// Maps the tapped row back to the storage index the same way DispHolder does: with
				// 5 reports, tapping row 1 sets RPMTestIdx to 3. A row outside the range closes
				// the screen and leaves the index unchanged.
				if(position >= 0 && position < StorageDetail.getRaldaToCount()){
					//列表是倒序显示的
					RPMTestIdx = StorageDetail.getRaldaToCount() - position - 1;
					that.get().finish();
					return;
				}
				that.get().finish();
			}			
		};
		// Triggers the first fill of the list.
		ListBase.notifyDataSetChanged();
	}
}
