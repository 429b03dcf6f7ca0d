// Stand-in for the GDT ad SDK's SplashADListener (ad SDK not rebuilt here): only the members the stand-in calls.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onNoAD(AdError error);
}
