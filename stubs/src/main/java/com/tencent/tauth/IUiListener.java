// Stand-in for QQ SDK's IUiListener (QQ sign-in not rebuilt here): the members this app implements.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
