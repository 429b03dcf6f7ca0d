package net.bravevel.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import net.bravevel.app.R;

/**
 * A row of tab views (added by the caller) that scrolls sideways, with a sliding block drawn
 * under the current tab. Bound to a ViewPager, a tab click turns the pager and the pager moves
 * the block; with the pager disabled or absent the strip selects the tab itself.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    public interface OnClickTabListener {
        void onClickTab(View tab, int index);
    }

    private final LinearLayout mTabs;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageListener;
    private OnClickTabListener mClickTabListener;
    private Drawable mSlidingBlock;
    private boolean mAllowWidthFull, mDisableViewPager;
    private int mCurrent;
    private float mOffset;

    private final ViewPager.OnPageChangeListener mPagerWatcher = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            mCurrent = position;
            mOffset = offset;
            invalidate();
            if (mPageListener != null) mPageListener.onPageScrolled(position, offset, offsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
            if (mPageListener != null) mPageListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mPageListener != null) mPageListener.onPageScrollStateChanged(state);
        }
    };

    private final OnClickListener mTabClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = mTabs.indexOfChild(v);
            if (index < 0) return;
            setCurrentItem(index);
            if (mClickTabListener != null) mClickTabListener.onClickTab(v, index);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(mPagerWatcher);
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPagerWatcher);
        select(viewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageListener = listener;
    }

    public void setOnClickTabListener(OnClickTabListener listener) {
        mClickTabListener = listener;
    }

    /** Tabs share the full width when together they are narrower than the strip. */
    public void setAllowWidthFull(boolean allowWidthFull) {
        mAllowWidthFull = allowWidthFull;
        setFillViewport(allowWidthFull);
        for (int i = 0; i < mTabs.getChildCount(); i++) mTabs.getChildAt(i).setLayoutParams(tabParams());
        requestLayout();
    }

    public void setSlidingBlockDrawable(Drawable drawable) {
        mSlidingBlock = drawable;
        invalidate();
    }

    public void setDisableViewPager(boolean disable) {
        mDisableViewPager = disable;
    }

    private LinearLayout.LayoutParams tabParams() {
        return mAllowWidthFull ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void addTab(View tab) {
        tab.setOnClickListener(mTabClick);
        mTabs.addView(tab, tabParams());
        tab.setSelected(mTabs.getChildCount() - 1 == mCurrent);
    }

    public void removeTab(int index, int count) {
        mTabs.removeViews(index, count);
        select(Math.max(0, Math.min(mCurrent, getTabCount() - 1)));
    }

    public void removeAllTab() {
        mTabs.removeAllViews();
        select(0);
    }

    public int getTabCount() {
        return mTabs.getChildCount();
    }

    public View GetView(int index) {
        return mTabs.getChildAt(index);
    }

    /** The tab's title, a BGABadgeTextView with the id tab_title. */
    public BGABadgeTextView getBadgeView(int index) {
        return (BGABadgeTextView) getBadgeViewTitle(index);
    }

    public TextView getBadgeViewTitle(int index) {
        View tab = GetView(index);
        return tab == null ? null : (TextView) tab.findViewById(R.id.tab_title);
    }

    public void setPageTitle2(int index, String title) {
        TextView tv = getBadgeViewTitle(index);
        if (tv != null) tv.setText(title);
    }

    public void setCurrentItem(int index) {
        if (mViewPager != null && !mDisableViewPager) {
            mViewPager.setCurrentItem(index);
            index = mViewPager.getCurrentItem();
        }
        select(index);
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    private void select(int index) {
        mCurrent = index;
        mOffset = 0;
        for (int i = 0; i < mTabs.getChildCount(); i++) mTabs.getChildAt(i).setSelected(i == index);
        View tab = GetView(index);
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = GetView(mCurrent);
        if (mSlidingBlock == null || tab == null) return;
        float left = tab.getLeft(), right = tab.getRight();
        View next = GetView(mCurrent + 1);
        if (mOffset > 0 && next != null) {
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        int x = mTabs.getLeft(), bottom = getHeight() - getPaddingBottom(), h = mSlidingBlock.getIntrinsicHeight();
        mSlidingBlock.setBounds(x + (int) left, h > 0 ? bottom - h : getPaddingTop(), x + (int) right, bottom);
        mSlidingBlock.draw(canvas);
    }
}
