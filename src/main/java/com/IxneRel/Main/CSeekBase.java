package com.IxneRel.Main;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gestures on a view: a sideways fling steps by one (right to left = next, +1; left to right =
 * previous, -1), a long press calls OnLongPress.
 */
public abstract class CSeekBase {
    public abstract void DispNext(int Step);

    public void OnLongPress(View view) {
    }

    public void ViewSetOnTouchListener(final View view) {
        if (view == null) return;
        final GestureDetector gd = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (e1 == null) return false;
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) < 50 || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) return false;
                DispNext(dx < 0 ? 1 : -1);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                OnLongPress(view);
            }
        });
        // a clickable view keeps its own clicks: it takes the touch itself, the detector only watches
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return gd.onTouchEvent(e) && !v.isClickable();
            }
        });
    }

    public static String FormatTimeStamp(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(ms));
    }
}
