package net.bravevel.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.RaldaTo.CAutoApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.bravevel.app.bean.User;

/**
 * App state kept beside the Application: the login user (saved in the preferences), the first
 * start flag and the comment draft. The user id is this install's id, CAutoApp.PhoneId.
 */
public class AppContext {
    private static AppContext instance;
    private final Context mContext;
    private User mLoginUser;

    private AppContext(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    public static void Initialize(Context context) {
        instance = new AppContext(context);
    }

    public static AppContext getInstance() {
        if (instance == null) Initialize(CAutoApp.MyContext);
        return instance;
    }

    public static Context context() {
        return getInstance().mContext;
    }

    static SharedPreferences prefs() {
        return context().getSharedPreferences("AppContext", Context.MODE_PRIVATE);
    }

    public User getLoginUser() {
        if (mLoginUser == null) {
            try {
                byte[] b = Base64.decode(prefs().getString("user", ""), Base64.DEFAULT);
                mLoginUser = (User) new ObjectInputStream(new ByteArrayInputStream(b)).readObject();
            } catch (Exception e) {
                mLoginUser = new User();
            }
        }
        if (CAutoApp.PhoneId != 0) mLoginUser.setId(CAutoApp.PhoneId);
        return mLoginUser;
    }

    public void saveUserInfo() {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ObjectOutputStream o = new ObjectOutputStream(b);
            o.writeObject(getLoginUser());
            o.close();
            prefs().edit().putString("user", Base64.encodeToString(b.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getLoginUid() {
        return getLoginUser().getId();
    }

    public String getLoginUid2() {
        return CAutoApp.EncMD5(getLoginUid() + "<UID_SALT>");
    }

    /** A user counts as logged in once the profile has a name. */
    public boolean isLogin() {
        return getLoginUid() != 0 && !TextUtils.isEmpty(getLoginUser().getName());
    }

    public static boolean isFristStart() {
        return prefs().getBoolean("first_start", true);
    }

    public static void setFristStart(boolean first) {
        prefs().edit().putBoolean("first_start", first).apply();
    }

    public static String getTweetDraft() {
        return prefs().getString("tweet_draft", "");
    }

    public static void setTweetDraft(String draft) {
        prefs().edit().putString("tweet_draft", draft).apply();
    }

    public static void showToastShort(int resId) {
        showToastShort(context().getString(resId));
    }

    public static void showToastShort(final String message) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context(), message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
