/*
 * Turns the results of an engine-vibration analysis into a list of titled tips, each with an icon,
 * and reports whether any of them is serious. Disp stores the analyzer and the list in fields and
 * clears the list. It then calls the tip methods in a fixed order; each one appends items through
 * DispTips, so the call order is the display order. Finally it notifies the list and returns
 * AbNormal. Engine-related tips run only when GetRPMPSD() is positive, and the driving tips add
 * nothing unless IsRunningTest() is true. The public tip methods read fields that only Disp
 * assigns, so they must be called after it.
 */
package com.IxneRel.FuncList;

import android.annotation.SuppressLint;

import com.PrisaTro.MathFunc;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.IxneRel.Common.CDispDataStopping;
import com.IxneRel.R;

@SuppressLint("DefaultLocale")
public class CFuncDetectionTips1 {
	/**
	 * Reset by each Disp call and set to true only in DispTipsJijiao, when RPMPSDBest is at least
	 * 1000; Disp returns it as its abnormal result.
	 */
	boolean  AbNormal=false;
	CRPMTestReportAnylizer Anylizer; 
	CFuncCommonTipsList TipsList;		
	/**
	 * Single path from every tip method into the list, taking a drawable resource id, a title and
	 * a text; items appear in the order these calls are made.
	 */
	void DispTips(int ic,String title,String tips)
	{
		TipsList.PackItem(ic,title, tips);
		return;
	}
	public boolean Disp(CRPMTestReportAnylizer rpmAnylizer,CFuncCommonTipsList tipsList)	 
	{ 
		Anylizer=rpmAnylizer;TipsList=tipsList;
		AbNormal=false;
		
		// Cleared first so that repeated Disp calls replace the previous report rather than
		// appending to it.
		TipsList.Clear();
		
		// With a zero or negative GetRPMPSD() all of these engine tips and both purchase tips are
		// skipped, leaving only the driving tips and the sensor check.
		if (Anylizer.GetRPMPSD()>0)
		{
			DispTipsMain();
			DispTipsBaoYang();
			DispTipsJijiao();
			DispTipsHuoHuaiSai();
			DispTipsJitang();			
			DispTipJiyou();			
		}
		// Each of these three returns at once unless IsRunningTest() is true, so a static test
		// adds nothing here.
		DispTipsRunning();  
		DispTipsSumPSD();
		DispTipsXYDH();  
		
		if (Anylizer.GetRPMPSD()>0)
		{
			DispTipsNewCar();
			DispTipsCar2();
		}
		
		DispTipsG();
		// Notified once, after every item has been packed.
		TipsList.notifyDataSetChanged();
		return AbNormal;
	} 
	public void DispTipsMain() 
	{  
		String Base;	  
		// The text and the icon are both derived from the same RPMPSDBest value.
		Base=CDispDataStopping.RPMPSDInfo1(Anylizer.RPMPSDBest);
		DispTips(CDispDataStopping.RPMPSDIcon(Anylizer.RPMPSDBest),"\u603b\u4f53\u8f66\u51b5",Base);	
		
	}
	public void DispTipsG() 
	{  			
		double d;
		// The tip is added when d lies within 7..9 inclusive; for example, d = 8.0 passes 1.8 (9.8
		// - 8.0) and 9.8 to P100, whose int result fills %d, and %% prints a literal percent sign.
		d=Anylizer.GAvg.GetAvg();
		
		// Average gravity outside 7..9 is treated as a valid sensor reading
		if (!(d>9) && !(d<7))
		{			
			DispTips(R.drawable.i_wrong,"\u624b\u673a\u4f20\u611f\u5668",String.format("\u6d4b\u8bd5\u4e0d\u51c6\uff0c\u7ed3\u679c\u504f\u5c0f%d%%", MathFunc.P100(9.8-d, 9.8)));
		}		
		return ;
	}
	//DispTipsG
	public void DispTipsJijiao() 
	{   
		// Thresholds are checked from the highest down, so the first match wins: 1200 takes the
		// second branch and sets AbNormal, while 499 adds no tip at all.
		if (Anylizer.RPMPSDBest>=1500)
		{
			DispTips(R.drawable.i_wrong,"\u53d1\u52a8\u673a\u60ac\u7f6e","\u673a\u811a\u6781\u53ef\u80fd\u635f\u574f\uff0c\u66f4\u6362");			
			AbNormal = true;
		}else
		if (Anylizer.RPMPSDBest>=1000)
		{
			DispTips(R.drawable.i_wrong,"\u53d1\u52a8\u673a\u60ac\u7f6e","\u673a\u811a\u53ef\u80fd\u635f\u574f\uff0c\u68c0\u67e5");						
			AbNormal = true;
		} else
		if (Anylizer.RPMPSDBest>=500)
		{
			DispTips(R.drawable.i_gangtanhao,"\u53d1\u52a8\u673a\u60ac\u7f6e","\u673a\u811a\u6a61\u80f6\u53ef\u80fd\u8001\u5316\uff0c\u5173\u6ce8");						
		}
	}
	//DispTipsJijiao()
	public void DispTipsHuoHuaiSai() 
	{   
		// Adds the tip only when RPMPSDBest is 300 or less; above that, nothing is added.
		if (Anylizer.RPMPSDBest>300)
		{
			return;
		}	
		DispTips(R.drawable.i_right,"\u706b\u82b1\u585e","\u5de5\u4f5c\u826f\u597d\uff0c\u7ee7\u7eed\u4f7f\u7528");
	}			
	//DispTipsHuoHuaiSai()	
 

