package com.IxneRel.Common;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.RaldaTo.CAutoApp;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URL;

/**
 * Null-safe reads of fastjson objects (a missing key, a null object or a value of the wrong type
 * give "", 0, false or an empty object/array; the *Null forms give null) and small conversions.
 */
public final class Util {
    private Util() {
    }

    public static String CheckNull(String s) {
        return s == null ? "" : s;
    }

    /** Null and anything but Boolean.TRUE are false. */
    public static boolean CheckNull(Object b) {
        return b instanceof Boolean && (Boolean) b;
    }

    public static Integer CheckNull(Integer i) {
        return i == null ? 0 : i;
    }

    public static long CheckNull(Long l) {
        return l == null ? 0 : l;
    }

    public static JSONObject CheckNull(JSONObject o) {
        return o == null ? new JSONObject() : o;
    }

    public static String getString(JSONObject o, String key) {
        try {
            return CheckNull(o == null ? null : o.getString(key));
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String GetStringFromJSON(JSONObject o, String key) {
        return getString(o, key);
    }

    public static int getInt(JSONObject o, String key) {
        try {
            return o == null ? 0 : o.getIntValue(key);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static long getLong(JSONObject o, String key) {
        try {
            return o == null ? 0 : o.getLongValue(key);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double getDouble(JSONObject o, String key) {
        try {
            return o == null ? 0 : o.getDoubleValue(key);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean getBoolean(JSONObject o, String key) {
        try {
            return o != null && o.getBooleanValue(key);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static JSONObject getJSONObjectNull(JSONObject o, String key) {
        try {
            return o == null ? null : o.getJSONObject(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JSONObject getJSONObject(JSONObject o, String key) {
        return CheckNull(getJSONObjectNull(o, key));
    }

    public static JSONArray getJSONArrayNull(JSONObject o, String key) {
        try {
            return o == null ? null : o.getJSONArray(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JSONArray getJSONArray(JSONObject o, String key) {
        JSONArray a = getJSONArrayNull(o, key);
        return a == null ? new JSONArray() : a;
    }

    public static int String2Int(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static int valueOfInt(String s) {
        return String2Int(s, 0);
    }

    /** "2021-02-21", "2021/2/21" or "20210221" give 20210221; anything else 0. */
    public static int YYYYMMDD10(String date) {
        String[] p = CheckNull(date).trim().split("\\D+");
        if (p.length == 1 && p[0].length() == 8) return String2Int(p[0], 0);
        if (p.length != 3) return 0;
        return String2Int(p[0], 0) * 10000 + String2Int(p[1], 0) * 100 + String2Int(p[2], 0);
    }

    /** 20210221 gives "2021-02-21". */
    public static String LongToDateString(long dateNum) {
        return String.format("%04d-%02d-%02d", dateNum / 10000, dateNum / 100 % 100, dateNum % 100);
    }

    /** Seconds as "h:mm:ss". */
    public static String toDrivingTimeStr(int sec) {
        return String.format("%d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
    }

    /** 0 when the app has no drawable of that name. */
    public static int NameToDrawableId(String name) {
        Context c = CAutoApp.MyContext;
        if (c == null || CheckNull(name).isEmpty()) return 0;
        return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
    }

    /** The drawable named icon (none when unknown), then the text. */
    public static SpannableStringBuilder IconString2SB(String icon, String text) {
        SpannableStringBuilder sb = CAutoApp.PackImage(new SpannableStringBuilder(), NameToDrawableId(icon), 16);
        return sb.append(CheckNull(text));
    }

    /** Characters a URI does not allow (Chinese names, spaces) are quoted. */
    public static URI toURI(String s) {
        try {
            return new URI(s);
        } catch (Exception e) {
            try {
                URL u = new URL(s);
                return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef());
            } catch (Exception e2) {
                return URI.create("");
            }
        }
    }

    static final String ASSET = "file:///android_asset/";

    public static boolean IsAssetFile(String url) {
        return CheckNull(url).startsWith(ASSET);
    }

    /** Copies the asset named by url into dir under the same relative path; returns the copy's path, "" on failure. */
    public static String CopyAssetName(String url, String dir) {
        String name = url.substring(ASSET.length());
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (InputStream in = CAutoApp.MyContext.getAssets().open(name); OutputStream out = new FileOutputStream(f)) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return f.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    /** len bytes from off; len -1 reads to the end. null when the file cannot be read. */
    public static byte[] readFromFile(String path, int off, int len) {
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            if (len < 0) len = (int) (f.length() - off);
            byte[] b = new byte[len];
            f.seek(off);
            f.readFully(b);
            return b;
        } catch (Exception e) {
            return null;
        }
    }
}
