package com.IxneRel.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.RaldaTo.CAutoApp;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Screenshots of an Activity (with its visible map drawn in) saved to the album, and sharing of
 * images, web pages and mini programs to WeChat through the WeChat open SDK.
 */
public abstract class CShareBase {
    protected WeakReference<Activity> MyActivity;
    /** The image ShareWechat sends. */
    public Bitmap bmp;

    public CShareBase(Activity activity) {
        MyActivity = new WeakReference<>(activity);
    }

    public abstract String GetScreenShotName();

    /** A map on screen, drawn into the screenshot from the map's own snapshot. */
    protected MapView GetVisibleMapView() {
        return null;
    }

    /** Saves a screenshot to the album. */
    public void ScreenShot() {
        Capture(false);
    }

    /** Saves a screenshot, then shares it to a WeChat friend or the timeline. */
    public void Share() {
        Capture(true);
    }

    void Capture(final boolean share) {
        Activity a = MyActivity.get();
        if (a == null) return;
        final Bitmap b = CFuncCommon.getViewBitmap(a.getWindow().getDecorView());
        final MapView map = GetVisibleMapView();
        if (map == null) {
            Captured(b, share);
            return;
        }
        map.getMap().getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap m) {
                if (m != null) {
                    int[] p = new int[2];
                    map.getLocationInWindow(p);
                    new Canvas(b).drawBitmap(m, p[0], p[1], null);
                }
                Captured(b, share);
            }
        });
    }

    void Captured(Bitmap b, boolean share) {
        // "IxneRelShare" in the name lets the screenshot listeners skip the app's own pictures.
        CAutoApp.SaveToJPEG(b, "IxneRelShare_" + GetScreenShotName() + "_" + System.currentTimeMillis(), true);
        if (!share) {
            CAutoApp.Tips("截图已保存到相册");
            return;
        }
        bmp = b;
        ChooseScene(MyActivity.get(), new Scene() {
            @Override
            public void On(boolean timeline) {
                ShareWechat(timeline);
            }
        });
    }

    interface Scene {
        void On(boolean timeline);
    }

    static void ChooseScene(Activity a, final Scene s) {
        if (a == null) return;
        new AlertDialog.Builder(a).setTitle("分享到").setItems(new String[]{"微信好友", "朋友圈"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                s.On(which == 1);
            }
        }).show();
    }

    public void ShareWechat(boolean timeline) {
        if (bmp == null) return;
        Send(new WXImageObject(bmp), "", "", bmp, timeline);
    }

    public void ShareWechatURL(final String url, final String title, final String content, String logoUrl, final boolean timeline) {
        LoadBitmap(logoUrl, new Loaded() {
            @Override
            public void On(Bitmap logo) {
                Send(new WXWebpageObject(url), title, content, logo, timeline);
            }
        });
    }

    /** The image b, or when b is null the image at url. */
    public void ShareWechatImgURL(Bitmap b, String url, final String title, final String content, String logo, final boolean timeline) {
        if (b != null) {
            Send(new WXImageObject(b), title, content, b, timeline);
            return;
        }
        LoadBitmap(url, new Loaded() {
            @Override
            public void On(Bitmap img) {
                if (img == null) {
                    CAutoApp.Tips("图片下载失败");
                    return;
                }
                Send(new WXImageObject(img), title, content, img, timeline);
            }
        });
    }

    /** Version "TEST" or "PREVIEW" opens that build of the mini program, anything else the release. */
    public void ShareWechatMP(String appId, String url, String version, final String title, final String desc, String thumbUrl) {
        final WXMiniProgramObject mp = new WXMiniProgramObject();
        mp.userName = appId;
        mp.path = url;
        mp.webpageUrl = url;
        mp.miniprogramType = "TEST".equalsIgnoreCase(version) ? WXMiniProgramObject.MINIPROGRAM_TYPE_TEST
                : "PREVIEW".equalsIgnoreCase(version) ? WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW : WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        LoadBitmap(thumbUrl, new Loaded() {
            @Override
            public void On(Bitmap thumb) {
                Send(mp, title, desc, thumb, false);
            }
        });
    }

    interface Loaded {
        void On(Bitmap b);
    }

    /** Hands on the image at url, or null when there is none or it cannot be loaded. */
    void LoadBitmap(String url, final Loaded l) {
        Activity a = MyActivity.get();
        if (a == null || url == null || url.isEmpty()) {
            l.On(null);
            return;
        }
        Glide.with(a.getApplicationContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap b, Transition<? super Bitmap> t) {
                l.On(b);
            }

            @Override
            public void onLoadFailed(Drawable d) {
                l.On(null);
            }

            @Override
            public void onLoadCleared(Drawable d) {
            }
        });
    }

    void Send(WXMediaMessage.IMediaObject obj, String title, String desc, Bitmap thumb, boolean timeline) {
        Activity a = MyActivity.get();
        if (a != null) Send(a, obj, title, desc, thumb, timeline);
    }

    static void Send(Activity a, WXMediaMessage.IMediaObject obj, String title, String desc, Bitmap thumb, boolean timeline) {
        IWXAPI api = WXAPIFactory.createWXAPI(a.getApplicationContext(), CProjectConfig.WechatAppID, true);
        if (!api.isWXAppInstalled()) {
            CAutoApp.Tips("没有安装微信，无法分享");
            return;
        }
        api.registerApp(CProjectConfig.WechatAppID);
        WXMediaMessage msg = new WXMediaMessage(obj);
        msg.title = title;
        msg.description = desc;
        if (thumb != null) msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, Math.max(1, 120 * thumb.getHeight() / Math.max(1, thumb.getWidth())), true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!api.sendReq(req)) CAutoApp.Tips("分享失败");
    }

    /** The share button (id layoutId under root) asks friend or timeline and shares the link url. */
    public static void HdlShareClick(View root, int layoutId, final String url, final String title) {
        final View v = root.findViewById(layoutId);
        if (v == null) return;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Activity a = CAutoApp.getActivityFromView(view);
                ChooseScene(a, new Scene() {
                    @Override
                    public void On(boolean timeline) {
                        new CShareBase(a) {
                            @Override
                            public String GetScreenShotName() {
                                return title;
                            }
                        }.ShareWechatURL(url, title, "", null, timeline);
                    }
                });
            }
        });
    }

    /** Sends the file to a WeChat friend; pictures go as images. */
    public static void ShareImage(Activity a, File f) {
        String p = f.getAbsolutePath();
        WXMediaMessage.IMediaObject obj;
        if (p.matches("(?i).*\\.(jpe?g|png)$")) {
            WXImageObject img = new WXImageObject();
            img.setImagePath(p);
            obj = img;
        } else obj = new WXFileObject(p);
        Send(a, obj, f.getName(), "", null, false);
    }

    public static void WXShareImage(Activity a, Bitmap b, boolean timeline) {
        Send(a, new WXImageObject(b), "", "", b, timeline);
    }
}
