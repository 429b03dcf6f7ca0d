package com.IxneRel.Common;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** Full-screen guide: one page per layout, swiped or tapped through; a tap on the last page closes it. */
public class CommonGuideDialog implements ActivityFullScreenCommonFunc {
    final int[] LayoutIds;

    CommonGuideDialog(int[] layoutIds) {
        LayoutIds = layoutIds;
    }

    public static void CreateNew(int[] layoutIds) {
        if (layoutIds.length > 0) ActivityFullScreenCommon.CreateNew(new CommonGuideDialog(layoutIds));
    }

    @Override
    public int GetLayoutId() {
        return LayoutIds[0];
    }

    @Override
    public void Init(final ActivityFullScreenCommon activity) {
        final ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return LayoutIds.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View page = activity.getLayoutInflater().inflate(LayoutIds[position], container, false);
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position + 1 < LayoutIds.length) pager.setCurrentItem(position + 1);
                        else activity.finish();
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        activity.setContentView(pager);
    }

    @Override
    public void onDestroy() {
    }
}
