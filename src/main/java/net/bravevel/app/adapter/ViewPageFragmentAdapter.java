package net.bravevel.app.adapter;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.IxneRel.R;

import java.util.ArrayList;

import net.bravevel.app.widget.PagerSlidingTabStrip;

/** Fragment pages (one per tab of the strip) in a ViewPager; getFragment gives a page's fragment once made. */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {
    final ArrayList<ViewPageInfo> mTabs = new ArrayList<>();
    final SparseArray<Fragment> mFragments = new SparseArray<>();
    final PagerSlidingTabStrip mPagerStrip;
    final ViewPager mViewPager;

    public ViewPageFragmentAdapter(FragmentManager fm, PagerSlidingTabStrip pagerStrip, ViewPager pager) {
        super(fm);
        mPagerStrip = pagerStrip;
        mViewPager = pager;
        pager.setAdapter(this);
        pagerStrip.setViewPager(pager);
        pagerStrip.setAllowWidthFull(true);
        pagerStrip.setSlidingBlockDrawable(pagerStrip.getResources().getDrawable(R.drawable.image_sliding_block));
    }

    public void addTab(String title, String tag, Class<?> clss, Bundle args) {
        View v = LayoutInflater.from(mViewPager.getContext()).inflate(R.layout.base_viewpage_fragment_tab_item, null, false);
        ((TextView) v.findViewById(R.id.tab_title)).setText(title);
        mPagerStrip.addTab(v);
        mTabs.add(new ViewPageInfo(tag, title, clss, args));
        notifyDataSetChanged();
    }

    public void setCurrentItem(int i) {
        mPagerStrip.setCurrentItem(i);
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public Fragment getFragment(int i) {
        return mFragments.get(i);
    }

    public void setPageTitle2(int i, String title) {
        mPagerStrip.setPageTitle2(i, title);
    }

    public void showPageTitleBadge(int i, boolean show) {
        if (mPagerStrip.GetView(i) == null) return;
        if (show) mPagerStrip.getBadgeView(i).showCirclePointBadge();
        else mPagerStrip.getBadgeView(i).hiddenBadge();
    }

    public void setOnClickTabListener(PagerSlidingTabStrip.OnClickTabListener l) {
        mPagerStrip.setOnClickTabListener(l);
    }

    @Override
    public Fragment getItem(int i) {
        ViewPageInfo info = mTabs.get(i);
        return Fragment.instantiate(mViewPager.getContext(), info.clss.getName(), info.args);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int i) {
        Fragment f = (Fragment) super.instantiateItem(container, i);
        mFragments.put(i, f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int i, Object o) {
        mFragments.remove(i);
        super.destroyItem(container, i, o);
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return mTabs.get(i).title;
    }
}
