/*
 * Full-screen form for choosing the gas station and oil type before a detection. CreateNew stores
 * the previous choice, the station list and the mode flag on a new instance and passes it to
 * ActivityFullScreenCommon. Init binds the two text fields, prefills them and fills a list of
 * stations, where a tap copies a station name into the field. OK closes the form and, depending on
 * IsGuide, either opens CGasDetectionGuideDialog with the edited values or starts detection at
 * once on the live CGasDetection.
 */
package com.IxneRel.GasDetection;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.OnKeyDownListener;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class CGasDetectionParamsDialog implements ActivityFullScreenCommonFunc
{
    WeakReference<ActivityFullScreenCommon> that;

    String LastGasStation; //上次选择加油站
    int LastOilType = 92; //上次选择加油站油品类型

    JSONArray GasStationList;

    boolean IsGuide;  //IsGuide 为true 时 正常流程，点击确定后显示  CGasDetectionGuideDialog
    //IsGuide 为false 时 确定后由CGasDetection调用StartWorking 发起检测 主要是调试用了，手动设置加油站油品信息后点击开始检测

    public static void CreateNew(String GasStation, int OilType, JSONArray GasStationList, boolean IsGuide)
    {
        CGasDetectionParamsDialog ne = new CGasDetectionParamsDialog();
        ne.LastGasStation = GasStation;
        ne.LastOilType = OilType;
        ne.GasStationList = GasStationList;
        ne.IsGuide = IsGuide;
        ActivityFullScreenCommon.CreateNew(ne);
    }

    JSONObject Data;

    EditText OilType, GasStation;

    @Override
    public void Init(final ActivityFullScreenCommon activity)
    {
        OilType = activity.findViewById(R.id.OilType);
        GasStation = activity.findViewById(R.id.GasStation);

        activity.findViewById(R.id.btnCloseParent).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.finish();
            }
        });

        activity.setOnKeyDownListener(new OnKeyDownListener()
        {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event)
            {
                activity.finish();
                return true;
            }
        });
        Button BtnOK = activity.findViewById(R.id.BtnOK);
        BtnOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.finish();

                // Both values are read from the text fields at click time, so typed edits and list
                // picks take effect, and the oil type text is converted with Util.valueOfInt.
                if (IsGuide)
                    CGasDetectionGuideDialog.CreateNew(GasStation.getText().toString(), Util.valueOfInt(OilType.getText().toString()));
                else
                {
                    // Weak reference: if the detection object no longer exists, the click only
                    // closes the form.
                    CGasDetection gasDetection = CGasDetection.that.get();
                    if (gasDetection != null)
                    {
                        gasDetection.StartWorking(GasStation.getText().toString(), Util.valueOfInt(OilType.getText().toString()));
                    }
                }
            }
        });
        if (!IsGuide)
        {
            // Only the label changes; the click handler already branches on IsGuide.
            BtnOK.setText("测试");
        }

        // Prefilling with the previous choice means pressing OK without edits passes the same
        // station and oil type on.
        OilType.setText(String.valueOf(LastOilType));
        GasStation.setText(LastGasStation);

        // The list is bound to its view first and then given the station array as its rows, each
        // drawn by CellGasDetectionGasStation.
        ListBase.InitList(activity.findViewById(R.id.GasStationList));
        ListBase.notifyDataSetChanged(GasStationList);
    }

    /**
     * Query ends at once because the rows come from GasStationList, which the caller supplied, not
     * from a fetch.
     */
    CCommonListBaseEx ListBase = new CCommonListBaseEx(null)
    {
        @Override
        public Class<?> GetCellClsType(int position)
        {
            return CellGasDetectionGasStation.class;
        }

        @Override
        public void Query()
        {
            QueryEnd();
        }

        @Override
        public void OnItemClickListener(int position, View v)
        {
            CGasDetectionParamsDialog.this.OnItemClickListener(position, v);
        }
    };

    void OnItemClickListener(int position, View v)
    {
        // Positions outside the array are ignored; for example, with 3 stations, position 3
        // returns here.
        if (position < 0 || position >= GasStationList.size())
            return;
        JSONObject item = (JSONObject) GasStationList.get(position);
        // Only the station field is overwritten, so the oil type already typed is kept.
        GasStation.setText(Util.getString(item, "GasStation"));
    }

    @Override
    public int GetLayoutId()
    {
        return R.layout.gasdetection_params;
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    }

    @Override
    public void onDestroy()
    {
    }
}
