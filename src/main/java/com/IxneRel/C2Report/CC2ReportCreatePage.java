/*
 * Shows the report summary and handles the payment step that comes before a report is created.
 * onRefresh posts the user id, and QueryHdl fills the fee, the mini-program ids, the AskForPayment
 * text and the IsPayed state. DispIsPayed then switches the buttons to match that state. PayOther
 * either shows AskForPayment as a QR code and polls every cyctimems until IsPayed becomes "2", or
 * opens the scanner. PayGive goes through a confirmation dialog to ToCreateReport, guarded by
 * runningflag. CreateHdl then calls that.CreateReport or opens a mini-program taken from the
 * reply.
 */
package com.IxneRel.C2Report;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxneRel.Main.CFuncBase;
import com.IxneRel.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zf.iosdialog.widget.iosAlertDialog;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;
import net.bravevel.app.util.UIHelper;

public class CC2ReportCreatePage
{ 
	
	/**
	 * View references are looked up in DispPage0 and InitPage, so every handler below assumes
	 * InitPage has run.
	 */
	TextView		Amount = null;
	TextView		tips = null;
	Button		PayOther = null;
	View		PayGive = null;
	View 		tvispayed = null;
	View		llqrcode = null;
	View		llcreate = null;

	/**
	 * Set in InitPage and used by CreateHdl to start report creation.
	 */
	CC2ReportActivity that = null;
	
	/**
	 * Filled from each successful QueryHdl reply.
	 */
	String OtherMPAppId = null;
	String OtherMPURL = null;
	String OtherMPVersion = null;
	
	
	String GiveMPAppId = null;
	String GiveMPURL = null;
	String GiveMPVersion = null;
	
	/**
	 * Filled by CreateHdl when errorCode is not "0", then passed to CFuncBase.OpenMP.
	 */
	String MPAppId = null;
	String MPURL = null;
	String MPVersion = null;
	
	/**
	 * Text encoded into the QR code; while it is null, PayOther runs a new query instead of
	 * showing a code.
	 */
	String AskForPayment = null;

	/**
	 * True while a create request is in flight, so repeated confirmations return early; cleared by
	 * both CreateHdl callbacks and by the dialog's decline button.
	 */
	boolean runningflag = false;
	/**
	 * Payment state from the server ("0", "1" or "2"); null until the first successful query, so
	 * each click handler checks for null first.
	 */
	String IsPayed = null;
	/**
	 * Copied from ToCreateReport's argument; PayGive passes false, so that path updates the
	 * payment state without calling CreateReport.
	 */
	public boolean IsCreateReport = true;
	
	/**
	 * Fills the summary labels from the manager; Amount shows a placeholder and the paid marker
	 * stays hidden until a query reply arrives.
	 */
	void DispPage0(View parentView)
	{
		((TextView) parentView.findViewById(R.id.cartype)).setText("车　型:" + CC2ReportMng.Instance().cartype);
		((TextView) parentView.findViewById(R.id.carmodel)).setText("年　款:" + CC2ReportMng.Instance().carmodel);
		((TextView) parentView.findViewById(R.id.price)).setText("新车价:" + CC2ReportMng.Instance().price);
		((TextView) parentView.findViewById(R.id.price2)).setText("估价:" + CC2ReportMng.Instance().price2);
		((TextView) parentView.findViewById(R.id.carage)).setText("车　龄:" + CC2ReportMng.Instance().carage);
		((TextView) parentView.findViewById(R.id.mileage)).setText( "里程:" + CC2ReportMng.Instance().mileage );
		
		
		
	
		Amount = (TextView) parentView.findViewById(R.id.Amount);
		Amount.setText("查询中");
		tvispayed = parentView.findViewById(R.id.ispayed);
		tvispayed.setVisibility(View.INVISIBLE);
		tips = (TextView) parentView.findViewById(R.id.tips);
	}
	
