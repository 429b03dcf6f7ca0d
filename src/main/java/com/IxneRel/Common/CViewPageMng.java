package com.IxneRel.Common;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager of pages that are all alike: each page is the layout LayoutId (a ListView when 0)
 * driven by its own new instance of one handler class, which gets Init(page) and Refresh(index).
 */
public class CViewPageMng {
    public interface IViewPageMng {
        void Init(View root);

        void Refresh(int PageIndex);
    }

    public int LayoutId = 0;
    ViewPager Pager;
    Class<? extends IViewPageMng> HdlCls;
    int PageNum = 0;
    final SparseArray<IViewPageMng> Hdls = new SparseArray<>();

    /** root is the pager itself, or a ViewGroup that gets one filling it. */
    public void Init(View root) {
        if (root instanceof ViewPager) Pager = (ViewPager) root;
        else {
            Pager = new ViewPager(root.getContext());
            Pager.setId(View.generateViewId());
            ((ViewGroup) root).addView(Pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Pager.setAdapter(Adapter);
    }

    /** num pages of handler class cls; every page is built anew. */
    public void NotifyChangePageNum(Class<? extends IViewPageMng> cls, int num) {
        HdlCls = cls;
        PageNum = num;
        Adapter.notifyDataSetChanged();
    }

    public void SnapToPage(int index) {
        if (Pager != null) Pager.setCurrentItem(index);
    }

    /** The handler of the page shown, null when none is. */
    public IViewPageMng GetCurrentPageHdl() {
        return Pager == null ? null : Hdls.get(Pager.getCurrentItem());
    }

    final PagerAdapter Adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return HdlCls == null ? 0 : PageNum;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutId != 0 ? LayoutInflater.from(container.getContext()).inflate(LayoutId, container, false) : new ListView(container.getContext());
            container.addView(page);
            try {
                java.lang.reflect.Constructor<? extends IViewPageMng> c = HdlCls.getDeclaredConstructor();
                c.setAccessible(true);
                IViewPageMng hdl = c.newInstance();
                Hdls.put(position, hdl);
                hdl.Init(page);
                hdl.Refresh(position);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            Hdls.remove(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };
}
