/*
 * Binds one list row that shows up to thirteen condition tags and an optional action button. The
 * constructor fills TagList with the thirteen tag view ids in display order and records itself in
 * a static weak reference. InitId must run before Disp, because DispTagList looks tags up under
 * the MainView that InitId stores. Disp can stretch the first row toward screen height, then fills
 * the tags and shows or hides the button area depending on whether FuncData has content.
 */
package com.IxneRel.VDCommon;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CellVehicleDynameSummeryUnderpan  implements  CCommonListBaseCell
{
    /**
     * Root view of the row, set by InitId; DispTagList searches it for the tag TextViews.
     */
    View        MainView ;
    /**
     * Tag view ids in slot order; slot i of the incoming TagList array is written into the view
     * with id TagList.get(i).
     */
    ArrayList<Integer> TagList = new ArrayList<Integer>();

    public  CellVehicleDynameSummeryUnderpan()
    {
        s_Instance = new WeakReference<>(this);

        TagList.add(R.id.vd_t_1);
        TagList.add(R.id.vd_t_2);
        TagList.add(R.id.vd_t_3);
        TagList.add(R.id.vd_t_4);
        TagList.add(R.id.vd_t_5);
        TagList.add(R.id.vd_t_6);
        TagList.add(R.id.vd_t_7);
        TagList.add(R.id.vd_t_8);
        TagList.add(R.id.vd_t_9);
        TagList.add(R.id.vd_t_10);
        TagList.add(R.id.vd_t_11);
        TagList.add(R.id.vd_t_12);
        TagList.add(R.id.vd_t_13);
    }
    /**
     * Weak, so the static reference does not keep the row alive; a later construction replaces it.
     */
    private static WeakReference<CellVehicleDynameSummeryUnderpan> s_Instance ;

    /**
     * Returns the most recently constructed instance, or null if none was ever built or it has
     * been garbage collected.
     */
    static public     CellVehicleDynameSummeryUnderpan    Instance()
    {
        if(null==s_Instance)
            return  null;
        else
            return s_Instance.get() ;
    }



    public void InitId(View v)
    {
        MainView = v;
        CFuncCommon.StartAnimationDrawable(v);

    };


    /**
     * Sets the row height to the screen height minus 88dp, unless the row already measures taller.
     * For example, heightPixels 1920 at density 3 gives 1920 - 264 = 1656 px.
     */
    void    SetFullScreen(View v)
    {
        DisplayMetrics dm =new DisplayMetrics();
        WindowManager    wm = (WindowManager)v.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display          dis =  wm.getDefaultDisplay();
        dis.getMetrics(dm);
        int    ScreenHeight =dm.heightPixels;
        ScreenHeight -=(int)(dm.density*88);
        if(ScreenHeight<v.getMeasuredHeight())
            return;

        // These are LinearLayout params, so they only take the intended effect when the parent
        // reads LinearLayout params.
        LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHeight);
        v.setLayoutParams(lp);
    }



    public void Disp(int pos, final JSONObject obj, View v)
    {
        // Only the row at position 0 is stretched.
        if(pos==0)
            SetFullScreen(v);

        DispTagList(obj);

        Button bt = (Button)v.findViewById(R.id.JoinWXG4);

        final JSONObject FuncData =  Util.getJSONObject(obj,"FuncData");

        // An empty FuncData hides both the MoreInfo area and the button; INVISIBLE keeps the
        // button's space in the layout.
        if(FuncData.isEmpty())
        {

            v.findViewById(R.id.MoreInfo).setVisibility(View.GONE);

            bt.setVisibility(View.INVISIBLE);
        }
        else
        {
            v.findViewById(R.id.MoreInfo).setVisibility(View.VISIBLE);
            bt.setVisibility(View.VISIBLE);
            bt.setText(Util.getString(FuncData,"Tips")) ;
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The click reads the Func object captured from this binding's FuncData.
                    CSystemFunc.NewSystemFunc(Util.getJSONObject(FuncData,"Func"));
                }
            });

            TextView   vMorTips = (TextView)v.findViewById(R.id.MoreTips) ;
            String     sMoreTips =  Util.getString(FuncData,"MoreTips");
            // An empty MoreTips leaves the text the view already holds.
            if(!sMoreTips.isEmpty())
                vMorTips.setText(sMoreTips);
        }

    }

    void  DispTagList(JSONObject obj)
    {
        // The local TagList is the incoming string array; this.TagList is the id list.
        JSONArray  TagList =Util.getJSONArray(obj,"TagList");

        for (int i=0;i<TagList.size();i++)
        {
            // Stops at whichever list is shorter: 15 incoming tags fill only the 13 slots, and 5
            // tags leave slots 6 to 13 untouched.
            if(i>=this.TagList.size())
                break ;

            String  sTag = TagList.getString(i);

            TextView tv = (TextView)MainView.findViewById(this.TagList.get(i));
            if(null==tv)
                continue ;

            // An empty tag is hidden with INVISIBLE, so the remaining tags keep their positions.
            if(sTag.isEmpty())
            {
                tv.setVisibility(View.INVISIBLE);
            }
            else
            {
                tv.setVisibility(View.VISIBLE);
                tv.setText(sTag);
                // A tag containing any of these substrings or a question mark is drawn in dark
                // grey, and every other tag in white.
                if(sTag.contains("异常")
                        ||sTag.contains("老化")
                        ||sTag.contains("衰减")
                        ||sTag.contains("差")
                        ||sTag.contains("偏高")
                        ||sTag.contains("关注")
                        ||sTag.contains("不稳")
                        ||sTag.contains("?"))
                {
                    tv.setTextColor(0xFF444444);
                }
                else
                {
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                }

            }

        }

    }

    /**
     * The index is ignored; every row uses the same layout.
     */
    public int GetLayoutId(int index)
    {
        return R.layout.cell_vd_underpan ;
    }

}
