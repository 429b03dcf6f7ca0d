/*
 * Serves as a live panel rather than a data row: Disp does nothing, and outside callers reach the
 * latest instance through Instance() to push messages. DispEvent writes short event texts into
 * text views chosen by event type. DispAccelInfoMsg, at most once a second, shows Y acceleration,
 * GPS speed and an in-hand warning, and rotates the underpan image by the gyroscope Z value.
 */
package com.IxneRel.VDCommon;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.IxneRel.VehicleDynamicResult.CChartAccelYDialog;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.TreeMap;

public class CellVehicleDynameEventUnderpan implements CCommonListBaseCell
{
    View MainView;
    View vd_underpan_img;

    TextView vd_g;
    TextView vd_speed;
    TextView vd_inhand;
    /**
     * Time in ms of the last accepted DispAccelInfoMsg call; it starts at 0, so the first call
     * passes the throttle.
     */
    long LastDispAccelInfoTime=0;

    @Override
    public void InitId(View cellLayout)
    {
        MainView=cellLayout;
        vd_g = (TextView) cellLayout.findViewById(R.id.vd_g);
        vd_speed = (TextView) cellLayout.findViewById(R.id.vd_speed);
        vd_inhand = (TextView) cellLayout.findViewById(R.id.vd_inhand);
        vd_underpan_img=cellLayout.findViewById(R.id.vd_underpan_img);

        cellLayout.findViewById(R.id.vd_g_layout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CChartAccelYDialog.CreateNew();
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)cellLayout.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Sizes the cell to the full screen width and a height of 4/3 of that; e.g. a
        // 1080-pixel-wide screen gives 1080 x 1440.
        cellLayout.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels,dm.widthPixels*4/3));
    }

    /**
     * Points to the most recently constructed cell; Instance returns null before any exists or
     * after it is collected.
     */
    private static WeakReference<CellVehicleDynameEventUnderpan> s_Instance;
    public CellVehicleDynameEventUnderpan()
    {
        s_Instance = new WeakReference<CellVehicleDynameEventUnderpan>(this);
    }
    public static CellVehicleDynameEventUnderpan Instance()
    {
        if(s_Instance==null)
            return null;
        return s_Instance.get();
    }

    @Override
    public void Disp(int row, JSONObject data,View rowView){}

    @Override
    public int GetLayoutId(int viewType) {
        return R.layout.cell_vd_underpan2;
    }

    TreeMap<String,Integer> NameList=new TreeMap<String, Integer>();
    public void DispEvent(JSONObject je)
    {
        // The type-to-view map is filled on the first call only, since it starts empty and nothing
        // removes entries.
        if(NameList.isEmpty())
        {
            NameList.put("BrakePitch", R.id.vd_t_BrakePitch);
            NameList.put("AccelPitch", R.id.vd_t_AccelPitch);
            NameList.put("Gap", R.id.vd_t_Gap);
            NameList.put("0_100", R.id.vd_t_0_100);
            NameList.put("YawClearance", R.id.vd_t_YawClearance);
            NameList.put("BrakeYaw", R.id.vd_t_BrakeYaw);
            NameList.put("RollShake", R.id.vd_t_RollShake);
            NameList.put("RollClearance", R.id.vd_t_RollClearance);
            NameList.put("RollInfo", R.id.vd_t_RollInfo);
        }

        String EventName=Util.getString(je,"Type");
        // An unknown type, a view missing from the layout or an empty EventShortTips leaves the
        // panel unchanged, so the label keeps its previous text.
        if(!NameList.containsKey(EventName))
            return;
        int rid=NameList.get(EventName);

        TextView tv=(TextView)MainView.findViewById(rid);
        if(tv==null)
            return;

        String EventVal=Util.getString(je,"EventShortTips");
        if(EventVal.isEmpty())
            return;

        tv.setText(EventVal);
    }

    public void DispAccelInfoMsg(JSONObject je)
    {
        long CurTime=System.currentTimeMillis();
        // Calls less than 1000 ms after the last accepted one are dropped; e.g. calls at t, t+400
        // and t+1200 update the panel at t and t+1200. The time is stored before the empty check,
        // so an empty message still uses up the slot.
        if(CurTime-LastDispAccelInfoTime<1000)
            return;
        LastDispAccelInfoTime=CurTime;

        if(je.isEmpty())
            return;

        double YAvg1s = Util.getDouble(je,"YAvg1s"); //Y轴加速度
        double RzAvg1s = Util.getDouble(je,"RzAvg1s");  //陀螺仪Z轴数据，单位弧度
        int GPSSpeed = Util.getInt(je,"GPSSpeed");  //GPS速度
        boolean InHand = Util.getBoolean(je,"InHand"); //是否手持

        vd_g.setText(String.format("%.1f",YAvg1s));
        vd_speed.setText(String.format("%d",GPSSpeed));

        // Values above 2 and below -2 each get their own colour; anything in between, including
        // exactly 2 or -2, uses the third colour.
        if(YAvg1s>2)
            vd_g.setTextColor(Color.parseColor("#FF0000"));
        else if(YAvg1s<-2)
            vd_g.setTextColor(Color.parseColor("#33B5E5"));
        else
            vd_g.setTextColor(Color.parseColor("#FFFFFF"));

        if(InHand)
        {
            vd_inhand.setVisibility(View.VISIBLE);
            CFuncCommon.DoFlashAlphaAnimation(vd_inhand,-1);
        }
        else
        {
            // The animation is cleared before hiding, so the flashing started while in hand stops.
            vd_inhand.clearAnimation();
            vd_inhand.setVisibility(View.INVISIBLE);
        }

        //弧度转角度并限制在±45度
        double tx=RzAvg1s*(-180/Math.PI);
        // E.g. RzAvg1s 0.5 gives about -28.6 degrees, while 1.0 gives about -57.3 and is clamped
        // to -45.
        tx=Math.max(tx,-45.0);
        tx=Math.min(tx,45.0);
        vd_underpan_img.setRotation((float)tx);
    }


}
