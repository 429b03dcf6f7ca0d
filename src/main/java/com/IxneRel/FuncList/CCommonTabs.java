/*
 * Builds a tabbed pager inside a parent view: a subclass supplies the page count, page views and
 * titles, and the constructor wires a NoScrollViewPager with scrolling turned off to a
 * PagerSlidingTabStrip, adds one inflated title tab per page, then attaches a small red badge dot
 * to each tab title. Selecting a page records it in currentPosition and hides that page's badge,
 * while ShowBadge lets callers toggle any badge. The constructor calls the abstract methods, so
 * subclass overrides run before the subclass's own field initializers and must not rely on those
 * fields.
 */
package com.IxneRel.FuncList;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.IxneRel.Common.BadgeFactory;
import com.IxneRel.Common.BadgeView;
import com.IxneRel.Common.NoScrollViewPager;
import com.IxneRel.R;

import net.bravevel.app.widget.PagerSlidingTabStrip;

/**
 * 带Tabs的基类实现
 *
 */
@SuppressLint("DefaultLocale")
public abstract class CCommonTabs {

    private PagerSlidingTabStrip tabs = null;
    private NoScrollViewPager viewPager = null;
    View view = null;
    int currentPosition = 0;
    PagerAdapter adapter = null;
    LayoutInflater inflater = null;
    BadgeView[] BV = null;

    /**
     * defaultsize is applied to each tab title's text size only when positive; zero or a negative
     * value keeps the size from the tab layout.
     */
    public CCommonTabs(View parent, int defaultsize) {
        inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tabs = (PagerSlidingTabStrip) parent.findViewById(R.id.ScrollFuncListTab);
        viewPager = (NoScrollViewPager) parent.findViewById(R.id.ScrollFuncListPages);
        viewPager.setNoScroll(true);
        // The adapter must exist before setAdapter, and addTab reads titles back through
        // viewPager.getAdapter(), so this call has to come first.
        InitAdapter();
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every page retained, so pages are not torn down
        // and rebuilt through CreatView when switching tabs.
        viewPager.setOffscreenPageLimit(getCount());
        tabs.setViewPager(viewPager);
        tabs.setAllowWidthFull(true);
        tabs.setSlidingBlockDrawable(parent.getContext().getResources().getDrawable(R.drawable.image_sliding_block));
        int i = 0;
        // One tab per page index, from 0 to getCount() - 1.
        for (; i < getCount(); ++i) {
            addTab(i, defaultsize);
        }
        adapter.notifyDataSetChanged();
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                currentPosition = i;
                // Opening a page clears its badge, so a badge stays visible only on tabs the user
                // has not opened since it was shown.
                ShowBadge(i, false);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Badges are built after the tabs exist because InitBadge fetches each tab's title view
        // from the strip by index.
        InitBadge();
    }

    void InitAdapter() {
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return CCommonTabs.this.getCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return CCommonTabs.this.getPageTitle(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page view itself is returned as the key object, which is why
                // isViewFromObject compares by identity.
                View view = CreatView(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewGroup) container).removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };
    }

    private void addTab(final int index, final int defaultsize) {
        // Inflated without a parent so the strip can add the tab view itself.
        View mview = inflater.inflate(R.layout.base_viewpage_fragment_tab_item, null, false);
        final TextView tv = mview.findViewById(R.id.tab_title);
        if (defaultsize > 0) tv.setTextSize(defaultsize);
        tv.setText(viewPager.getAdapter().getPageTitle(index));
        tabs.addTab(mview);
    }

    void InitBadge() {
        // Indexed by page position and sized from getCount() at construction; ShowBadge with an
        // index outside that range throws ArrayIndexOutOfBoundsException.
        BV = new BadgeView[getCount()];
        for (int i = 0; i < getCount(); ++i) {
            TextView tv = tabs.getBadgeViewTitle(i);
            BV[i] = BadgeFactory.create(tv.getContext())
                    .setTextColor(Color.WHITE)
                    .setWidthAndHeight(8, 8)
                    .setBadgeBackground(Color.RED)
                    .setTextSize(10)
                    .setBadgeGravity(Gravity.TOP | Gravity.RIGHT)
                    .setShape(1)
                    .setSpace(8, 2)
                    .bind(tv);
            // Every badge starts hidden until ShowBadge(index, true) is called.
            BV[i].setVisibility(View.INVISIBLE);
        }
    }

    public abstract int getCount();

    public abstract View CreatView(int index);

    public abstract CharSequence getPageTitle(int position);

    public void snapToScreen(int which) {
        // Switching goes through the tab strip so its indicator follows the selected page.
        tabs.setCurrentItem(which);
    }

    public int GetScreen() {
        return viewPager.getCurrentItem();
    }

    public void ShowBadge(int index, boolean show) {
        if (show) BV[index].setVisibility(View.VISIBLE);
        else BV[index].setVisibility(View.INVISIBLE);
    }
}
