/*
 * A ViewGroup that inflates the base_viewpage_fragment layout into itself, then finds its tab
 * strip, ViewPager and error layout. It joins the strip and the pager through a
 * TabAndViewPageAdapter, which callers reach through GetAdapter() to add or remove tabs.
 */
package com.IxneRel.Common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.IxneRel.R;

import net.bravevel.app.ui.empty.EmptyLayout;
import net.bravevel.app.widget.PagerSlidingTabStrip;

public class TabAndViewPage extends ViewGroup {
	protected ViewPager mViewPager;
	protected EmptyLayout mErrorLayout;
	protected PagerSlidingTabStrip mTabStrip;
	protected TabAndViewPageAdapter mTabsAdapter;
	
	public TabAndViewPage(Context context) {
		super(context);

		LayoutInflater.from(getContext()).inflate(R.layout.base_viewpage_fragment, this);
		
		// init runs after the inflate, because the findViewById lookups only succeed once the
		// layout's children are attached to this view.
		init(this);
	}


	public void init(View root){
		mTabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.pager_tabstrip);
		mViewPager = (ViewPager) root.findViewById(R.id.pager);
		mErrorLayout = (EmptyLayout) root.findViewById(R.id.error_layout);

		// The adapter's constructor attaches itself to the pager and binds the strip, so no
		// further wiring is needed here.
		mTabsAdapter = new TabAndViewPageAdapter(mTabStrip, mViewPager);
	}
	
	/**
	 * Returns the adapter created in init, which is set before the constructor returns.
	 */
	public TabAndViewPageAdapter GetAdapter(){
		return mTabsAdapter;
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}
	
	
}
