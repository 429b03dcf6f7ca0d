/*
 * Keeps a list of ViewPageInfo entries in step with the tab strip. Each add inflates a tab item
 * showing the entry's title and appends it to both the strip and the list, so the two share
 * indexes. Each remove deletes the same index from both. After either change, notifyDataSetChanged
 * makes the pager rebuild its pages, and every page is the same scroll_detection layout.
 */
package com.IxneRel.Common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.IxneRel.R;

import java.util.ArrayList;

import net.bravevel.app.adapter.ViewPageInfo;
import net.bravevel.app.widget.PagerSlidingTabStrip;

/**
 * <h2>ViewPages 适配器</h2>
 */
public class TabAndViewPageAdapter extends PagerAdapter {

	private final Context mContext;
	private final ViewPager mViewPager;
	private final ArrayList<ViewPageInfo> mTabs = new ArrayList<>();
	protected PagerSlidingTabStrip mPagerStrip;

	public TabAndViewPageAdapter(PagerSlidingTabStrip pagerStrip,
			ViewPager pager) {
		mContext = pager.getContext();
		mPagerStrip = pagerStrip;

		mViewPager = pager;
		// The adapter registers itself with the pager first, and the strip is bound to that pager
		// afterwards.
		mViewPager.setAdapter(this);
		mPagerStrip.setViewPager(mViewPager);
		mPagerStrip.setAllowWidthFull(true);

		Drawable image_sliding_block = mPagerStrip.getResources()
				.getDrawable(R.drawable.image_sliding_block);
		mPagerStrip.setSlidingBlockDrawable(image_sliding_block);
	}

	public void setCurrentItem(int p) {
		mPagerStrip.setCurrentItem(p);
	}

	public void addTab(String tag, String name,
			Class<?> clss) {
		Bundle args = new Bundle();
		// Every tab added through addTab carries a bundle with the catalog key set to 0.
		args.putInt("BUNDLE_KEY_CATALOG", 0);

		ViewPageInfo info = new ViewPageInfo(tag, name, clss, args);
		addFragment(info);

		// addTab notifies once per tab, while addAllTab notifies only once after its whole loop.
		notifyDataSetChanged();
	}

	public void addAllTab(ArrayList<ViewPageInfo> TabItems) {
		for (ViewPageInfo item : TabItems) {
			addFragment(item);
		}

		notifyDataSetChanged();
	}

	/**
	 * A null entry is skipped before touching the strip or the list, so their indexes stay
	 * aligned.
	 */
	private void addFragment(ViewPageInfo info) {
		if (info == null) {
			return;
		}

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.base_viewpage_fragment_tab_item, null, false);
		TextView title = (TextView) view.findViewById(R.id.tab_title);
		title.setText(info.title);

		mPagerStrip.addTab(view);

		mTabs.add(info);
	}

	public void remove() {
		remove(0);
	}

	/**
	 * Out-of-range indexes are clamped instead of throwing. With 3 tabs, remove(-2) removes index
	 * 0 and remove(7) removes index 2. An empty list does nothing.
	 */
	public void remove(int index) {
		if (mTabs.isEmpty()) {
			return;
		}

		if (index < 0) {
			index = 0;
		}
		
		if(index >= mTabs.size()){
			index = mTabs.size() -1;
		}

		mTabs.remove(index);
		// Exactly one strip tab is removed at the same index as the list entry, which keeps the
		// two aligned.
		mPagerStrip.removeTab(index,1);
		
		notifyDataSetChanged();
	}

	public void removeAll() {
		if (mTabs.isEmpty()) {
			return;
		}

		mPagerStrip.removeAllTab();
		mTabs.clear();

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The position must be within 0..getCount()-1, or the list lookup throws.
		return mTabs.get(position).title;
	}

	/**
	 * Only the label on the strip changes. The stored info.title is left as it was, so
	 * getPageTitle still returns the old title.
	 */
	public void setPageTitle(int position, String title) {
		 View view = mPagerStrip.GetView(position);
		 if(view == null){
			 return;
		 }
		 
		 TextView title_ = (TextView) view.findViewById(R.id.
					tab_title);
		 // Titles longer than three characters are cut to three plus an ellipsis, so "Discover"
		 // becomes "Dis…".
		 title_.setText(title.length() > 3 ? title.substring(0, 3) + "…"
					: title);
	 }
	
	/**
	 * true shows a dot badge on the tab and false hides it. Positions with no tab view are
	 * ignored.
	 */
	public void showPageTitleBadge(int position, boolean flag) {		
		View view = mPagerStrip.GetView(position);
		if (view == null) {
			return;
		}

		BGABadgeTextView bgaTextView = mPagerStrip.getBadgeView(position);
		if (flag) {
			bgaTextView.showCirclePointBadge();
		} else {
			bgaTextView.hiddenBadge();
		}
	}

	/**
	 * A non-null string is shown as a text badge and null hides the badge.
	 */
	public void showPageTitleBadge(int position, String badgeText) {
		View view = mPagerStrip.GetView(position);
		if (view == null) {
			return;
		}

		BGABadgeTextView bgaTextView = mPagerStrip.getBadgeView(position);
		if (badgeText != null) {
			bgaTextView.showTextBadge(badgeText);
		} else {
			bgaTextView.hiddenBadge();
		}
	}

	public void setOnClickTabListener(PagerSlidingTabStrip.OnClickTabListener listener) {
		mPagerStrip.setOnClickTabListener(listener);
	}

	/**
	 * Each position gets a freshly inflated view added to the container. The view itself is
	 * returned as the page key, which isViewFromObject compares by identity.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		  LayoutInflater inflater = (LayoutInflater)
		  container.getContext().getSystemService
		 (Context.LAYOUT_INFLATER_SERVICE); 
		 View view = inflater.inflate(R.layout.scroll_detection, container, false);
		 container.addView(view);
		 return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {   
      container.removeView((View) view);
	} 
	@Override
	public int getItemPosition(Object object) { 
        // POSITION_NONE makes the pager destroy and recreate every page on each
        // notifyDataSetChanged, so added and removed tabs show up right away.
        return POSITION_NONE; 
	} 
}