	public void DispTipsBaoYang() 
	{   
		// Uses the same 300 boundary as DispTipsHuoHuaiSai, so a value of exactly 300 gets the
		// second message.
		if (Anylizer.RPMPSDBest>300)
		{
			DispTips(R.drawable.i_right,"\u4fdd\u517b","\u8bf7\u6309\u89c4\u5b9a\u4fdd\u517b\u5468\u671f\u4fdd\u517b");  
		}else
		{
			DispTips(R.drawable.i_right,"\u4fdd\u517b","\u4fdd\u517b\u5468\u671f\u53ef\u9002\u5f53\u5ef6\u957f3000\u516c\u91cc");			
		}		
	}		
	//DispTipsBaoYang()

	
	public void DispTipsJitang() 
	{   
		// The bands are >= 1000, then > 500, then > 200, then everything else; because the tests
		// mix >= and >, exactly 500 falls into the third band.
		if (Anylizer.RPMPSDBest>=1000)
		{
			DispTips(R.drawable.i_question,"\u79ef\u70ad","\u89e3\u51b3\u53d1\u52a8\u673a\u60ac\u7f6e\u95ee\u9898\u518d\u770b");			
		}else
		if (Anylizer.RPMPSDBest>500)
		{
			DispTips(R.drawable.i_gangtanhao,"\u79ef\u70ad","\u6296\u52a8\u504f\u9ad8\uff0c\u5efa\u8bae\u5b9a\u671f\u6e05\u6d17");			
		}else
		if (Anylizer.RPMPSDBest>200)
		{
			DispTips(R.drawable.i_question,"\u79ef\u70ad","\u8f66\u51b5\u5c1a\u597d\uff0c\u4e0d\u5efa\u8bae\u6e05\u6d17");			
		}else	
		{
			DispTips(R.drawable.i_right,"\u79ef\u70ad","\u4e0d\u5f71\u54cd\u5de5\u51b5\uff0c\u4e0d\u7528\u6e05\u6d17");			
		}		
	}		
	//DispTipsJitang()


