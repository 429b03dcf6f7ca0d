/*
 * Fills a list cell that compares two cars. InitId looks up six text views and makes the two date
 * labels call SelectDate1 or SelectDate2 on either the SecondCarDetection or the NewCarDetection
 * comparison page. Disp writes both car names and types from the cell's JSON and stores the
 * sub-type that those click handlers branch on. The constructor records the newest instance in a
 * static weak reference that Get reads.
 */
package com.IxneRel.BuyCarCommon;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.IxneRel.SecondCarDetection.CPageComp;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class CellBuyCarCompTitle implements CCommonListBaseCell 
{
	/**
	 * Holds only the most recently constructed cell; being weak, it does not keep that cell alive,
	 * and Get then yields null.
	 */
	private static WeakReference<CellBuyCarCompTitle> that;
	TextView vd_datenum1;
	TextView vd_datenum2;
	TextView vd_cartype1;
	TextView vd_cartype2;
	TextView CarNameTitle1;
	TextView CarNameTitle2;
	String SubType;
	
	public CellBuyCarCompTitle()
	{
		that = new WeakReference<CellBuyCarCompTitle>(this);
	}
	
	/**
	 * Returns null both before any cell has been built and after the last one has been collected.
	 */
	public static CellBuyCarCompTitle Get()
	{
		if(that == null)
		{
			return null;
		}
		return that.get();
	}
	public void InitId(View root) 
	{
		vd_datenum1 = (TextView) root.findViewById(R.id.vd_datenum1);
		vd_datenum2 = (TextView) root.findViewById(R.id.vd_datenum2);
		vd_cartype1 = (TextView) root.findViewById(R.id.vd_cartype1);
		vd_cartype2 = (TextView) root.findViewById(R.id.vd_cartype2);
		
		CarNameTitle1 = (TextView) root.findViewById(R.id.CarNameTitle1);
		CarNameTitle2 = (TextView) root.findViewById(R.id.CarNameTitle2);
		
		vd_datenum1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// "SecondCar" routes to the imported SecondCarDetection page and "NewCar" to the
				// NewCarDetection page of the same class name; any other sub-type makes the tap do
				// nothing.
				if(SubType.contentEquals("SecondCar"))
				{
					CPageComp.Instance().SelectDate1();
				}
				else
				if(SubType.contentEquals("NewCar"))
				{
					com.IxneRel.NewCarDetection.CPageComp.Instance().SelectDate1();
				}
			}
		});
		vd_datenum2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(SubType.contentEquals("SecondCar"))
				{
					CPageComp.Instance().SelectDate2();
				}
				else
				if(SubType.contentEquals("NewCar"))
				{
					com.IxneRel.NewCarDetection.CPageComp.Instance().SelectDate2();
				}
			}
		});

	}
	public void Disp(int position, JSONObject Cell, View root) 
	{
		// The date labels show the car names, the same text that CarNameTitle1 and CarNameTitle2
		// get below.
		vd_datenum1.setText( Util.getString(Cell, "CarName1") );
		vd_datenum2.setText( Util.getString(Cell, "CarName2") );
		vd_cartype1.setText( Util.getString(Cell, "CarType1") );
		vd_cartype2.setText( Util.getString(Cell, "CarType2") );
		
		CarNameTitle1.setText(Util.getString(Cell, "CarName1"));
		CarNameTitle2.setText(Util.getString(Cell, "CarName2"));
		
		// SubType is only assigned here, so it decides where the next tap goes, not what is drawn.
		SubType = Util.getString(Cell, "SubType");
	}
	
	@Override
	public int GetLayoutId(int position)
	{
		return R.layout.cell_vd_buycar_comp_title;
	}

}
