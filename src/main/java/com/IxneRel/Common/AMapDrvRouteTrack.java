/*
 * Draws a driving route on an AMap 2D map from recorded test reports and places event markers
 * along it. Callers run Init first, then a DrawMap overload. DrawMap runs BeginToDraw to clear the
 * map and reset state, then DrawMapRaldaTo for each report to add coloured segments between
 * successive GPS points, then EndDraw to add markers and fit the camera. Points arrive in WGS
 * coordinates and are converted to GCJ before use. moveCamera instead shows a single current
 * position, and the lifecycle methods forward to the MapView once Init has supplied it.
 */
package com.IxneRel.Common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CMotionEvent;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CXYAnylizer;
import com.RaldaTo.Common.CSumAvg;
import com.RaldaTo.GPSMapUtil_LatLng;
import com.IxneRel.R;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;

public class AMapDrvRouteTrack implements AMap.OnMapLoadedListener
{
    /**
     * Set by onMapLoaded; DrawMap(CStorageDetail) keeps retrying every 10 ms until it is true.
     */
    private boolean IsMapLoad=false;
    MapView mapview;
    double Bearing=0;

    /**
     * Segment colours indexed 0 to 2 by CalcColor, so their order must match its thresholds.
     */
    static String[] RoadConditionColor = new String[]{ "#17BF00", "#50616d", "#996633" };
    /**
     * Previous accepted point, null until the first usable point of a draw becomes the start. It
     * is kept across reports, so segments from consecutive reports join up.
     */
    LatLng LastPos;
    /**
     * Collects the end point of every drawn segment for the final camera fit.
     */
    LatLngBounds.Builder BBuilder;
    /**
     * Running average of the bump ratio since the last drawn segment, including samples skipped as
     * too close.
     */
    CSumAvg DianBoAvg;
    /**
     * Count of drawn segments; EndDraw switches to the whole-country view when it is below 3.
     */
    int PNum;
    float defaultZoomLevel=8;//设置默认显示比例尺

    /**
     * Marker bitmap used for type 6 events in DrawRPMTestMarkers.
     */
    Bitmap IconXYD=com.RaldaTo.CAutoApp.String2BitMap("▲", Color.parseColor("#131313"),32);
    Bitmap IconXYDL=com.RaldaTo.CAutoApp.String2BitMap("▲", Color.parseColor("#808080"),32);
    /**
     * Picks a colour from an averaged bump ratio using strict thresholds: above 0.04 gives index
     * 2, above 0.016 gives index 1, and anything else gives 0. For example, 0.02 and exactly 0.04
     * both pick index 1.
     */
    static String CalcColor(double DianBoVal)
    {
        int Index=0;
        if(DianBoVal>0.04)
            Index=2;
        else if(DianBoVal>0.016)
            Index=1;
        return RoadConditionColor[Index];
    }

    /**
     * Sum in metres of the drawn segment lengths; only DrawMap(CStorageDetail) resets it.
     */
    double Distance=0;

    /**
     * Must run before any other method, since they all use mapview; it also registers this object
     * so that IsMapLoad gets set.
     */
    public void Init(MapView mapview_)
    {
        mapview=mapview_;
        mapview.getMap().setOnMapLoadedListener(this);
    }

    /**
     * Adds a marker centred on the point. An IllegalArgumentException from the map is swallowed,
     * so one bad marker does not stop the rest of the drawing.
     */
    void AddMarker(LatLng MarkerPos,String Title,Bitmap IconPtr)
    {
        try
        {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(MarkerPos)
                    .title(Title)
                    .snippet(" ")
                    .icon(BitmapDescriptorFactory.fromBitmap(IconPtr))
                    .anchor(0.5f, 0.5f);
            mapview.getMap().addMarker(markerOptions);
        }catch(java.lang.IllegalArgumentException e)
        {

        }
    }

