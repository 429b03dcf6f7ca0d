// Stand-in for DKVideoPlayer's log helper L (not served by any registry here): only the members this app calls.
package com.dueeeke.videoplayer.util;

import android.util.Log;

public final class L {
    public static void e(String msg) {
        Log.e("DKPlayer", msg);
    }
}
