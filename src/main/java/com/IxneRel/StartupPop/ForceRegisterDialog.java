/*
 * Shows a full-screen registration prompt built from a JSON object. CreateNew skips it for 12
 * hours after the last pass recorded by DoOK. Init fills the texts, picture and QR code from the
 * JSON and wires the close, share and pay buttons plus a screenshot listener. Each resume after
 * the first checks the clipboard for a code and, when that gives no match, asks the server at
 * CheckUrl. Either success stores the time and closes the screen. OnShare briefly swaps what is
 * visible, captures the screen, restores the view and shares the image.
 */
package com.IxneRel.StartupPop;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.CShareBase;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zf.iosdialog.widget.iosAlertDialog;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import net.bravevel.app.AppContext;
import net.bravevel.app.GlideApp;
import net.bravevel.app.base.ScreenshotListener;
import net.bravevel.app.bean.User;

public class ForceRegisterDialog implements ActivityFullScreenCommonFunc {
    JSONObject ForceRegister;
    boolean IsForce = false;
    String CheckUrl = null;
    WeakReference<ActivityFullScreenCommon> MyActivity;
    TextView workflower;
    ImageView img;
    TextView Title;
    TextView qr_tips;
    TextView AdText;

    public static void CreateNew(Activity owner, JSONObject ForceRegister) {
        SharedPreferences settings = owner.getSharedPreferences("Config", Context.MODE_PRIVATE);
        // Holds the time of the last DoOK; the default 0 makes the difference huge, so a first run
        // always shows.
        long LastStart = settings.getLong("ForceRegisterDialog", 0L);
        // The absolute value treats a stored time ahead of now the same as one behind; 12 hours is
        // 43,200,000 ms.
        long Diff = Math.abs(LastStart - System.currentTimeMillis());
        // 12小时
        if (Math.abs(Diff) < 12L * 60 * 60 * 1000) return;

        ForceRegisterDialog ForceRegisterDlg = new ForceRegisterDialog();
        ForceRegisterDlg.ForceRegister = ForceRegister;
        ActivityFullScreenCommon.CreateNew(ForceRegisterDlg);
    }

