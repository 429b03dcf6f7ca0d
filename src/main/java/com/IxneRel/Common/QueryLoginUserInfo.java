package com.IxneRel.Common;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.bravevel.app.AppContext;
import net.bravevel.app.api.remote.OSChinaApi;
import net.bravevel.app.bean.LoginUserBean;
import net.bravevel.app.bean.User;
import net.bravevel.app.bean.UserResult;
import net.bravevel.app.util.XmlUtils;

import cz.msebera.android.httpclient.Header;

/** Refreshes the login user's stored profile from the server. */
public class QueryLoginUserInfo {
    public static void Do() {
        OSChinaApi.login(AppContext.getInstance().getLoginUser().getId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] h, byte[] b) {
                try {
                    UserResult M = XmlUtils.toBean(LoginUserBean.class, b).getResult();
                    if (M.errorCode != 0) return;
                    User U = AppContext.getInstance().getLoginUser();
                    U.setName(M.getName());
                    U.setPortrait(M.getPortraitURL());
                    U.setPortraitURL(M.getPortraitURL());
                    U.setCartype(M.getCartype());
                    U.carmodel = Util.CheckNull(M.carmodel);
                    U.carage = Util.CheckNull(M.carage);
                    U.mileage = Util.CheckNull(M.mileage);
                    U.cardesc = Util.CheckNull(M.cardesc);
                    U.setQQ(M.getQQ());
                    U.setGender(M.GetGender());
                    AppContext.getInstance().saveUserInfo();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int i, Header[] h, byte[] b, Throwable t) {
            }
        });
    }
}
