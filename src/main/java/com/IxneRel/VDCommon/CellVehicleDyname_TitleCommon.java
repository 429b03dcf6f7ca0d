/*
 * Fills the shared header block of a vehicle-dynamic result cell from one JSON row. Init must run
 * first to look up the child views. Disp then hides every header group and shows again only the
 * groups that the row's "DataType" selects. "Report_Title" gets the title plus car info,
 * "Report_Data_Title" gets the title plus car info only when "UserInfo" is true, and
 * "Report_Data_Tips" gets the tips text. Any other DataType leaves the whole header hidden.
 */
package com.IxneRel.VDCommon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxneRel.CarType.CFuncCarInfo;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

import net.bravevel.app.GlideApp;

//车辆动态结果 标题的共用公用头部
public class CellVehicleDyname_TitleCommon
{
	CFuncCarInfo FuncCarInfo;
    /**
     * Hides every group that Disp can show, so each Disp call starts from a blank header and only
     * the groups for the current row end up visible.
     */
    void DisableDisp()
    {
        vd_common_title.setVisibility(View.GONE);
        vd_title_grp.setVisibility(View.GONE);
        vd_carinfo_grp.setVisibility(View.GONE);
        vd_userinfo_grp.setVisibility(View.GONE);
        vd_Chart_grp.setVisibility(View.GONE);
        vd_Tips.setVisibility(View.GONE);
		vd_line.setVisibility(View.GONE);
    }
	/**
	 * Must run before Disp or any Disp* method, because they all dereference these fields.
	 * nickname, portrait and CarType are looked up inside vd_userinfo_grp rather than ParentView,
	 * so that group has to be found first.
	 */
	public void Init(View ParentView)
	{
		vd_DateTime = (TextView) ParentView.findViewById(R.id.vd_DateTime);
		vd_GapDuration = (TextView) ParentView.findViewById(R.id.vd_GapDuration);
		vd_GapDesc = (TextView) ParentView.findViewById(R.id.vd_GapDesc);
		vd_Tips = (TextView) ParentView.findViewById(R.id.vd_Tips);
		vd_DateNum = (TextView) ParentView.findViewById(R.id.vd_DateNum);
		vd_GapNum = (TextView) ParentView.findViewById(R.id.vd_GapNum);
		vd_AccNum = (TextView) ParentView.findViewById(R.id.vd_AccNum);
		vd_GapRate = (TextView) ParentView.findViewById(R.id.vd_GapRate);
		vd_MaxGapDuration = (TextView) ParentView.findViewById(R.id.vd_MaxGapDuration);
		vd_GapTips = (TextView) ParentView.findViewById(R.id.vd_GapTips);

		vd_common_title = ParentView.findViewById(R.id.vd_common_title);
		vd_title_grp = ParentView.findViewById(R.id.vd_title_grp);
		vd_carinfo_grp = ParentView.findViewById(R.id.vd_carinfo_grp);
		vd_userinfo_grp = ParentView.findViewById(R.id.vd_userinfo_grp);
		vd_Chart_grp = ParentView.findViewById(R.id.vd_Chart_grp);

		nickname = (TextView) vd_userinfo_grp.findViewById(R.id.nickname);
		portrait = (ImageView) vd_userinfo_grp.findViewById(R.id.portrait);
		CarType = (TextView) vd_userinfo_grp.findViewById(R.id.CarType);

		vd_Level = (TextView) ParentView.findViewById(R.id.vd_Level);
		vd_Title = (TextView) ParentView.findViewById(R.id.vd_Title);
		vd_FuncLabel = (TextView) ParentView.findViewById(R.id.vd_FuncLabel);

		vd_line = ParentView.findViewById(R.id.vd_line);
	}
    TextView nickname, CarType;
	ImageView portrait;
	TextView vd_DateTime;

    TextView vd_GapDuration, vd_GapDesc,vd_Tips;

    TextView vd_DateNum, vd_GapNum, vd_AccNum, vd_GapRate, vd_MaxGapDuration, vd_GapTips;

    View vd_common_title;
    View vd_title_grp;
    TextView vd_Level, vd_Title, vd_FuncLabel;

    View vd_carinfo_grp;
    View vd_userinfo_grp;
    View vd_Chart_grp;
	View vd_line;
	