    /**
     * Same as the overload above, but decodes the icon from an app drawable resource on every
     * call.
     */
    void AddMarker(LatLng MarkerPos,String Title,int ResourceID)
    {
        try
        {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(MarkerPos)
                    .title(Title)
                    .snippet(" ")
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mapview.getContext().getResources(), ResourceID)))
                    .anchor(0.5f, 0.5f);
            mapview.getMap().addMarker(markerOptions);
        }catch(java.lang.IllegalArgumentException e)
        {

        }
    }

    /**
     * Adds a marker for each motion event whose latitude and longitude are both positive. Event
     * types 0, 5 and 6 each get their own icon and title; any other type gets no marker.
     */
    void DrawRPMTestMarkers(CXYAnylizer MotionAnylizer)
    {
        for(CMotionEvent MotionEvt:MotionAnylizer.MotionEventList)
        {
            if (MotionEvt.Lat <= 0 || MotionEvt.Lng <= 0)
                continue;
            GPSMapUtil_LatLng Pos = GPSMapUtil_LatLng.transformFromWGSToGCJ(new GPSMapUtil_LatLng(MotionEvt.Lat, MotionEvt.Lng));
            LatLng CurPos = new LatLng(Pos.latitude, Pos.longitude);

            switch(MotionEvt.Type)
            {
                case 0:
                    AddMarker(CurPos, "猛刹", R.drawable.m_brakeh);
                    break;
                case 5:
                    AddMarker(CurPos,"颠簸",R.drawable.m_dianbo);
                    break;
                case 6:
                    AddMarker(CurPos,"顿挫",IconXYD);
                    break;
            }
        }
    }

    /**
     * Extends the route with one report's samples. A sample is used only if it has a motion result
     * and both coordinates, and if it lies inside China after conversion.
     */
    public void DrawMapRaldaTo(Proto1Che8.TRPMTestReport RaldaTo)
    {
        CRPMTestReportAnylizer RaldaToAnylizer=new CRPMTestReportAnylizer(RaldaTo, 0);
        for (int RPMi = 0; RPMi < RaldaTo.getRPMTestCount(); ++RPMi)
        {
            Proto1Che8.TRPMTest RPMTest = RaldaTo.getRPMTest(RPMi);
            if(RPMTest==null)continue;
            if(!RPMTest.hasResultMotion())continue;
            if(!RPMTest.hasLat() || !RPMTest.hasLng())
                continue;
            GPSMapUtil_LatLng Pos = GPSMapUtil_LatLng.transformFromWGSToGCJ(new GPSMapUtil_LatLng(RPMTest.getLat(), RPMTest.getLng()));
            LatLng CurPos=new LatLng(Pos.latitude, Pos.longitude);

            if (GPSMapUtil_LatLng.outOfChina(CurPos.latitude, CurPos.longitude))
                continue;

            // The first usable point of a draw only places the start marker; it creates no segment
            // and adds no bounds entry.
            if (LastPos == null)
            {
                LastPos=CurPos;
                AddMarker(LastPos, "起点", R.drawable.map_start);
            } else
            {
                // The bump ratio is Zd divided by G, left at 0 when G is not positive to avoid
                // dividing by zero. For example, Zd 0.03 with G 1.0 adds 0.03 to the average.
                double DianBo=0.0;
                if(RPMTest.getResultMotion().getG()>0)
                    DianBo=RPMTest.getResultMotion().getZd()/RPMTest.getResultMotion().getG();
                DianBoAvg.Calc(DianBo);


                double dis = Math.abs(AMapUtils.calculateLineDistance(LastPos, CurPos));
                // A point under 10 m from the last accepted one is skipped, but LastPos stays. The
                // next segment therefore starts from the older point, and the average keeps this
                // sample.
                if (dis < 10)
                    continue;
                // A jump of more than 1000 m moves LastPos without drawing, leaving a gap instead
                // of a long straight line.
                if (dis > 1000)
                {
                    LastPos = CurPos;
                    continue;
                }
                Distance += dis;

                BBuilder.include(CurPos);// 让地图显示此点
                PNum++;

                PolylineOptions SegLine = new PolylineOptions();
                SegLine.add(LastPos);
                SegLine.add(CurPos);

                // A segment whose sample index falls in a resonance segment gets a fixed colour
                // that overrides the bump colour.
                if(RaldaToAnylizer.XYAnylizer.IsInResonanceSegment(RPMi))
                    SegLine.color(Color.parseColor("#7c4dff"));
                else
                    SegLine.color(Color.parseColor(CalcColor(DianBoAvg.GetAvg())));

                mapview.getMap().addPolyline(SegLine);

                LastPos = CurPos;
                // A fresh average for each segment means each colour reflects only the samples
                // since the previous drawn point.
                DianBoAvg=new CSumAvg();
            }
        }
    }

    /**
     * Must come before DrawMapRaldaTo, since it creates the bounds builder and the averager that
     * those calls use.
     */
    void BeginToDraw()
    {
        mapview.getMap().clear();
        BBuilder = new LatLngBounds.Builder();
        LastPos = null;
        PNum = 0;
        DianBoAvg = new CSumAvg();
    }
    void EndDraw(CXYAnylizer MotionAnylizer)
    {
        // With fewer than 3 segments, no markers are added and the camera frames a box covering
        // the whole country with 10 px padding.
        if (PNum < 3) {
            LatLngBounds bounds=new LatLngBounds.Builder()
                    .include(new LatLng(54, 136))
                    .include(new LatLng(2.5,72)).build();//包含全国
            mapview.getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
            mapview.invalidate();
            return;
        }

        DrawRPMTestMarkers(MotionAnylizer);
        // LastPos is non-null here, because PNum of 3 or more means points were drawn.
        AddMarker(LastPos, "终点", R.drawable.map_end);

        CameraUpdate Update=CameraUpdateFactory.newLatLngBounds(BBuilder.build(), 10);
        mapview.getMap().moveCamera(Update);
        mapview.invalidate();
    }

    public void DrawMap(CStorageDetail storageDetail)
    {
        // Until the map reports it has loaded, the same call is posted again every 10 ms on the
        // view's thread.
        if(!IsMapLoad)
        {
            final CStorageDetail storageDetail_=storageDetail;
            mapview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DrawMap(storageDetail_);
                }
            }, 10);
            return;
        }
        Distance=0;

        BeginToDraw();
        for(int Index=0;Index<storageDetail.getRaldaToCount();Index++)
        {
            Proto1Che8.TRPMTestReport RaldaTo=storageDetail.getRaldaTo(Index);
            if(RaldaTo==null)
                continue;
            DrawMapRaldaTo(RaldaTo);
        }
        // Event markers come from the analysis of the whole record rather than from single
        // reports.
        EndDraw(storageDetail.CalcStorageDetailAnylize(false).XYAnylizer);
    }

    /**
     * Draws one report with an analyzer the caller supplies; unlike the other overload, it neither
     * waits for the map to load nor resets Distance.
     */
    public void DrawMap(Proto1Che8.TRPMTestReport RaldaTo,CRPMTestReportAnylizer RaldaToAnylizer)
    {
        BeginToDraw();

        DrawMapRaldaTo(RaldaTo);

        EndDraw(RaldaToAnylizer.XYAnylizer);
    }

    public void moveCamera(double Lat,double Lng) {
        // Does nothing while the view is not shown.
        if (!mapview.isShown()) return;

        GPSMapUtil_LatLng Pos = GPSMapUtil_LatLng.transformFromWGSToGCJ(new GPSMapUtil_LatLng(Lat, Lng));
        LatLng CurPos = new LatLng(Pos.latitude, Pos.longitude);

        LatLngBounds Bounds = new LatLngBounds.Builder().include(CurPos).build();
        // Clears any drawn route, then moves the camera three times. The last update sets zoom 16
        // with zero tilt and bearing, so it decides the final view.
        mapview.getMap().clear();
        mapview.getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(Bounds, 10));
        mapview.getMap().moveCamera(CameraUpdateFactory.zoomTo(15));
        mapview.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(CurPos,16,0,0)));

        AddMarker(CurPos, "当前", R.drawable.router);
        mapview.invalidate();
    }

    public void onResume()
    {
        // Lifecycle calls are ignored until Init has set mapview.
        if(mapview==null)
            return;

        mapview.onResume();
    }

    @Override
    public void onMapLoaded() {
        IsMapLoad=true;
    }

    public void onPause()
    {
        if(mapview==null)
            return;
        mapview.onPause();
    }
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        if(mapview==null)
            return;
        mapview.onSaveInstanceState(savedInstanceState);
    }

    public void onDestroy() {
        if(mapview==null)
            return;
        mapview.onDestroy();
    }
}
