package com.IxneRel.Common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Full-screen web page with a title bar whose back arrow closes it. */
public class CWebDialog extends Dialog {
    CWebBase Web;

    public static void Show(Activity activity, String url, String title) {
        new CWebDialog(activity, url, title).show();
    }

    CWebDialog(Activity a, String url, String title) {
        super(a, android.R.style.Theme_Light_NoTitleBar);
        LinearLayout root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView bar = new TextView(a);
        bar.setText("〈  " + title);
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        bar.setTextColor(Color.BLACK);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * a.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(bar);
        ProgressBar progress = new ProgressBar(a, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout pages = new FrameLayout(a);
        WebView w1 = new WebView(a), w2 = new WebView(a);
        pages.addView(w1);
        pages.addView(w2);
        root.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        Web = new CWebBase(a, null);
        Web.Init(w1, progress, w2);
        Web.InitJS(a);
        Web.LoadURL(url);
    }

    /** Back goes back in the page first. */
    @Override
    public void onBackPressed() {
        if (Web.GetWebView().canGoBack()) Web.GetWebView().goBack();
        else dismiss();
    }
}
