// Stand-in for AndroidVideoCache's CacheListener (not served by any registry here): only the members this app calls.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
