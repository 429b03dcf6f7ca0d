package com.IxneRel.Today;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.IxneRel.R;

/** Owner of the main screen's tab 0 ("今日"): its pull-to-refresh list. */
public class CFuncToday {
    static CFuncToday sInstance = new CFuncToday();
    public static CFuncToday Instance() {
        return sInstance;
    }

    public ListView vListBase;
    public SwipeRefreshLayout swipeRefreshLayout;

    /** The first list of the activity's layout is tab 0's. */
    public void InitView(Activity activity, boolean Query) {
        swipeRefreshLayout = activity.findViewById(R.id.layout_refresh);
        vListBase = activity.findViewById(R.id.listview_refresh);
        swipeRefreshLayout.setOnRefreshListener(() -> swipeRefreshLayout.setRefreshing(false));
    }

    public void notifyDataSetChanged() {
        if (vListBase != null && vListBase.getAdapter() instanceof BaseAdapter)
            ((BaseAdapter) vListBase.getAdapter()).notifyDataSetChanged();
    }
}
