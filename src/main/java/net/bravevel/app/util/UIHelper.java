package net.bravevel.app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import net.bravevel.app.AppContext;
import net.bravevel.app.ui.FriendActivity;
import net.bravevel.app.ui.ImagePreviewActivity;

/** Opens the app's screens. */
public class UIHelper {
    static final String CAR_BRAND = "net.bravevel.app.CarType.CarBrandActivity";
    static final String CAR_TYPE = "net.bravevel.app.CarType.CarTypeActivity";
    static final String LOGIN = "net.bravevel.app.ui.LoginActivity";

    /** The brand picker; the chosen car comes back to requestCode with the extra CarName. */
    public static void showCarBrandActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent().setClassName(activity, CAR_BRAND), requestCode);
    }

    /** The car types of a brand (extra "brandId"), opened from the brand picker. */
    public static void showCarTypeActivity(Activity activity, long brandId) {
        activity.startActivityForResult(new Intent().setClassName(activity, CAR_TYPE).putExtra("brandId", brandId), 0);
    }

    /** The user's profile screen. */
    public static void showLoginActivity(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, LOGIN));
    }

    /** The friend to mention; the name comes back to requestCode 1098 as the extra "friendname". */
    public static void showFriendActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, FriendActivity.class), 1098);
    }

    public static void showImagePreview(Context context, String[] urls) {
        Intent intent = new Intent(context, ImagePreviewActivity.class).putExtra(ImagePreviewActivity.KEY_URLS, urls);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens WeChat's code scanner. */
    public static void showQRScanActivity(Context context, int requestCode, int type) {
        Intent intent = new Intent().setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"))
                .putExtra("LauncherUI.From.Scaner.Shortcut", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            AppContext.showToastShort("抱歉，手机没有安装微信");
            return;
        }
        context.startActivity(intent);
    }

    public static boolean StrIsURL(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }
}
