/*
 * Decides at startup whether to show a splash ad, then hands control back through a callback. Init
 * posts the device id and Wi-Fi state to a server, and HdlRespData reads the GDTData object from
 * the reply. If that object is present, Init2 stores the callback in backFunc and asks the ad SDK
 * to fetch and show an ad in the given container, with this object as listener. HTTP failure, an
 * empty body, unparsable JSON or missing GDTData each run the callback at once instead. Once an ad
 * is requested, only dismissal, a no-ad error or next() run backFunc.
 */
package com.IxneRel.GDTAd;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.Util;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import cz.msebera.android.httpclient.Header;

public class ADSplash implements SplashADListener
{
    /**
     * Toggle used by next(): the first call only sets it, and a later call while it is set runs
     * the stored callback.
     */
    public boolean canJump = false;
    Runnable backFunc;

    /**
     * Holder idiom: the instance is built when get() first touches this class, and class loading
     * makes that happen once.
     */
    private static class SingletonHolder { private static ADSplash instance = new ADSplash(); }

    /**
     * The request is asynchronous; the callback runs here on failure, or later through HdlRespData
     * and the ad listener.
     */
    public void Init(final ViewGroup MainView,final Runnable callback)
    {
        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", CAutoApp.GenUinStr());
        params.put("phone", "And");
        params.put("ADType", "ADSplash");
        params.put("Version", 145);
        params.put("IsWifi",CAutoApp.isWifiConnected());

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-type","application/x-www-form-urlencoded; charset=UTF-8");
        // After four seconds without a reply, onFailure sends the app on without an ad.
        client.setTimeout(4000);
        client.post("http://api.example/tsvr/CheckGDTAd", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                HdlRespData(responseBody,MainView,callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
                callback.run();
            }
        });
    }

    /**
     * Each early return runs the callback, so startup never waits on a bad reply.
     */
    void HdlRespData(byte[] responseBody,ViewGroup MainView,Runnable callback)
    {
        if(null==responseBody){
            callback.run();
            return;
        }

        String jsonstr = new String(responseBody);
        JSONObject JO;
        // Parse errors are folded into null so they take the same no-ad path as a JSON null.
        try { JO = JSON.parseObject(jsonstr); } catch (Exception e) { JO = null; }
        if(null==JO){callback.run(); return;}

        JSONObject GDTData = JO.getJSONObject("GDTData");
        // An absent or empty GDTData object means the server asks for no splash ad.
        if(null==GDTData||GDTData.isEmpty()){callback.run(); return;}

        String ADPos = Util.getString(GDTData,"ADPos");
        // An empty ADPos falls back to the built-in position id.
        if(ADPos.isEmpty())ADPos = "8003144662519661";
        Init2(MainView,ADPos,new Runnable() {
            @Override
            public void run() {
                callback.run();
            }
        });
    }

    /**
     * Can be called directly with a known position id, skipping the server check; it replaces any
     * earlier backFunc.
     */
    public void Init2(ViewGroup MainView,String strADPos,Runnable BackFunc)
    {
        backFunc = BackFunc;
        // The activity is taken from the container view, so the ad belongs to the screen that
        // hosts it.
        fetchSplashAD(CAutoApp.getActivityFromView(MainView), strADPos, MainView, ADSplash.this);;
    }

    private void fetchSplashAD(Activity activity, String posId, ViewGroup MainContainer, SplashADListener adListener) {
        int FETCH_TIMEOUT = 0;
        // The SplashAD object is not kept; its results arrive only through the listener methods
        // below.
        new SplashAD(activity, posId, adListener, FETCH_TIMEOUT).fetchAndShowIn(MainContainer);
    }

    public static ADSplash get() {return SingletonHolder.instance;}
    public void onADPresent() {Log.i("AD_DEMO", "SplashADPresent");}

    public void onADClicked() {Log.i("AD_DEMO", "SplashADClicked");}

    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick "+ millisUntilFinished + "ms");
    }

    public void onADExposure() { Log.i("AD_DEMO", "SplashADExposure");}

    public void onADLoaded(long expireTimestamp){Log.i("AD_DEMO", "SplashADLoaded");}

    /**
     * Ad finished or skipped: resume the flow stored by Init2.
     */
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        backFunc.run();
    }

    /**
     * No ad could be fetched; the flow resumes just as if the ad had been dismissed.
     */
    public void onNoAD(AdError error) {
        Log.i("AD_DEMO",
                String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
                        error.getErrorCode(), error.getErrorMsg()));
        backFunc.run();
    }

    /**
     * Needs two calls to continue. With canJump false, the first call only sets it true and the
     * second runs backFunc. Nothing here sets it back to false, so every later call also runs
     * backFunc.
     */
    public void next(){
        if(canJump)backFunc.run();
        else canJump = true;
    }

}
