package com.IxneRel.Common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A small marker drawn over a corner of the view it is bound to: a circle (shape 1) or a rounded
 * box of the badge colour, sized and placed in dp. Text colour and size are kept for a count, which
 * no caller sets yet.
 */
public class BadgeView extends View {
    final Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG), text = new Paint(Paint.ANTI_ALIAS_FLAG);
    final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
    int shape;

    public BadgeView(Context context) {
        super(context);
    }

    int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public BadgeView setTextColor(int color) {
        text.setColor(color);
        return this;
    }

    public BadgeView setTextSize(int sp) {
        text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        return this;
    }

    public BadgeView setWidthAndHeight(int w, int h) {
        lp.width = dp(w);
        lp.height = dp(h);
        return this;
    }

    public BadgeView setBadgeBackground(int color) {
        bg.setColor(color);
        return this;
    }

    public BadgeView setBadgeGravity(int gravity) {
        lp.gravity = gravity;
        return this;
    }

    public BadgeView setShape(int shape) {
        this.shape = shape;
        return this;
    }

    public BadgeView setSpace(int x, int y) {
        lp.setMargins(dp(x), dp(y), dp(x), dp(y));
        return this;
    }

    /** Puts target and this badge together in a FrameLayout that takes target's place. */
    public BadgeView bind(View target) {
        FrameLayout box = new FrameLayout(getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int i = parent.indexOfChild(target);
            parent.removeViewAt(i);
            parent.addView(box, i, target.getLayoutParams());
        }
        box.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        box.addView(this, lp);
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        if (shape == 1) canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, bg);
        else canvas.drawRoundRect(0, 0, w, h, h / 2, h / 2, bg);
    }
}
