package com.IxneRel.Common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children side by side, each as wide as itself, and shows one at a time. */
public class MyScrollLayout extends ViewGroup {
    private int mCurScreen = 0;

    public MyScrollLayout(Context context) {
        super(context);
    }

    public MyScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int max = 0;
            for (int i = 0; i < getChildCount(); i++) max = Math.max(max, getChildAt(i).getMeasuredHeight());
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(max, height) : max;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        scrollTo(mCurScreen * width, 0);
    }

    /** Shows child whichScreen (held to the children there are). */
    public void snapToScreen(int whichScreen) {
        mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        scrollTo(mCurScreen * getWidth(), 0);
        showCurrent();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showCurrent();
    }

    /** The screens beside the current one are hidden, so isShown() tells which screen is up. */
    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i).getVisibility() != View.GONE) getChildAt(i).setVisibility(i == mCurScreen ? View.VISIBLE : View.INVISIBLE);
    }

    public int GetCurrScreen() {
        return mCurScreen;
    }
}