	public void DispTipJiyou() 
	{   
		// The bands are > 500, > 100, > 50 and the rest; for example, 75 takes the third branch.
		if (Anylizer.RPMPSDBest>500)
		{
			DispTips(R.drawable.i_gangtanhao,"\u673a\u6cb9","\u5efa\u8bae\u4f7f\u7528\u9ad8\u7ea7\u673a\u6cb9");			
		}else
		if (Anylizer.RPMPSDBest>100)
		{
			DispTips(R.drawable.i_question,"\u673a\u6cb9","\u5982\u679c\u8ffd\u6c42\u5b8c\u7f8e\uff0c\u5efa\u8bae\u4f7f\u7528\u9ad8\u7ea7\u673a\u6cb9");			
		}else
		if (Anylizer.RPMPSDBest>50)
		{
			DispTips(R.drawable.i_good,"\u673a\u6cb9","\u673a\u6cb9\u6027\u80fd\u826f\u597d");			
		}else	
		{
			DispTips(R.drawable.i_right,"\u673a\u6cb9","\u53d1\u52a8\u673a\u5de5\u4f5c\u987a\u7545\uff0c\u7ee7\u7eed\u4f7f\u7528");			
		}		
	}		
	//DispTipJiyou()
	public void DispTipsNewCar() 
	{   
		// The purchase tips read GetRPMPSD() rather than RPMPSDBest; for example, 350 fails the <
		// 100 and < 200 tests and lands in the < 500 branch.
		if (Anylizer.GetRPMPSD() < 100) {
			DispTips(R.drawable.i_right, "\u65b0\u8f66\u8d2d\u4e70\u5efa\u8bae","\u597d\u8f66\uff0c\u503c\u5f97\u8d2d\u4e70");
		} else if (Anylizer.GetRPMPSD() < 200) {
			DispTips(R.drawable.i_right, "\u65b0\u8f66\u8d2d\u4e70\u5efa\u8bae","\u826f\u597d\uff0c\u7b26\u5408\u65b0\u8f66\u6807\u51c6");
		} else if (Anylizer.GetRPMPSD() < 500) {
			DispTips(R.drawable.i_gangtanhao, "\u65b0\u8f66\u8d2d\u4e70\u5efa\u8bae","\u8f66\u51b5\u4e00\u822c\uff0c\u52c9\u5f3a\u53ef\u4ee5\u8d2d\u4e70");
		} else if (Anylizer.GetRPMPSD() < 1000) {
			DispTips(R.drawable.i_bad, "\u65b0\u8f66\u8d2d\u4e70\u5efa\u8bae","\u8f66\u51b5\u5dee\uff0c\u8c28\u614e\u8d2d\u4e70");
		} else {
			DispTips(R.drawable.i_bad, "\u65b0\u8f66\u8d2d\u4e70\u5efa\u8bae","\u8f66\u51b5\u5f88\u5dee\uff0c\u4e0d\u80fd\u8d2d\u4e70");
		}
	}
	//DispTipsNewCar	
	
	public void DispTipsCar2() 
	{   
		// The bands are wider than for a new car, reaching < 2000; for example, 350 takes the
		// second branch here but the third in DispTipsNewCar.
		if (Anylizer.GetRPMPSD() < 200) {
			DispTips(R.drawable.i_right, "\u4e8c\u624b\u8f66\u8d2d\u4e70\u5efa\u8bae", "\u597d\u8f66\uff0c\u503c\u5f97\u8d2d\u4e70");
		} else if ( Anylizer.GetRPMPSD()< 500) {
			DispTips(R.drawable.i_gangtanhao, "\u4e8c\u624b\u8f66\u8d2d\u4e70\u5efa\u8bae", "\u8f66\u51b5\u6b63\u5e38\uff0c\u53ef\u4ee5\u8d2d\u4e70");
		} else if ( Anylizer.GetRPMPSD()< 1000) {
			DispTips(R.drawable.i_bad, "\u4e8c\u624b\u8f66\u8d2d\u4e70\u5efa\u8bae", "\u8f66\u51b5\u4e00\u822c\uff0c\u53ef\u4ee5\u8d2d\u4e70");
		} else if ( Anylizer.GetRPMPSD()< 2000) {
			DispTips(R.drawable.i_bad, "\u4e8c\u624b\u8f66\u8d2d\u4e70\u5efa\u8bae", "\u8f66\u51b5\u5dee\uff0c\u8c28\u614e\u8d2d\u4e70");
		} else {
			DispTips(R.drawable.i_bad, "\u4e8c\u624b\u8f66\u8d2d\u4e70\u5efa\u8bae", "\u8f66\u51b5\u5f88\u5dee\uff0c\u4e0d\u80fd\u8d2d\u4e70");
		}
		// Added after whichever band matched, so this method always adds at least two items.
		DispTips(R.drawable.i_question, "\u4e8c\u624b\u8f66\u8d2d\u4e70\u5efa\u8bae","\u8bf7\u5b8c\u6210\u4e8c\u624b\u8f66\u5168\u5957\u68c0\u6d4b\u9879\u76ee\uff0c\u83b7\u5f97\u66f4\u5168\u9762\u7ed3\u679c");
		if (Anylizer.IsRunningTest())
		{
			DispTips(R.drawable.i_question, "\u8d2d\u8f66\u5efa\u8bae","\u7591\u4f3c\u884c\u9a76\u68c0\u6d4b\uff0c\u8bf7\u4ee5\u6020\u901f\u9759\u6d4b\u4e3a\u51c6");	
		}
	}
	//DispTipsCar2
		
