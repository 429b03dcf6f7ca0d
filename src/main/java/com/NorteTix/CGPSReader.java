/*
 * Listens for GPS provider updates and gives callers the newest fix. If no update has come for
 * over 2 seconds and the position has not changed, it forces the speed to zero. The listener
 * thread writes CurrLocation and LastTime, and GetLocation reads them. Open must run first so that
 * updates start arriving, and Close unregisters the listener. locationManager is static, so it is
 * shared by every instance.
 */
package com.NorteTix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.RaldaTo.CAutoApp;

public class CGPSReader{
	static LocationManager locationManager; 
	Context MyActivity = null; 	
	GpsStatus.Listener gpsStatusListener = null;
	
	long LastTime = 0L;
	Location LastLocation = null;
	Location CurrLocation = null;
	LocationListener locationListener = new LocationListener() {   
        // 位置发生改变后调用   
        public void onLocationChanged(Location location) { 
        	// Arrival time of the latest fix, used by GetLocation's 2-second staleness check.
        	LastTime = CAutoApp.currentTimeMillis();
        	CurrLocation = location;
        }   
        //当定位信号弱时候，会调用
        public void onProviderDisabled(String provider) {
        	if(null != CurrLocation)
        		CurrLocation.setSpeed(-1);   
        	CAutoApp.Tips("GPS信号弱，已经断开");
        } 

        //卫星信号可以使用的时候调用
        public void onProviderEnabled(String provider) {
        	CAutoApp.Tips("成功连接GPS卫星信号");
        }   

        public void onStatusChanged(String provider, int status, Bundle extras) {   
        }   
    };   
	    
    //读取，并且处理2秒点
    public Location GetLocation(){
    	Location location = CurrLocation;
    	if(location == null)
    		return null;
    	
        if (LastLocation == null)
        	LastLocation = location;
    	
    	//如果时间差大于2秒，并且没有发生移动，速度为0，否则输出CurrLocation
    	long CurrTime = CAutoApp.currentTimeMillis();
    	// With the last update 2500 ms ago and identical coordinates, the speed becomes 0. At 1500
    	// ms the fix is returned unchanged. setSpeed changes the shared object that the listener
    	// stored.
    	if(CurrTime - LastTime > 2000){
    		if (location.getLongitude() == LastLocation.getLongitude() 
    				&&location.getLatitude()  == LastLocation.getLatitude()){
    			location.setSpeed(0f);
    		}
    	}
    	
    	// Remembers this fix so the next call can tell whether the position moved.
    	LastLocation = location;
    	return location;
    }

    //开启GPS定位监听
	public final void Open(Context InMyActivity){
		try{
			MyActivity = InMyActivity;
			// On a device without GPS hardware no listener is registered, and GetLocation keeps
			// returning null.
			if(!MyActivity.getPackageManager().
				hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS))
				return;
			locationManager = (LocationManager) MyActivity.getSystemService(Context.LOCATION_SERVICE); 
			
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			
			// A minimum time and distance of 0 ask for every update; a null looper delivers the
			// callbacks on the calling thread's looper.
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER,0, 0, locationListener,null);
		}
		catch(Exception e){
			// Any failure, such as a SecurityException when location permission is missing, is
			// logged and leaves the reader without updates.
			Log.e("CGPSReader", "requestLocationUpdates failed", e);
		}
	}   
	
	public void Close(){
		try{	
	    	// Does nothing if Open never obtained a manager; exceptions on removal are ignored.
	    	if(locationManager != null) 
	    		locationManager.removeUpdates(locationListener);
		}
		catch(Exception e){			
		}
    }
}
