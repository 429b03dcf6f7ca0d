/*
 * Fills a title row that carries car details. InitId binds four TextViews. Disp shows the Title
 * through DispTitle and copies CarType, CarAge and CarModel from the JSON into the other three,
 * with CheckNull guarding missing keys.
 */
package com.IxneRel.ListCell;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class  TestSummeryTitleCarTypeAdapterImpl extends  AdapterIxneRelCommon{
    TextView  Title;
    TextView  CarType;
    TextView  CarAge;
    TextView  CarModel;

    @Override
    public void Disp(Object ListData, View MainView) {
        JSONObject Func = (JSONObject)ListData;

        String Title = Util.CheckNull(Func.getString("Title"));
        DispTitle(Title);
        this.CarType.setText(Util.CheckNull(Func.getString("CarType")));
        this.CarAge.setText(Util.CheckNull(Func.getString("CarAge")));
        this.CarModel.setText(Util.CheckNull(Func.getString("CarModel")));
    }
    public void InitId(View MainView){
        this.Title     = (TextView) MainView.findViewById(R.id.Title);
        this.CarType   = (TextView) MainView.findViewById(R.id.CarType);
        this.CarAge    = (TextView) MainView.findViewById(R.id.CarAge);
        this.CarModel  = (TextView) MainView.findViewById(R.id.CarModel);

    }
    /**
     * A null or empty title uses GONE, so the view takes no space at all. Otherwise the view is
     * set VISIBLE again before the text, because the same view may have been hidden by an earlier
     * call.
     */
    public void DispTitle(String Title){
        if(Title == null || Title.isEmpty()){
            this.Title.setVisibility(View.GONE);
        }else {
            this.Title.setVisibility(View.VISIBLE);
            this.Title.setText(Title);
        }
    }
    public int GetLayoutId(){return R.layout.cell_testsummery_title_cartype;}

}
