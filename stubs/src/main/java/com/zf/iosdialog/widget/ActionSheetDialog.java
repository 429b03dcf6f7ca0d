// Stand-in for ActionSheetDialog of the iOS-style dialog library (not served by any registry here): only the members this app calls.
package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class ActionSheetDialog {
    public enum SheetItemColor {
        Blue(Color.rgb(3, 123, 255));
        final int color;
        SheetItemColor(int c) { color = c; }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout items;
    private TextView title;
    private float dp;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        dp = context.getResources().getDisplayMetrics().density;
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        title = item("", Color.GRAY);
        title.setTextSize(13);
        title.setVisibility(View.GONE);
        items.addView(title);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return this;
    }

    private TextView item(String text, int color) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextSize(18);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        t.setMinHeight((int) (50 * dp));
        return t;
    }

    private View card(View v) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * dp);
        v.setBackground(bg);
        return v;
    }

    public ActionSheetDialog setTitle(String s) {
        title.setText(s);
        title.setVisibility(s == null || s.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean b) {
        dialog.setCancelable(b);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean b) {
        dialog.setCanceledOnTouchOutside(b);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener l) {
        final int which = items.getChildCount() / 2 + 1;
        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        items.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView t = item(text, (color == null ? SheetItemColor.Blue : color).color);
        t.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (l != null) l.onClick(which);
            }
        });
        items.addView(t);
        return this;
    }

    public void show() {
        if (items.getParent() == null) {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            int p = (int) (8 * dp);
            root.setPadding(p, p, p, p);
            ScrollView sv = new ScrollView(context);
            sv.addView(items);
            root.addView(card(sv));
            TextView cancel = item("取消", Color.rgb(3, 123, 255));
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { dialog.cancel(); }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = p;
            root.addView(card(cancel), lp);
            dialog.setContentView(root);
            Window w = dialog.getWindow();
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
}
