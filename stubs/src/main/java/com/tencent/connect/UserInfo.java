// Stand-in for QQ SDK's UserInfo (QQ sign-in not rebuilt here): only the members this app calls; no QQ profile can be fetched.
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, Tencent.QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ profile is not available", null));
    }
}
