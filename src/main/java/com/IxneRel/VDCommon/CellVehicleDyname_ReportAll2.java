/*
 * Renders one row of a combined report in which each section shows only when its key field is
 * non-empty: title, second title, vehicle block, subtitle with image, data item with extra info,
 * and advice. Disp first hides every section through DisableDisp, then DispData reveals those the
 * JSON carries. A row can therefore mix several sections or show none. There is no DataType
 * dispatch; the presence of fields alone decides the layout.
 */
package com.IxneRel.VDCommon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class  CellVehicleDyname_ReportAll2 implements CCommonListBaseCell {

    TextView vd_Title;
    TextView vd_Title2;
    /**
     * A container group; the CarType, CarAge, carModel and phone TextViews are filled when it is
     * shown.
     */
    View vd_CarType;
    View vd_SubTitle;

    View vd_DataItem;
    View vd_Advice;

    TextView CarType;
    TextView CarAge;
    TextView carModel;
    TextView phone;

    TextView vd_SubTitleTxt;
    ImageView vd_SubTitleImg;

    TextView vd_DataName;
    TextView vd_DataResult;
    TextView vd_AdviceTxt;


    /**
     * Unlike the other sections, this group is not reset by DisableDisp; its visibility changes
     * only when a DataName is present.
     */
    View vd_DataItemExtInfo;
    TextView vd_ExtDataInfo;





    @Override
    public void InitId(View v) {
        vd_Title = v.findViewById(R.id.vd_Title);
        vd_Title2 = v.findViewById(R.id.vd_Title2);
        vd_CarType = v.findViewById(R.id.vd_CarType);

        vd_SubTitle = v.findViewById(R.id.vd_SubTitle);
        vd_DataItem = v.findViewById(R.id.vd_DataItem);
        vd_Advice = v.findViewById(R.id.vd_Advice);




        CarType = v.findViewById(R.id.CarType);
        CarAge = v.findViewById(R.id.CarAge);
        carModel = v.findViewById(R.id.carModel);
        phone = v.findViewById(R.id.phone);




        vd_SubTitleTxt = v.findViewById(R.id.vd_SubTitleTxt);
        vd_SubTitleImg = v.findViewById(R.id.vd_SubTitleImg);

        vd_DataName = v.findViewById(R.id.vd_DataName);
        vd_DataResult = v.findViewById(R.id.vd_DataResult);
        vd_AdviceTxt = v.findViewById(R.id.vd_AdviceTxt);


        vd_DataItemExtInfo = v.findViewById(R.id.vd_DataItemExtInfo);
        vd_ExtDataInfo = v.findViewById(R.id.vd_ExtDataInfo);




    }

    /**
     * vd_DataItemExtInfo is left out here, so a row with no DataName keeps whatever visibility
     * that view had before.
     */
    void DisableDisp() {
        vd_Title.setVisibility(View.GONE);
        vd_Title2.setVisibility(View.GONE);

        vd_CarType.setVisibility(View.GONE);

        vd_SubTitle.setVisibility(View.GONE);
        vd_DataItem.setVisibility(View.GONE);
        vd_Advice.setVisibility(View.GONE);

    }

    @Override
    public void Disp(int position, JSONObject jo, View v) {
        DisableDisp();

        //data
        DispData(jo,position);
    }

    void DispData(JSONObject jo,int position) {


        String x;

        x = Util.getString(jo,"Title");
        if (!x.isEmpty()) {
            vd_Title.setVisibility(View.VISIBLE);
            vd_Title.setText(x);
        }
        x = Util.getString(jo,"Title2");
        if (!x.isEmpty()) {
            vd_Title2.setVisibility(View.VISIBLE);
            vd_Title2.setText(x);
        }

        x = Util.getString(jo,"CarType");
        if (!x.isEmpty()) {
            vd_CarType.setVisibility(View.VISIBLE);
            CarType.setText(x);
            // These three fields are written even when empty, but only for rows that carry a
            // CarType.
            CarAge.setText(Util.getString(jo,"CarAge"));
            carModel.setText(Util.getString(jo,"carModel"));
            phone.setText(Util.getString(jo,"phone"));
        }




        x = Util.getString(jo,"SubTitle");
        if (!x.isEmpty()) {
            vd_SubTitle.setVisibility(View.VISIBLE);
            vd_SubTitleTxt.setText(x);

            // The image is loaded from the SubTitleImg value only for rows whose SubTitle is
            // non-empty.
            CFuncCommon.DispURLImg(vd_SubTitleImg,Util.getString(jo,"SubTitleImg"));
        }

        x = Util.getString(jo,"DataName");
        if (!x.isEmpty()) {
            vd_DataItem.setVisibility(View.VISIBLE);
            // This VISIBLE is provisional; DispExtDataInfo, called just below, sets the final
            // visibility.
            vd_DataItemExtInfo.setVisibility(View.VISIBLE);
            vd_DataName.setText(x);
            vd_DataResult.setText(Util.getString(jo,"DataResult"));

            DispExtDataInfo(jo);
         }

        x = Util.getString(jo,"Advice");
        if (!x.isEmpty()) {
            vd_Advice.setVisibility(View.VISIBLE);
            vd_AdviceTxt.setText(x);
        }





    }

    void DispExtDataInfo(JSONObject jo) {
            String v = Util.getString(jo,"ExtDataInfo");
            vd_ExtDataInfo.setText(v);

            // Both conditions are needed. A true flag with empty text hides the group, and a false
            // flag with text also hides it, although the text is still set above.
            if (Util.getBoolean(jo,"DispExtDataInfo") && !v.isEmpty()) {
                vd_DataItemExtInfo.setVisibility(View.VISIBLE);
            } else {
                vd_DataItemExtInfo.setVisibility(View.GONE);
            }
    }



    @Override
    public int GetLayoutId(int position) {
            // The same layout is used for every position.
            return R.layout.cell_vd_report_all2;
    }
}
