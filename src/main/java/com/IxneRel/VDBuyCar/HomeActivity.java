package com.IxneRel.VDBuyCar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.NewCarDetection.CNewCarDetection;
import com.IxneRel.SecondCarDetection.CSecondCarDetection;
import com.alibaba.fastjson.JSONObject;

/**
 * Home of the buy-car project just chosen (CProjectConfig.SetAPPName): the new-car screens under
 * 新车神器, the second-car screens otherwise, queried once when the home is shown (a query on every
 * resume would snap the screen back to the reports after each dialog).
 */
public class HomeActivity extends FragmentActivity
{
	boolean IsNewCar;

	public static void CreateNew(JSONObject Func)
	{
		Context c = MainActivity.Instance();
		c.startActivity(new Intent(c, HomeActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IsNewCar = CFuncCommon.ProjectName.contentEquals("新车神器");
		if( IsNewCar )
		{
			setContentView(CNewCarDetection.Instance().GetLayoutId());
			CNewCarDetection.Instance().InitView(this);
			CNewCarDetection.Instance().OnDisplay();
		}
		else
		{
			setContentView(CSecondCarDetection.Instance().GetLayoutId());
			CSecondCarDetection.Instance().InitView(this);
			CSecondCarDetection.Instance().OnDisplay();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			boolean handled = IsNewCar ? CNewCarDetection.Instance().onExitKeyDown() : CSecondCarDetection.Instance().onExitKeyDown();
			if( handled )
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
