// Stand-in for the GDT ad SDK's AdError (ad SDK not rebuilt here): only the members this app calls.
package com.qq.e.comm.util;

public class AdError {
    /** The stand-in SDK has no ads to give. */
    public static final AdError NO_AD = new AdError(404, "no ad available");
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }
}
