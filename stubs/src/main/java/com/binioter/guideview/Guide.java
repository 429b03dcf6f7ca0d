// Stand-in for GuideView's Guide (not served by any registry here): only the members this app calls.
package com.binioter.guideview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Overlay over the Activity's window: dims all but the target, shows the components beside it, a tap dismisses. */
public class Guide {
    private final GuideBuilder b;
    private FrameLayout overlay;

    Guide(GuideBuilder b) {
        this.b = b;
    }

    public void show(Activity activity) {
        if (overlay != null || activity == null) return;
        final float dp = activity.getResources().getDisplayMetrics().density;
        final RectF hole = new RectF();
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(b.alpha, 0, 0, 0));
        overlay = new FrameLayout(activity) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
                super.onLayout(changed, l, t, r, bottom);
                hole.setEmpty();
                if (b.target != null) {
                    int[] me = new int[2], it = new int[2];
                    getLocationInWindow(me);
                    b.target.getLocationInWindow(it);
                    float pad = b.padding * dp, x = it[0] - me[0], y = it[1] - me[1];
                    hole.set(x - pad, y - pad, x + b.target.getWidth() + pad, y + b.target.getHeight() + pad);
                }
                for (int i = 0; i < getChildCount(); i++) place(getChildAt(i), b.components.get(i), hole, dp, getWidth(), getHeight());
            }

            @Override
            protected void dispatchDraw(Canvas c) {
                path.reset();
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
                if (b.style == 1) path.addOval(hole, Path.Direction.CW);
                else path.addRoundRect(hole, b.corner * dp, b.corner * dp, Path.Direction.CW);
                c.drawPath(path, paint);
                super.dispatchDraw(c);
            }
        };
        overlay.setWillNotDraw(false);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component c : b.components)
            overlay.addView(c.getView(inflater), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        overlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (b.autoDismiss) dismiss();
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (b.listener != null) b.listener.onShown();
    }

    private static void place(View v, Component c, RectF r, float dp, int width, int height) {
        int w = v.getMeasuredWidth(), h = v.getMeasuredHeight(), a = c.getAnchor(), fit = c.getFitPosition();
        float x = a == 1 ? r.left - w : a == 2 ? r.right : align(r.left, r.right, w, fit);
        float y = a == 3 ? r.bottom : a == 4 ? r.top - h : align(r.top, r.bottom, h, a == 5 ? 0 : fit);
        x = Math.max(0, Math.min(width - w, x + c.getXOffset() * dp));
        y = Math.max(0, Math.min(height - h, y + c.getYOffset() * dp));
        v.layout((int) x, (int) y, (int) x + w, (int) y + h);
    }

    private static float align(float lo, float hi, int size, int fit) {
        return fit == 32 ? lo : fit == 48 ? hi - size : (lo + hi - size) / 2;
    }

    void dismiss() {
        if (overlay == null) return;
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) parent.removeView(overlay);
        overlay = null;
        if (b.listener != null) b.listener.onDismiss();
    }
}
