package com.IxneRel.Common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Drives one or two stacked WebViews. With two, a new address loads in the hidden one, which
 * takes the place of the shown one when the page has loaded, so no blank page is ever shown.
 */
public class CWebBase {
    WeakReference<Activity> MyActivity;
    TextView Title;
    WebView Top, Bottom, Curr;
    ProgressBar Progress;

    /** title, when given, shows each page's title. */
    public CWebBase(Activity activity, TextView title) {
        MyActivity = new WeakReference<>(activity);
        Title = title;
    }

    public void Init(WebView top, ProgressBar progress, WebView bottom) {
        Top = Curr = top;
        Bottom = bottom;
        Progress = progress;
        Setup(top);
        if (bottom != null) {
            Setup(bottom);
            bottom.setVisibility(View.GONE);
        }
    }

    void Setup(WebView w) {
        WebSettings s = w.getSettings();
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        w.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                if (url.startsWith("http") || url.startsWith("file")) return false;
                Activity a = MyActivity.get();
                try {
                    if (a != null) a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView v, String url) {
                if (Progress != null) Progress.setVisibility(View.GONE);
                if (v == Curr || Bottom == null) return;
                v.setVisibility(View.VISIBLE);
                Curr.setVisibility(View.GONE);
                Curr = v;
            }
        });
        w.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView v, int p) {
                if (Progress != null) Progress.setProgress(p);
            }

            @Override
            public void onReceivedTitle(WebView v, String t) {
                if (Title != null) Title.setText(t);
            }
        });
    }

    public void InitJS(Activity activity) {
        MyActivity = new WeakReference<>(activity);
        Top.getSettings().setJavaScriptEnabled(true);
        if (Bottom != null) Bottom.getSettings().setJavaScriptEnabled(true);
    }

    public void LoadURL(String url) {
        if (Progress != null) Progress.setVisibility(View.VISIBLE);
        (Bottom == null ? Top : Curr == Top ? Bottom : Top).loadUrl(url);
    }

    /** The WebView shown. */
    public WebView GetWebView() {
        return Curr;
    }
}
