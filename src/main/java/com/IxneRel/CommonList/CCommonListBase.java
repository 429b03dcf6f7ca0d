package com.IxneRel.CommonList;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.ScreenShotCmd;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import net.bravevel.app.base.ScreenshotListener;

/**
 * ListView (R.id.listview_refresh inside the SwipeRefreshLayout R.id.layout_refresh) whose rows
 * are cells of the class GetCellClsType names (or the object GetCellObj gives). Pull to refresh
 * calls Query, which ends with QueryEnd.
 */
public abstract class CCommonListBase {
    public ListView vListBase;
    protected SwipeRefreshLayout swipeRefreshLayout;
    BaseAdapter Adapter;
    String ShotPath = "";
    ScreenshotListener ShotListener;

    public abstract int getCount();
    public abstract JSONObject GetData(int position);
    /** null: the cell comes from GetCellObj and is never reused for another row. */
    public abstract Class<?> GetCellClsType(int position);
    public abstract void OnItemClickListener(int position, View view);
    public abstract void Query();

    public void OnRemoveItemListen(int position) {
    }

    public CCommonListBaseCell GetCellObj(int position) {
        Class<?> c = GetCellClsType(position);
        try {
            return c == null ? null : (CCommonListBaseCell) c.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            return null;
        }
    }

    View getView(int position, View v, ViewGroup parent) {
        Class<?> c = GetCellClsType(position);
        Object cell = v == null ? null : v.getTag();
        if (c == null || cell == null || cell.getClass() != c) {
            cell = GetCellObj(position);
            if (cell == null) return new View(parent.getContext());
            v = LayoutInflater.from(parent.getContext()).inflate(((CCommonListBaseCell) cell).GetLayoutId(position), parent, false);
            v.setTag(cell);
            ((CCommonListBaseCell) cell).InitId(v);
        }
        ((CCommonListBaseCell) cell).Disp(position, GetData(position), v);
        return v;
    }

    /** container holds the listbase_refresh layout (or is the ListView). Called again to rebuild. */
    public void InitList(View container) {
        vListBase = (ListView) (container instanceof ListView ? container : container.findViewById(R.id.listview_refresh));
        swipeRefreshLayout = vListBase.getParent() instanceof SwipeRefreshLayout ? (SwipeRefreshLayout) vListBase.getParent() : null;
        if (swipeRefreshLayout != null) swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Query();
            }
        });
        Adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return CCommonListBase.this.getCount();
            }

            @Override
            public Object getItem(int position) {
                return GetData(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View v, ViewGroup parent) {
                return CCommonListBase.this.getView(position, v, parent);
            }
        };
        vListBase.setAdapter(Adapter);
        vListBase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnItemClickListener(position, view);
            }
        });
    }

    public void notifyDataSetChanged() {
        if (Adapter != null) Adapter.notifyDataSetChanged();
    }

    public void QueryEnd() {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * When the user takes a screenshot while this list is shown, the whole list is drawn into one
     * long image, saved, and its path handed to callback (if any).
     */
    public void InitScreenShot(final ScreenShotCmd.ScreenShotCallback callback) {
        if (ShotListener != null) {
            ShotListener.stopListening();
        } else {
            // listens while the list is on a window: a closed screen's list stops, a shown one starts again
            vListBase.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    ShotListener.startListening();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    ShotListener.stopListening();
                }
            });
        }
        ShotListener = new ScreenshotListener() {
            @Override
            public void onScreenshotDetected(String path) {
                if (vListBase == null || !vListBase.isShown() || path.contains("IxneRelShare") || path.equals(ShotPath)) return;
                ShotPath = path;
                Bitmap b = LongShot();
                if (b == null) return;
                String full = new File(CAutoApp.GetBaseStorageDir("Share"), "IxneRelShare" + System.currentTimeMillis() + ".png").getAbsolutePath();
                CAutoApp.saveFile(b, full, true);
                if (callback != null) callback.onScreenShotCallback(full);
            }
        };
        ShotListener.startListening();
    }

    Bitmap LongShot() {
        int w = vListBase.getWidth(), h = 0, n = getCount();
        if (w <= 0 || n <= 0) return null;
        View[] rows = new View[n];
        for (int i = 0; i < n; i++) {
            View v = getView(i, null, vListBase);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, w, v.getMeasuredHeight());
            h += v.getMeasuredHeight();
            rows[i] = v;
        }
        Bitmap b = Bitmap.createBitmap(w, Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        for (View v : rows) {
            v.draw(c);
            c.translate(0, v.getHeight());
        }
        return b;
    }
}
