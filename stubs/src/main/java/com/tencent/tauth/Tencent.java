// Stand-in for QQ SDK's Tencent (QQ sign-in not rebuilt here): only the members this app calls; sign-in is not available.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    static final UiError UNAVAILABLE = new UiError(-1, "QQ sign-in is not available", null);

    /** Session token handed to com.tencent.connect.UserInfo. */
    public static class QQToken {
        public String openId, accessToken;
        public long expiresAt;
    }

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        token.accessToken = accessToken;
        token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.accessToken != null && token.openId != null && System.currentTimeMillis() < token.expiresAt;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(UNAVAILABLE);
        return -1;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
