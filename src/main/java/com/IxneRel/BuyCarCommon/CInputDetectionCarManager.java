/*
 * Keeps one shared form model for cars: widgets bound from a view, a JSON car list from the
 * server, and an index into that list. InitView must run before the other view methods, because it
 * looks up the widgets, wires the browse, add, cylinder and car-type buttons, loads saved values
 * and starts a new-car entry. UpdateCarList then shows the last list entry read-only, Prev and
 * Next step through the entries, and AddCar switches back to editable saved values. SavePref
 * copies the widgets into the public fields and into preferences keyed by detection type.
 */
package com.IxneRel.BuyCarCommon;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.IxneRel.CarType.CFuncCarBrandDialog;
import com.IxneRel.Common.ICallBackResultSN;
import com.IxneRel.Common.Preferences;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CInputDetectionCarManager {
	/**
	 * Created lazily on the first Instance call; widget references and CarList stay on it between
	 * dialogs until InitView or UpdateCarList replace them.
	 */
	static CInputDetectionCarManager s_Instance;
	public static CInputDetectionCarManager Instance()
	{
		if(s_Instance==null)
		{
			s_Instance = new CInputDetectionCarManager();
		}
		return s_Instance;
	}
	String DetectionType = "NewCar";
	public String CarType;
	public String CylinderNum;		//"气缸数"
	public String CarModel;
	public String CarName;
	public String CarVendor;

	public EditText tvCarType;
	public EditText tvCylinderNum;		//"气缸数"
	public TextView tvCarModel;
	public EditText  tvCarName;
	public EditText  tvCarVendor;
	View tvCylinderNumSel;
	public TextView tvCarTypeTitle;	
	
	JSONArray CarList;
	
	/**
	 * Index into CarList of the shown entry; it equals the list size while a new car is being
	 * added.
	 */
	int CurrCarIdx = 0;
	
	int GetCarNum()
	{
		if(CarList==null)
			return 1;
		return CarList.size();
	}
	
	void AddCar()
	{
		// Sets the index one past the last entry, e.g. 3 listed cars give index 3 and the title
		// 4/4, then fills the widgets editable from the saved fields.
		CurrCarIdx = GetCarNum();
		tvCarType.setText(CarType);		
		tvCarModel.setText(CarModel);
		tvCylinderNum.setText(CylinderNum);
		tvCarName.setText(CarName);
		tvCarVendor.setText(CarVendor);	
		SetEditsEnable(true);
		tvCarTypeTitle.setText(String.format("新添车辆%d/%d", CurrCarIdx+1,CurrCarIdx+1));
	}
	
	void SetEditsEnable(boolean bEnable)
	{
		tvCarName.setEnabled(bEnable);
		tvCarModel.setEnabled(bEnable);
		tvCarType.setEnabled(bEnable);
		tvCylinderNum.setEnabled(bEnable);
		tvCarName.setEnabled(bEnable);		
		tvCarVendor.setEnabled(bEnable);
		tvCylinderNumSel.setEnabled(bEnable);
		BtnSelectCartype.setEnabled(bEnable);		
	}
	/**
	 * Moves by IdxOffset only while the result stays within 0..size-1, and shows the entry
	 * read-only. Example: with 3 cars at index 2, +1 is ignored and -1 shows entry 2/3. From the
	 * add state (index 3), -1 shows the last entry and +1 is ignored.
	 */
	void DispNextCarType(int IdxOffset)
	{	
		int NumCar = GetCarNum() - 1;
		if(CarList==null)
			return;
		if(CurrCarIdx<=0&&IdxOffset<0)
			return;
		if(CurrCarIdx>=NumCar&&IdxOffset>0)
			return;
		
		CurrCarIdx += IdxOffset;
		SetEditsEnable(false);
		JSONObject curr = CarList.getJSONObject(CurrCarIdx);
		Disp(curr,CurrCarIdx);
	}	
	public void UpdateCarList(JSONArray JArray)
	{
		CarList = JArray;
		//最后一个是当前车辆
		if(JArray.size()>0)
		{			
			CurrCarIdx = JArray.size() - 1;
			SetEditsEnable(false);
			JSONObject curr = JArray.getJSONObject(CurrCarIdx);
			Disp(curr,CurrCarIdx);			
		}
		else
			AddCar();
	}
	private View BtnSelectCartype;

	public void InitView(View View,String DetectionType2) {
		
		// Set before ReadPref so the preference keys, e.g. NewCar.CarName, follow the new type.
		DetectionType = DetectionType2;	
		tvCarType = (EditText)View.findViewById(R.id.Register_CarType);
		tvCarModel = (TextView)View.findViewById(R.id.CarModel);
		tvCylinderNum= (EditText)View.findViewById(R.id.CylinderNum);
		tvCarName = (EditText)View.findViewById(R.id.CarName);
		tvCarVendor= (EditText)View.findViewById(R.id.CarVendor);
		tvCarTypeTitle= (TextView)View.findViewById(R.id.CarTypeTitle);
		tvCylinderNumSel= View.findViewById(R.id.CylinderNumSel);
		
		View.findViewById(R.id.Prev).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DispNextCarType(-1);				
			}
		});

		View.findViewById(R.id.Next).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DispNextCarType(1);
				
			}
		});
		
		View.findViewById(R.id.AddCar).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AddCar();
				
			}
		});


		View.findViewById(R.id.Cylinder0).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvCylinderNum.setText("0");							
			}
		});

		View.findViewById(R.id.Cylinder4).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvCylinderNum.setText("4");							
			}
		});
		
		View.findViewById(R.id.Cylinder3).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvCylinderNum.setText("3");							
			}
		});
		
		View.findViewById(R.id.Cylinder6).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvCylinderNum.setText("6");							
			}
		});
		
		BtnSelectCartype = View.findViewById(R.id.Register_BtnCarType);
		BtnSelectCartype.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The brand dialog returns an array; element 1 fills the car type and element 2
				// the model.
				ICallBackResultSN func = new ICallBackResultSN()
				{
					@Override
					public void onCallback(String[] CarTypeFull)
					{
						tvCarType.setText(CarTypeFull[1]);
						tvCarModel.setText(CarTypeFull[2]);
					}
				};
				CFuncCarBrandDialog.CreateNew(func);				
			}
		});

		
		// Preferences are read first because AddCar copies the loaded fields into the widgets.
		this.ReadPref();
		AddCar();
	}	
	
	public void Disp(JSONObject curr,int CurrIdx)
	{
		tvCarType.setText(Util.getString(curr,"CarType"));
		tvCarModel.setText(Util.getString(curr,"CarModel"));
		tvCylinderNum.setText(Util.getString(curr,"CylinderNum"));
		tvCarName.setText(Util.getString(curr,"CarName"));
		tvCarVendor.setText(Util.getString(curr,"CarVendor"));	
		int NumCar = GetCarNum();		
		// Shows a 1-based position over the list size, e.g. index 0 of 3 cars reads 1/3.
		tvCarTypeTitle.setText(String.format("车辆%d/%d", CurrIdx+1,NumCar));		
	}
	public void SavePref() {
		// The fields are refreshed before saving, since CInputCarTypeDialog checks CarName right
		// after this call.
		CarType = tvCarType.getText().toString();
		CarModel = tvCarModel.getText().toString();
		CarName = tvCarName.getText().toString();		
		CarVendor = tvCarVendor.getText().toString();
		CylinderNum = tvCylinderNum.getText().toString();
		
		saveString("CarType", CarType);
		saveString("CarModel", CarModel);
		saveString("CarName", CarName);			
		saveString("CarVendor", CarVendor);
		saveString("CylinderNum", CylinderNum);		
	}

	void ReadPref() {
		CarType = getString("CarType");
		CarModel = getString("CarModel");
		CarName = getString("CarName");		
		CarVendor = getString("CarVendor");
		CylinderNum = getString("CylinderNum");		
		// Missing keys read as empty, so on a first run the name is empty and the cylinder count
		// starts at 4.
		if(CylinderNum.contentEquals("0")||CylinderNum.isEmpty())
			CylinderNum = "4";
	}	
	String getString(String field)
    {
        return Preferences.getString(DetectionType + "."+ field,"");
    }
    void saveString(String field,String s)
    {
    	Preferences.saveString(DetectionType+ "."+ field, s);
    }	
}
