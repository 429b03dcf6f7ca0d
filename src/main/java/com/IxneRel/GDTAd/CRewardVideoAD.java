/*
 * Loads and plays a rewarded video ad, then reports the outcome through one callback. Init creates
 * the ad and starts loading it. Show plays it at once if loading has finished (IsLoad); otherwise
 * it sets ShowImmediately so that onADLoad or onVideoCached plays it when it is ready. After
 * backFunc runs, the caller reads IsOK to decide on the reward: onReward sets it, and so does an
 * error after Show was requested. Init must run before Show, because Show uses the ad object that
 * Init creates.
 */
package com.IxneRel.GDTAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.RaldaTo.CAutoApp;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;
import java.util.Map;

public class CRewardVideoAD implements RewardVideoADListener {
    static final String TAG = "IxneRelAD";
    RewardVideoAD AD;
    /**
     * Set when Show arrives before the ad is ready, so a load callback plays it on arrival.
     */
    boolean ShowImmediately = false;
    /**
     * Records that Show was called; onError uses it to decide IsOK.
     */
    boolean IsReqShow = false;
    boolean IsLoad = false;
    Runnable backFunc;
    public Handler handler = new Handler(Looper.getMainLooper());
    public boolean IsOK = false;
    public boolean IsError = false;

    private static class SingletonHolder { private static CRewardVideoAD instance = new CRewardVideoAD(); }
    public static CRewardVideoAD get(){return SingletonHolder.instance;}

    /**
     * Resets the result flags for a new round; IsLoad and IsError keep their earlier values.
     */
    public void Init(ViewGroup MainView,Runnable BackFunc)
    {
        IsOK = false;
        IsReqShow = false;
        backFunc = BackFunc;
        Context curcon = CAutoApp.getActivityFromView(MainView);
        AD = new RewardVideoAD(curcon,"6043142663642638",this,false);
        ShowImmediately = false;
        AD.loadAD();
    }

    public void Show()
    {
        if(AD.hasShown())return;
        // An invalid ad is not played here; the show request is only marked as pending.
        if(!AD.isValid()){ShowImmediately = true;return;}
        IsReqShow = true;
        if(IsLoad){Log.i(TAG,"Show()=>AD.showAD");AD.showAD();}
        else{
            ShowImmediately = true;
            // After an earlier load error, a fresh load starts so the pending show can complete.
            if(IsError)
            {
                Log.i(TAG,"Show()=>AD.loadAD");
                AD.loadAD();
            }
        }
    }

    @Override
    public void onADLoad() {Log.i(TAG, "onADLoad");
        // An ad that was already shown or is invalid ends the round through backFunc without
        // playing.
        if(AD.hasShown()){backFunc.run();return;}
        if(!AD.isValid()){backFunc.run();return;}
        if(!ShowImmediately){IsLoad = true;return;}
        // Cleared before showAD so that a following onVideoCached records IsLoad instead of
        // showing again.
        ShowImmediately = false;
        AD.showAD();
    }
    @Override
    public void onVideoCached() {
        Log.i(TAG, "onVideoCached");
        // Same path as onADLoad, but without the shown or valid checks.
        if(!ShowImmediately){IsLoad = true;return;}
        AD.showAD();
    }
    @Override
    public void onADShow() {
        Log.i(TAG, "onADShow");
    }
    @Override
    public void onADExpose() {
        Log.i(TAG, "onADExpose");
    }
    @Override
    public void onReward(Map<String, Object> map) {
        IsOK = true;
        backFunc.run();
    }
    @Override
    public void onADClick() {Log.i(TAG, "onADClick");}
    @Override
    public void onVideoComplete() {Log.i(TAG, "onVideoComplete");}
    @Override
    public void onADClose() {Log.i(TAG, "onADClose");}
    @Override
    public void onError(AdError adError) {
        Log.i(TAG, String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",adError.getErrorCode(), adError.getErrorMsg()));
        IsError = true;
        // A failure after the user asked to watch is reported to the caller the same way as a
        // granted reward.
        if(IsReqShow)IsOK = true;
        backFunc.run();
    }

}