    public void Disp(int position, JSONObject jsonObject, View ParentView)
    {
        // Reset happens on every call, even when the DataType matches none of the cases below.
        DisableDisp();

        String DataType = Util.getString(jsonObject, "DataType");

        if (DataType.contentEquals("Report_Title"))
        {
            DispTitleGrp(jsonObject);
            Dispcarinfo(jsonObject);
        }
        if (DataType.contentEquals("Report_Data_Title"))
        {
            DispTitleGrp(jsonObject);
            // Without a true "UserInfo" flag, only the title group is visible for this row.
            boolean bUserInfo = Util.getBoolean(jsonObject, "UserInfo");
            if (bUserInfo)
            {
                Dispcarinfo(jsonObject);
            }
        }
        // The DataType checks are separate ifs rather than else-ifs, but the three strings differ,
        // so at most one branch runs.
        if (DataType.contentEquals("Report_Data_Tips"))
        {
            DispTips(jsonObject);
        }

    }
    
    /**
     * Builds a new CFuncCarInfo on each call, binds it to vd_carinfo_grp and lets it render the
     * user info itself. The jsonObject argument is not read here, and the FuncCarInfo field is
     * replaced each time.
     */
    void Dispcarinfo(JSONObject jsonObject)
    {        
        //车归属信息
        vd_carinfo_grp.setVisibility(View.VISIBLE);
        if (vd_carinfo_grp != null)
        {
            FuncCarInfo = new CFuncCarInfo();
            FuncCarInfo.Init(vd_carinfo_grp);        
            FuncCarInfo.DispUserInfo();
        }      
    }

    void DispTitleGrp(JSONObject jsonObject)
    {
        vd_common_title.setVisibility(View.VISIBLE);
        vd_title_grp.setVisibility(View.VISIBLE);
        // Each label is blanked before it is set, so an empty value shows nothing instead of text
        // left over from an earlier row.
        vd_Title.setText("");
        String Title = Util.getString(jsonObject, "Title");
        if (!Title.isEmpty())
        {
            vd_Title.setText(Title);
        }

        vd_Level.setText("");
        String Level = Util.getString(jsonObject, "Level");
        if (!Level.isEmpty())
        {
            vd_Level.setText(Level);
        }
        vd_FuncLabel.setText("");
        String FuncLabel = Util.getString(jsonObject, "FuncLabel");
        if (!FuncLabel.isEmpty())
        {
            vd_FuncLabel.setText(FuncLabel);
        }

    }

    /**
     * Shows the owner group and fills the nickname, the portrait and the car description from the
     * row.
     */
    void Dispuserinfo(JSONObject jsonObject)
    {
        //车主信息
        vd_common_title.setVisibility(View.VISIBLE);
        vd_userinfo_grp.setVisibility(View.VISIBLE);

        nickname.setText("");
        String nickname_sz = Util.getString(jsonObject, "nickname");
        if (!nickname_sz.isEmpty())
        {
            nickname.setText(nickname_sz);
        }

        String portrait_sz = Util.getString(jsonObject, "portrait");
        if (!portrait_sz.isEmpty())
        {

            // Loads the portrait URL through Glide and shows the person drawable until the image
            // arrives.
            GlideApp.with(portrait)
                    .load(portrait_sz)
                    .placeholder(R.drawable.person)
                    .into(portrait);
        } else
        {
            // With no portrait URL, the person drawable is loaded explicitly, so an image from an
            // earlier row is replaced.
            GlideApp.with(portrait)
                    .load(R.drawable.person)
                    .placeholder(R.drawable.person)
                    .into(portrait);
        }

        CarType.setText("");
        // Joins CarType and CarModel with no separator, for example "A" + "B" gives "AB". The text
        // stays blank only when both parts are empty.
        String sCarType = Util.getString(jsonObject, "CarType") + Util.getString(jsonObject, "CarModel");
        if (!sCarType.isEmpty())
        {
            CarType.setText(sCarType);
        }
    }

    /**
     * Shows the common title container together with only the tips line, filled from "Tips".
     */
    void DispTips(JSONObject jsonObject)
    {
        vd_common_title.setVisibility(View.VISIBLE);
		vd_Tips.setVisibility(View.VISIBLE);
        vd_Tips.setText("");
        String sTips = Util.getString(jsonObject, "Tips");
        if (!sTips.isEmpty())
        {
            vd_Tips.setText(sTips);
        }
    }
}
