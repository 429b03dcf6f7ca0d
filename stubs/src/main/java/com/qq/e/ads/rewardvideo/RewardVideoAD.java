// Stand-in for the GDT ad SDK's RewardVideoAD (ad SDK not rebuilt here): only the members this app calls; there is never an ad.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        fail();
    }

    public void showAD() {
        fail();
    }

    private void fail() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(AdError.NO_AD));
    }

    public boolean hasShown() {
        return false;
    }

    public boolean isValid() {
        return false;
    }
}
