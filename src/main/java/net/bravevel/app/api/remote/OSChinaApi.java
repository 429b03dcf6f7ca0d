package net.bravevel.app.api.remote;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;

/** The app server's user, car-type and rank calls; the replies are XML (read with XmlUtils). */
public class OSChinaApi {
    static final String HOST = "http://q.server.example/";
    public static final int PAGE_SIZE = 20;
    static AsyncHttpClient client = new AsyncHttpClient();

    static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(HOST + path, params, handler);
    }

    static RequestParams uid(long uid) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        return params;
    }

    public static void login(long uid, AsyncHttpResponseHandler handler) {
        post("User/Login", uid(uid), handler);
    }

    public static void Register(User u, AsyncHttpResponseHandler handler) {
        RequestParams params = uid(u.getId());
        params.put("name", u.getName());
        params.put("portrait", u.getPortraitURL());
        params.put("cartype", u.getCartype());
        params.put("carmodel", u.carmodel);
        params.put("carage", u.carage);
        params.put("mileage", u.mileage);
        params.put("cardesc", u.cardesc);
        params.put("qq", u.getQQ());
        params.put("gender", u.GetGender());
        post("User/Register", params, handler);
    }

    /** Uploads the local picture the user's portrait names (none sent when there is no such file). */
    public static void UpdatePortrait(User u, AsyncHttpResponseHandler handler) {
        RequestParams params = uid(u.getId());
        try {
            params.put("portrait", new File(u.getPortraitURL()), "image/jpeg");
        } catch (Exception e) {
        }
        post("User/UpdatePortrait", params, handler);
    }

    public static void getListCarBrand(long id, int page, AsyncHttpResponseHandler handler) {
        RequestParams params = uid(AppContext.getInstance().getLoginUid());
        params.put("id", id);
        params.put("pageIndex", page);
        params.put("pageSize", PAGE_SIZE);
        post("CarType/BrandList", params, handler);
    }

    /** The car types of a brand. */
    public static void getListCarType(long brandId, int page, AsyncHttpResponseHandler handler) {
        RequestParams params = uid(AppContext.getInstance().getLoginUid());
        params.put("brandId", brandId);
        params.put("pageIndex", page);
        params.put("pageSize", PAGE_SIZE);
        post("CarType/CarList", params, handler);
    }

    /** The rank of the user's car type against cartype ("" = the server picks the rival). */
    public static void GetRankCheComp(String cartype, AsyncHttpResponseHandler handler) {
        RequestParams params = uid(AppContext.getInstance().getLoginUid());
        params.put("cartype", cartype);
        post("Rank/GetRankCheComp", params, handler);
    }

    public static void UploadRankDrv(RequestParams params, AsyncHttpResponseHandler handler) {
        params.put("uid", AppContext.getInstance().getLoginUid());
        post("Rank/UploadRankDrv", params, handler);
    }

    public static void UploadRankPersonal(RequestParams params, AsyncHttpResponseHandler handler) {
        params.put("uid", AppContext.getInstance().getLoginUid());
        post("Rank/UploadRankPersonal", params, handler);
    }
}
