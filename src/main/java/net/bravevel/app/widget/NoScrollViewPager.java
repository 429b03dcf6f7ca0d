package net.bravevel.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The same pager as com.IxneRel.Common.NoScrollViewPager, under the name FuncFragmentManager uses. */
public class NoScrollViewPager extends com.IxneRel.Common.NoScrollViewPager {
    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
