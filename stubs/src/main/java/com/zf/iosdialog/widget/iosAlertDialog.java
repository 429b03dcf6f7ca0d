// Stand-in for iosAlertDialog of the iOS-style dialog library (not served by any registry here): only the members this app calls.
package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class iosAlertDialog {
    private final Context context;
    private Dialog dialog;
    private LinearLayout root, buttons;
    private TextView title, msg;
    private float dp;

    public iosAlertDialog(Context context) {
        this.context = context;
    }

    public static iosAlertDialog Builder(Context context) {
        return new iosAlertDialog(context).builder();
    }

    public iosAlertDialog builder() {
        dp = context.getResources().getDisplayMetrics().density;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(12 * dp);
        root.setBackground(bg);
        title = text(18, Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        msg = text(16, Color.DKGRAY);
        root.addView(title);
        root.addView(msg);
        buttons = new LinearLayout(context);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return this;
    }

    private TextView text(int sp, int color) {
        TextView t = new TextView(context);
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        int p = (int) (12 * dp);
        t.setPadding(2 * p, p, 2 * p, 0);
        t.setVisibility(View.GONE);
        return t;
    }

    public TextView getTextView() {
        return msg;
    }

    public Dialog GetDialog() {
        return dialog;
    }

    public iosAlertDialog setTitle(String s) {
        title.setText(s);
        title.setVisibility(s == null || s.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public iosAlertDialog setMsg(String s) {
        msg.setText(s);
        msg.setVisibility(s == null || s.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public iosAlertDialog setCancelable(boolean b) {
        dialog.setCancelable(b);
        return this;
    }

    public iosAlertDialog setNegativeButton(String text, View.OnClickListener l) {
        return button(text, l, 0);
    }

    public iosAlertDialog setPositiveButton(String text, View.OnClickListener l) {
        return button(text, l, -1);
    }

    private iosAlertDialog button(String text, final View.OnClickListener l, int at) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextSize(17);
        b.setTextColor(Color.rgb(3, 123, 255));
        b.setGravity(Gravity.CENTER);
        b.setMinHeight((int) (44 * dp));
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (l != null) l.onClick(v);
                dismiss();
            }
        });
        buttons.addView(b, at < 0 ? buttons.getChildCount() : at, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return this;
    }

    public void show() {
        if (buttons.getChildCount() == 0) setPositiveButton("确定", null);
        if (buttons.getParent() == null) {
            View line = new View(context);
            line.setBackgroundColor(Color.LTGRAY);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            lp.topMargin = (int) (16 * dp);
            root.addView(line, lp);
            root.addView(buttons);
            dialog.setContentView(root, new ViewGroup.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
