package com.IxneRel.MediaPlayer;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

/** The app's one video cache. */
public class VideoCacheManager {
    private static HttpProxyCacheServer sProxy;

    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (sProxy == null) sProxy = new HttpProxyCacheServer(context.getApplicationContext());
        return sProxy;
    }
}