	/**
	 * Encodes contents into a width×height module matrix and copies it pixel by pixel as opaque
	 * black or white; for 100×100 that is 10,000 setPixel calls. Returns null on WriterException
	 * so callers can fall back to a new query.
	 */
	public Bitmap QR2Bitmap(String contents, int width, int height)
	{
		  BitMatrix matrix;
		  
		  try
		  {
		      matrix = new QRCodeWriter().encode(contents,
		                                         BarcodeFormat.QR_CODE,
		                                         width, height);
		  }
		  catch(WriterException e)
		  {
			  return null;
		  }
		  Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		  for (int y = 0; y < height; y++)
		  {
		      for (int x = 0; x < width; x++)
		      {
		          if (matrix.get(x, y))
		        	  bitmap.setPixel(x,y,0xff000000);
		          else
		        		  bitmap.setPixel(x,y,0xffffffff);
		      }
		  }
		  
		  return bitmap;
	}

	/**
	 * Polling period in milliseconds while the QR code is shown.
	 */
	int cyctimems = 5000;
	Handler ScanQRRefreshHdl = new Handler();
	/**
	 * Queries, then reschedules itself, so polling repeats every cyctimems until StopScanRefresh
	 * removes it.
	 */
	Runnable ScanQRRefreshHdlR = new Runnable() {  
        public void run() {  
        	onRefresh();  
        	ScanRefresh();
        }  
    };  
	void ScanRefresh()
	{
		// Removing before posting keeps at most one pending callback, however often ScanRefresh is
		// called.
		ScanQRRefreshHdl.removeCallbacks(ScanQRRefreshHdlR);
		ScanQRRefreshHdl.postDelayed(ScanQRRefreshHdlR, cyctimems);
	}
	
	void StopScanRefresh()
	{
		ScanQRRefreshHdl.removeCallbacks(ScanQRRefreshHdlR);
	}

