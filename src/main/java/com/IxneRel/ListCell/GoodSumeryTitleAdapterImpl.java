/*
 * List cell that sums up four counts under a title and subtitle. Disp writes each count into its
 * text view, adding an icon when the matching IsToday flag is true, and stores the record's Func
 * in a field. The click listener is set once in InitId and reads that field when tapped, so it
 * acts on the record last shown in this cell. The hasmore marker is shown only when Func has
 * entries.
 */
package com.IxneRel.ListCell;

import android.view.View;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class GoodSumeryTitleAdapterImpl extends AdapterIxneRelCommon {

    TextView Title;
    TextView SubTitle;
    TextView PerfectNum;
    TextView GoodNum;
    TextView NormalNum;
    TextView GoodDrvNum;

    /**
     * Shared between Disp, which replaces it for each record, and the InitId click listener, which
     * reads it.
     */
    JSONObject Func = null;

    @Override
    public void Disp(Object itemData, View v)
    {
        JSONObject JO = (JSONObject) itemData;

        Func = Util.CheckNull(JO.getJSONObject("Func"));

        String title = Util.CheckNull(JO.getString("Title"));
        Title.setText(title);

        String subtitle = Util.CheckNull(JO.getString("SubTitle"));
        SubTitle.setText(subtitle);

        String perfectnum = Util.CheckNull(JO.getString("PerfectNum"));
        boolean IsTodayPerfect = Util.CheckNull(JO.getBoolean("IsTodayPerfect"));
        DispItem(PerfectNum,perfectnum,IsTodayPerfect);

        String goodnum = Util.CheckNull(JO.getString("GoodNum"));
        boolean IsTodayGood = Util.CheckNull(JO.getBoolean("IsTodayGood"));
        DispItem(GoodNum,goodnum,IsTodayGood);

        String normalnum = Util.CheckNull(JO.getString("NormalNum"));
        boolean IsTodayNormal = Util.CheckNull(JO.getBoolean("IsTodayNormal"));
        DispItem(NormalNum,normalnum,IsTodayNormal);

        String gooddrvnum = Util.CheckNull(JO.getString("GoodDrvNum"));
        boolean IsTodayGoodDrv = Util.CheckNull(JO.getBoolean("IsTodayGoodDrv"));
        DispItem(GoodDrvNum,gooddrvnum,IsTodayGoodDrv);

        // An empty Func counts as absent; INVISIBLE hides the marker but keeps its space in the
        // layout.
        if(null==Func || Func.size()==0)
        {
            v.findViewById(R.id.hasmore).setVisibility(View.INVISIBLE);
        }
        else v.findViewById(R.id.hasmore).setVisibility(View.VISIBLE);
    }

    /**
     * With showflag set, the icon string is added with the text in orange; otherwise 0 is passed
     * in place of the icon resource, with the same color.
     */
    void DispItem(TextView tv,String text,boolean showflag)
    {
        if(showflag)CAutoApp.AddIconText(tv, text, R.string.icon_jiaohao, R.color.orange);
        else CAutoApp.AddIconText(tv, text, 0, R.color.orange);
    }

    @Override
    public void InitId(View v){

        Title = (TextView) v.findViewById(R.id.Title);
        SubTitle = (TextView) v.findViewById(R.id.SubTitle);
        PerfectNum = (TextView) v.findViewById(R.id.PerfectNum);
        GoodNum = (TextView) v.findViewById(R.id.GoodNum);
        NormalNum = (TextView) v.findViewById(R.id.NormalNum);
        GoodDrvNum = (TextView) v.findViewById(R.id.GoodDrvNum);

        // The listener sits on the SummeryInfo view, not on hasmore, so a tap is handled even
        // while the marker is hidden.
        View hasmore = v.findViewById(R.id.SummeryInfo);
        hasmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Func is read when tapped, not when the listener is created.
                CSystemFunc.NewSystemFunc(Func);
            }
        });



    }
    @Override
    public int GetLayoutId(){return R.layout.cell_goodsummery_title;}

}
