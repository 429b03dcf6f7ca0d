package com.IxneRel.Common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import cz.msebera.android.httpclient.Header;

/**
 * Test-detail JSON files fetched by address and kept in memory. Listeners (held weakly, as their
 * owners hold them) hear the address of each file that arrives.
 */
public class CStorageDetailJsonNet {
    static CStorageDetailJsonNet sInstance;

    public static CStorageDetailJsonNet Instance() {
        if (sInstance == null) sInstance = new CStorageDetailJsonNet();
        return sInstance;
    }

    final Map<String, JSONObject> Cache = new HashMap<>();
    final Set<String> Loading = new HashSet<>();
    final Set<CStorageDetailJsonNetListen> Listens = Collections.newSetFromMap(new WeakHashMap<>());
    final AsyncHttpClient Client = new AsyncHttpClient();

    public void RegisterListen(CStorageDetailJsonNetListen l) {
        Listens.add(l);
    }

    /** The file at url when it is here; otherwise null, and it is fetched. */
    public JSONObject GetNew(final String url) {
        if (url == null || url.isEmpty()) return null;
        JSONObject o = Cache.get(url);
        if (o != null || !Loading.add(url)) return o;
        Client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] h, byte[] b) {
                Loading.remove(url);
                try {
                    JSONObject r = JSON.parseObject(new String(b, "UTF-8"));
                    if (r == null) return;
                    Cache.put(url, r);
                } catch (Exception e) {
                    return;
                }
                for (CStorageDetailJsonNetListen l : Listens.toArray(new CStorageDetailJsonNetListen[0])) l.OnDataRecv(url);
            }

            @Override
            public void onFailure(int i, Header[] h, byte[] b, Throwable t) {
                Loading.remove(url);
            }
        });
        return null;
    }

    /** Frees the cache once it takes more than half of the memory the app may use. */
    public void CheckCacheMem() {
        Runtime r = Runtime.getRuntime();
        if (r.totalMemory() - r.freeMemory() > r.maxMemory() / 2) Cache.clear();
    }
}