	/**
	 * Stores the activity, fills the summary, wires the buttons, then sends the first query.
	 */
	void InitPage(View parentView,CC2ReportActivity ctx)
	{
		that = ctx;
		DispPage0(parentView);
		
		int  FinishNum = CC2ReportMng.Instance().FinishNum;
		int  AbNormalNum = CC2ReportMng.Instance().AbNormalNum;
		((TextView) parentView.findViewById(R.id.abnormal)).setText( String.format("完成%d个项目，共有%d项异常", FinishNum, AbNormalNum)  );
		
		llqrcode = parentView.findViewById(R.id.llqrcode);
		llcreate = parentView.findViewById(R.id.llcreate);
		//微信扫一扫界面
		parentView.findViewById(R.id.tv_return).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				llqrcode.setVisibility(View.INVISIBLE);
				llcreate.setVisibility(View.VISIBLE);
			}
		});
		
		PayOther = (Button) parentView.findViewById(R.id.PayOther);
		PayOther.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// No query result yet: query again instead of acting on an unknown state.
				if(IsPayed==null)
				{
					onRefresh();
					return;
				}
				
				// State "0" shows the QR code; any other non-null state opens the scanner.
				if(IsPayed.equalsIgnoreCase("0"))
				{
					//帮人支付界面
					if(AskForPayment == null)
					{
						onRefresh();
						return;
					}
					
					llqrcode.setVisibility(View.VISIBLE);
					llcreate.setVisibility(View.INVISIBLE);
					//二维码输出
					ImageView img_QrCode = (ImageView)llqrcode.findViewById(R.id.img_qrcode);  
					Bitmap bm = QR2Bitmap(AskForPayment, 100, 100);
					if(bm==null)
					{
						onRefresh();
						return;
					}
					img_QrCode.setImageBitmap(bm);
					// Starts polling so that, when the server reports "2", DispIsPayed hides the
					// QR panel and stops the polling.
					ScanRefresh();
				}
				else
				{
					//帮人开界面
					UIHelper.showQRScanActivity(ctx, 0, 1);
				}
			}
		});

		PayGive = parentView.findViewById(R.id.PayGive);
		PayGive.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Only state "0" opens the confirmation dialog; other states ignore the click.
				if(IsPayed!=null && IsPayed.equalsIgnoreCase("0"))
					//自己付款开通
					ToCreateReportTips(false);
			}
		});

		onRefresh();

	}
	
	/**
	 * Maps the payment state to view visibility. "1" relabels PayOther and hides PayGive and the
	 * QR panel; "2" hides both buttons, shows the opened text and stops polling; any other value
	 * leaves the views as they are.
	 */
	void DispIsPayed()
	{
		if(IsPayed==null)
			return;
		
		if(IsPayed.equalsIgnoreCase("0"))
		{
			PayOther.setVisibility(View.VISIBLE);
			PayGive.setVisibility(View.VISIBLE);
			tvispayed.setVisibility(View.INVISIBLE);
		}else if(IsPayed.equalsIgnoreCase("1"))
		{
			PayOther.setVisibility(View.VISIBLE);
			PayOther.setText("帮人\n开通");
			PayGive.setVisibility(View.INVISIBLE);
			tvispayed.setVisibility(View.VISIBLE);
			llqrcode.setVisibility(View.INVISIBLE);
			llcreate.setVisibility(View.VISIBLE);
		}
		else if(IsPayed.equalsIgnoreCase("2"))
		{
			PayOther.setVisibility(View.INVISIBLE);
			PayGive.setVisibility(View.INVISIBLE);
			llqrcode.setVisibility(View.INVISIBLE);
			llcreate.setVisibility(View.VISIBLE);
			tvispayed.setVisibility(View.VISIBLE);
			Amount.setText("已开通");
			StopScanRefresh();
		}
	}
	
	/**
	 * Takes Amount's context, so it needs DispPage0 to have run.
	 */
	void TipsNetWorkError()
	{
		final iosAlertDialog Diag = new iosAlertDialog(Amount.getContext());
		Diag.builder();
		Diag.setTitle("创建报告");
		Diag.setMsg("网络故障，请连接Wifi或打开移动网络");
		Diag.getTextView().setGravity(Gravity.LEFT);
		Diag.setNegativeButton("OK", new OnClickListener()
		{
			public void onClick(View v)
			{
				Diag.dismiss();
			}
		});
		Diag.setCancelable(true);
		Diag.show();
	}
	
	/**
	 * Parses the query reply; when parsing fails or yields null, nothing changes and the next
	 * refresh tries again.
	 */
	AsyncHttpResponseHandler QueryHdl = new AsyncHttpResponseHandler()
	{
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] arg2)
		{
			String str = new String(arg2);
			
			JSONObject jsonobj = null;
			
			try
			{
				jsonobj = JSON.parseObject(str);
			
			}catch(Exception e)
			{
				return;
			}
			if(jsonobj==null)
				return;
			
			try
			{
				String vtotalfee = jsonobj.getString("vtotalfee");
				Amount.setText(vtotalfee+"元");
				
				OtherMPAppId = jsonobj.getString("OtherMPAppId");
				OtherMPURL = jsonobj.getString("OtherMPURL");
				OtherMPVersion = jsonobj.getString("OtherMPVersion");
				
				GiveMPAppId = jsonobj.getString("GiveMPAppId");
				GiveMPURL = jsonobj.getString("GiveMPURL");
				GiveMPVersion = jsonobj.getString("GiveMPVersion");
				
				AskForPayment = jsonobj.getString("AskForPayment");
				
				// IsPayed must be assigned before DispIsPayed, which reads it.
				IsPayed = jsonobj.getString("IsPayed");
				DispIsPayed();
				
				String strtips = jsonobj.getString("tips");
				// An absent or empty tips value keeps the text already shown.
				if(strtips!=null && !strtips.isEmpty())
				{
					tips.setText(strtips);
				}
				
			}catch(Exception e)
			{
				;
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
		{
			;
		}
	};

	

	
	/**
	 * Handles the create reply; runningflag is cleared first, so a later tap can retry even when
	 * parsing fails.
	 */
	AsyncHttpResponseHandler CreateHdl = new AsyncHttpResponseHandler()
	{
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] arg2)
		{
			runningflag = false;
			
			String str = new String(arg2);
			
			JSONObject jsonobj = null;
			
			try
			{
				jsonobj = JSON.parseObject(str);
			
			}catch(Exception e)
			{
				return;
			}
			if(jsonobj==null)
				return;
			
			try
			{
				String error = jsonobj.getString("errorCode");
				
				// errorCode "0" is the success path; any other value opens the mini-program named
				// in the reply.
				if(error.equals("0"))
				{
					//创建报告
					IsPayed = jsonobj.getString("IsPayed");
					DispIsPayed();
					if(IsCreateReport==true )
						that.CreateReport();
				}
				else
				{
					MPAppId = jsonobj.getString("MPAppId");
					MPURL = jsonobj.getString("MPURL");
					MPVersion = jsonobj.getString("MPVersion");
					CFuncBase.OpenMP(MPAppId,MPURL,MPVersion);
				}
				
			}catch(Exception e)
			{
				;
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
		{
			// Clears the in-flight flag so the user can retry after the network dialog.
			runningflag = false;
			TipsNetWorkError();
			;
		}
	};
	
	/**
	 * Builds a new client on each call with a 60-second timeout and posts the logged-in user's id
	 * as JSON; QueryHdl handles the reply.
	 */
	void onRefresh()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		User user = AppContext.getInstance().getLoginUser();
		String  uid = String.valueOf(user.getId());
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("uid",uid );
		
		String url = "https://pay.carreport.example/WxPay/get_vtotalfee";
		
		client.post(url, params, QueryHdl);

	}
	
	/**
	 * Chooses the fee message from IsPayed, then overrides it by the hour. The dialog cannot be
	 * cancelled, so the user must confirm or decline, and declining clears runningflag.
	 */
	void ToCreateReportTips(boolean CreateReport)
	{
		if(runningflag==true)
			return;
		String str = "创建报告每天9:00-20:00之间需要收费9.8元，如果余额不足，将自动进入微信支付充值。";
				
		if(IsPayed!=null && IsPayed.equalsIgnoreCase("1"))
			str = "创建报告每天9:00-20:00之间需要收费9.8元，您今天已经支付过费用了，不会再次扣费";
		else if(IsPayed!=null && IsPayed.equalsIgnoreCase("2"))
			str = "创建报告每天9:00-20:00之间需要收费9.8元，您今天成功找人代付，不会再次扣费";

		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// hour>8 && hour<20 covers 9 through 19: at 8:59 (hour 8) or 20:30 (hour 20) the
		// free-period message is shown.
		if(hour>8 && hour<20)
			;
		else
			{
			str = "创建报告每天9:00-20:00之间需要收费9.8元，现在是免费时段，不需要支付费用";
			}

		
		final iosAlertDialog Diag = new iosAlertDialog(Amount.getContext());
		Diag.builder();
		Diag.setTitle("创建报告");
		Diag.setMsg(str);
		Diag.getTextView().setGravity(Gravity.LEFT);
		Diag.setNegativeButton("不了", new OnClickListener()
		{
			public void onClick(View v)
			{
				Diag.dismiss();
				runningflag=false;
			}
		});
		Diag.setPositiveButton("好的", new OnClickListener()
		{
			public void onClick(View v)
			{
				// Passes the caller's flag through, which decides whether a successful reply calls
				// CreateReport.
				ToCreateReport(CreateReport);
			}
		});
		Diag.setCancelable(false);
		Diag.show();

		
	}

	/**
	 * Sets runningflag before sending the request, so a second confirmation returns here until a
	 * CreateHdl callback clears it.
	 */
	void ToCreateReport(boolean CreateReport)
	{
		if(runningflag==true)
			return;
		runningflag = true;
		IsCreateReport = CreateReport;
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		User user = AppContext.getInstance().getLoginUser();
		String  uid = String.valueOf(user.getId());
		RequestParams params = new RequestParams();
		params.put("uid",uid );
		params.setUseJsonStreamer(true);
		
		String url = "https://pay.carreport.example/WxPay/pay_fee_report";
		client.post(url, params, CreateHdl);
	}
		
}