	public void DispTipsRunning() 
	{  
		if (Anylizer.IsRunningTest()==false) return;
 
		// For example, a RunningRPMPSD of 4500 takes the middle branch, and a value of 6000 or
		// more takes the last.
		if (Anylizer.RunningRPMPSD <3000) {
			DispTips(R.drawable.i_right, "\u884c\u9a76\u9690\u60a3","\u65e0\uff0c\u884c\u9a76\u6296\u52a8<3000\uff0c\u6b63\u5e38");
		} else if (Anylizer.RunningRPMPSD < 6000) {
			DispTips(R.drawable.i_gangtanhao, "\u884c\u9a76\u9690\u60a3","\u884c\u9a76\u6296\u52a8>3000,\u5173\u6ce8\uff0c\u5b9a\u671f\u68c0\u6d4b\u6570\u636e\u662f\u5426\u53d8\u5dee");
		} else {
			DispTips(R.drawable.i_bad, "\u884c\u9a76\u9690\u60a3","\u884c\u9a76\u6296\u52a8>6000,\u6f5c\u5728\u5b89\u5168\u9690\u60a3\uff0c(\u6216\u624b\u673a\u672a\u653e\u7a33)");
		}
	}
	//DispTipsRunning
	
	public void DispTipsSumPSD() 
	{    
		if (Anylizer.IsRunningTest()==false) return;
		
		// All three branches share one title; a sum of 0 or less takes the first, 5 takes the
		// second, and 20 or more takes the third.
		if (Anylizer.XYAnylizer.SumPSDTotal.GetSum()<=0)
		{ 
			DispTips(R.drawable.i_right, "\u884c\u9a76\u9690\u60a3", "\u6ca1\u6709\u68c0\u6d4b\u5230\u884c\u9a76\u5171\u632f\uff0c\u6b63\u5e38");
		}else
		if (Anylizer.XYAnylizer.SumPSDTotal.GetSum()<20)
		{
			DispTips(R.drawable.i_gangtanhao,"\u884c\u9a76\u9690\u60a3","\u5076\u53d1\u5171\u632f\uff0c\u8bf7\u5173\u6ce8\uff0c\u6392\u9664\u8def\u51b5\u539f\u56e0");
		}else
		{
			DispTips(R.drawable.i_gangtanhao,"\u884c\u9a76\u9690\u60a3","\u9891\u53d1\u5171\u632f\uff0c\u8bf7\u5173\u6ce8\uff0c\u6392\u9664\u8def\u51b5\u539f\u56e0");
		}
	}
	//DispTipsSumPSD
	
	public void DispTipsXYDH() 
	{   
		if (Anylizer.IsRunningTest()==false) return;		
		

		// Only one item is added, chosen by priority: the abnormal count first, then the XYDH
		// count, then the XYDL count; n is written into the message through %d.
		int n=Anylizer.XYAnylizer.CalcAbnormalXYDNum();		
		if (n>0)
		{
			DispTips(R.drawable.i_bad,"\u884c\u9a76\u9690\u60a3",String.format("\u68c0\u6d4b\u5230%d\u6b21\u5f02\u5e38\u987f\u632b\uff08\u975e\u5239\u8f66\u539f\u56e0\uff09\uff0c\u8bf7\u5173\u6ce8", n));
		}		
		else
		if (Anylizer.XYAnylizer.XYDH.GetNum()>0)
		{
			DispTips(R.drawable.i_gangtanhao,"\u884c\u9a76\u9690\u60a3","\u5239\u8f66\u987f\u632b\uff0c\u5239\u8f66\u8fc7\u731b\uff0c\u6216\u524d\u60ac\u8fc7\u8f6f\uff0c\u5239\u8f66\u6613\u62b1\u6b7b\u6216\u8fc7\u786c");
		}
		else
		if (Anylizer.XYAnylizer.XYDL.GetNum()>0)
		{
			DispTips(R.drawable.i_question,"\u884c\u9a76\u9690\u60a3","\u8f7b\u5fae\u5239\u8f66\u987f\u632b\uff0c\u5239\u8f66\u7a0d\u731b\uff0c\u6216\u524d\u60ac\u7a0d\u8f6f\uff0c\u5239\u8f66\u7a0d\u786c");
		}
		else
		{
			DispTips(R.drawable.i_right,"\u884c\u9a76\u9690\u60a3","\u6ca1\u6709\u68c0\u6d4b\u5230\u884c\u9a76\u987f\u632b\uff0c\u6b63\u5e38");
		}
	}
}