    /**
     * Set in Init and read by OnShare, which swaps its text temporarily.
     */
    TextView PayStart;
    @Override
    public void Init(final ActivityFullScreenCommon that) {
        // Held weakly, so later callbacks such as OnShare and onResume check for null before using
        // the screen.
        MyActivity = new WeakReference<ActivityFullScreenCommon>(that);
        View closeParent = that.findViewById(R.id.closeParent);
        workflower = (TextView) that.findViewById(R.id.workflower);
        img = (ImageView) that.findViewById(R.id.img);
        Title = (TextView) that.findViewById(R.id.Title);
        qr_tips = (TextView) that.findViewById(R.id.qr_tips);

        String str;
        // Each text is applied only when nonempty, so otherwise the layout's default text stays.
        str = Util.CheckNull(ForceRegister.getString("workflower"));
        if (!str.isEmpty()) workflower.setText(str);

        str = Util.CheckNull(ForceRegister.getString("AdText"));
        AdText = (TextView) that.findViewById(R.id.adtext);
        if (!str.isEmpty()) AdText.setText(str);

        CheckUrl = Util.CheckNull(ForceRegister.getString("CheckUrl"));

        str = Util.CheckNull(ForceRegister.getString("ImgUrl"));
        if (!str.isEmpty()) {
            GlideApp.with(that).load(str).into(img);
        }

        str = Util.CheckNull(ForceRegister.getString("QRUrl"));
        if (!str.isEmpty()) {
            // For a 400x300 picture, ih becomes (300-128)/2 = 86 and iw becomes 400-(400-128)/2 =
            // 264; these go to QR2Bitmap as its last two arguments. When either side is under 128,
            // the raw measured sizes are passed.
            int ih = img.getMeasuredHeight();
            int iw = img.getMeasuredWidth();
            int h = 128, w = 128;
            if (ih >= h && iw >= w) {
                ih = (ih - h);
                ih /= 2;
                iw -= (iw - w) / 2;
            }
            Bitmap mBitmap = CFuncCommon.QR2Bitmap(str, h, w, iw, ih);
            img.setImageBitmap(mBitmap);
        }
        that.NotFinishOnKeyBack = true;
        IsForce = Util.CheckNull(ForceRegister.getBoolean("IsForce"));
        // Close is always shown but acts only when IsForce is set; then a confirmation finishes
        // this screen and exits through MainActivity.doExit(true).
        closeParent.setVisibility(View.VISIBLE);
        closeParent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (IsForce) {
                    final iosAlertDialog Diag = new iosAlertDialog(MyActivity.get());
                    Diag.builder();
                    Diag.setTitle("真的完全退出友趣安驾吗？");
                    Diag.getTextView().setGravity(Gravity.LEFT);
                    Diag.setNegativeButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Diag.dismiss();
                            that.finish();
                            MainActivity.Instance().doExit(true);
                        }
                    });
                    Diag.setPositiveButton("取消", null);
                    Diag.setCancelable(true);
                    Diag.show();
                }
            }
        });
        // Tapping freestart shares the prompt as an image.
        that.findViewById(R.id.freestart).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OnShare();
            }
        });
        that.findViewById(R.id.freestart).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OnShare();
            }
        });
        PayStart = (TextView) that.findViewById(R.id.paystart);
        PayStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pay function runs only when the object is non-null and nonempty; otherwise a
                // tip asks the user to use the free route.
                JSONObject PayStartFunc = Util.CheckNull(ForceRegister.getJSONObject("PayStartFunc"));
                if (PayStartFunc != null && PayStartFunc.size() > 0) {
                    CSystemFunc.NewSystemFunc(PayStartFunc);
                } else {
                    CAutoApp.Tips("付费开通功能暂时关闭，请稍后再试。现在请先免费开通！");
                }
            }
        });
        InitScreenshotListener(that);
    }
    void OnShare() {
        if (MyActivity.get() == null) return;

        // The QR picture, its tips and the instruction text are swapped in and the title hidden
        // just before ScreenShot reads the content view. All of it is restored right after, so
        // only the captured bitmap shows this state.
        img.setVisibility(View.VISIBLE);
        qr_tips.setVisibility(View.VISIBLE);
        Title.setVisibility(View.GONE);

        CharSequence tmpPayStart;
        tmpPayStart = PayStart.getText();
        CharSequence tmpworkflower;
        tmpworkflower = workflower.getText();

        PayStart.setText("使用\n简单");
        workflower.setText("使用极其简单:\n1.免费安装App\n2.发动机打火\n3.点开始\n4.把手机放在车内平稳地方（档把边、中控、副驾）\n5.静测1分钟，或专心开车路测");

        Bitmap bitmap = CFuncCommon.ScreenShot(MyActivity.get().findViewById(android.R.id.content));

        img.setVisibility(View.INVISIBLE);
        qr_tips.setVisibility(View.INVISIBLE);
        PayStart.setText(tmpPayStart);
        workflower.setText(tmpworkflower);
        Title.setVisibility(View.VISIBLE);

        CShareBase.WXShareImage(MyActivity.get(), bitmap, true);
    }
    /**
     * The first resume comes from the screen opening, so checks run only when the user returns to
     * it.
     */
    boolean IsFirstResume = true;
    @Override
    public void onResume() {
        if (IsFirstResume) { IsFirstResume = false; return; }
        if (MyActivity.get() == null) return;

        // The clipboard is tried first; the server is asked only when it returns -1.
        if (CheckClipBoardCmd() == 0) return;
        UrlCheckCmd();
    }

    /**
     * Expects the clipboard text split on "_" into a prefix matching ignoring case and a long;
     * parts after the second are ignored. The long must lie within 7200 of Passwd, so Passwd
     * 500000 accepts 492800 to 507200. Returns 0 after DoOK, otherwise -1.
     */
    int CheckClipBoardCmd() {
        ClipboardManager clipboard = (ClipboardManager) MyActivity.get().getSystemService(MyActivity.get().CLIPBOARD_SERVICE);
        if (clipboard == null) return -1;
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return -1;
        CharSequence ClipText = clip.getItemAt(0).getText();
        if (ClipText == null) return -1;
        String CmdText = ClipText.toString();
        String[] Text = CmdText.split("_");
        if (Text.length < 2) return -1;
        if (!Text[0].equalsIgnoreCase("drvapp.example")) return -1;
        long Nonce;
        try {
            Nonce = Long.parseLong(Text[1]);
        } catch (NumberFormatException e) {
            return -1;
        }
        long PassWd = Util.CheckNull(ForceRegister.getLong("Passwd"));
        if (Math.abs(Nonce - PassWd) > 60 * 2 * 60) return -1;
        DoOK();
        return 0;
    }
    /**
     * Stores the current time, which CreateNew reads to skip the prompt for 12 hours, then closes
     * the screen.
     */
    void DoOK() {
        SharedPreferences.Editor editor = MyActivity.get().getSharedPreferences("Config", Context.MODE_PRIVATE).edit();
        editor.putLong("ForceRegisterDialog", System.currentTimeMillis());
        editor.apply();
        MyActivity.get().finish();
    }
    void UrlCheckCmd() {
        if (CheckUrl == null || CheckUrl.isEmpty()) return;

        User loginUser = AppContext.getInstance().getLoginUser();
        RequestParams params=new RequestParams();
        // Sends uid, phone, Version and StorageCount as a JSON body.
        params.setUseJsonStreamer(true);
        params.put("uid", loginUser.getId());
        params.put("phone", "And");
        params.put("Version", 76);
        params.put("StorageCount", CStorageManager.Instance().GetStorageCount());
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null) return;
                JSONObject jsonRoot = JSON.parseObject(new String(responseBody));
                if (jsonRoot == null) return;
                // fastjson's getIntValue gives 0 for a missing key, so a reply without errorCode
                // also passes. Any errorMessage is shown whatever the code.
                int ErrorCode = Util.CheckNull(Integer.valueOf(jsonRoot.getIntValue("errorCode")));
                String ErrorMessage = Util.CheckNull(jsonRoot.getString("errorMessage"));
                if (!ErrorMessage.isEmpty()) {
                    CAutoApp.Tips(ErrorMessage);
                }
                switch (ErrorCode) {
                    case 0:
                        DoOK();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        };
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        client.post(CheckUrl, params, responseHandler);
    }
    // 截屏检测
    String ScreenshotPath = "";
    void InitScreenshotListener(final ActivityFullScreenCommon that) {
        //注册截屏监听
        that.SetScreenshotListener(new ScreenshotListener(){
            @Override
            public void onScreenshotDetected(String ScreenshotPath) {
                if (ScreenshotPath == null || ScreenshotPath.isEmpty()) return;
                // The last seen path starts empty; a path reported again triggers nothing.
                if (ForceRegisterDialog.this.ScreenshotPath.equalsIgnoreCase(ScreenshotPath)) return;
                ForceRegisterDialog.this.ScreenshotPath = ScreenshotPath;
                // Paths containing IxneRelShare are recorded but do not start a share.
                if (ScreenshotPath.contains("IxneRelShare")) return;
                OnShare();
            }
        });
    }

    @Override
    public void onDestroy() {

    }
    @Override
    public int GetLayoutId() {
        return R.layout.ad_forceregister;
    }
}
