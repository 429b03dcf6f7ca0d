// Stand-in for AndroidVideoCache's HttpProxyCacheServer (not served by any registry here): no proxy; serves the original URL and
// downloads it in the background, later handing out the cached file.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class HttpProxyCacheServer {
    private final File dir;
    private final Set<String> loading = new HashSet<>();
    private final Map<String, Set<CacheListener>> listeners = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public HttpProxyCacheServer(Context context) {
        dir = new File(context.getCacheDir(), "video-cache");
    }

    private File file(String url) {
        return new File(dir, UUID.nameUUIDFromBytes(url.getBytes()).toString());
    }

    public boolean isCached(String url) {
        return file(url).exists();
    }

    public String getProxyUrl(String url) {
        final File f = file(url);
        if (f.exists()) return Uri.fromFile(f).toString();
        synchronized (loading) {
            if (!loading.add(url)) return url;
        }
        new Thread(() -> download(url, f), "video-cache").start();
        return url;
    }

    public void registerCacheListener(CacheListener l, String url) {
        listeners.computeIfAbsent(url, k -> new CopyOnWriteArraySet<>()).add(l);
    }

    public void unregisterCacheListener(CacheListener l) {
        for (Set<CacheListener> ls : listeners.values()) ls.remove(l);
    }

    private void download(String url, File f) {
        File tmp = new File(f.getPath() + ".download");
        try (InputStream in = new URL(url).openStream()) {
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            if (tmp.renameTo(f)) main.post(() -> {
                Set<CacheListener> ls = listeners.get(url);
                if (ls != null) for (CacheListener l : ls) l.onCacheAvailable(f, url, 100);
            });
        } catch (Exception e) {
            tmp.delete();
        } finally {
            synchronized (loading) {
                loading.remove(url);
            }
        }
    }
}
