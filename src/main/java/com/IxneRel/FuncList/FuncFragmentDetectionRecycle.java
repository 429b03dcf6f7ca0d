/*
 * A horizontally scrolling list in which each item is a CFuncDetection display drawn for its own
 * position. The item count comes from the storage detail in CTodayString and is never below 1.
 * Because each position is its own view type, onCreateViewHolder stores each new holder in
 * HolderList at its position. GetCurrDispMgr hands out the display of the holder at position 0,
 * and only works after onCreateView has created the adapter.
 */
package com.IxneRel.FuncList;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.IxneRel.Main.CTodayString;
import com.IxneRel.R;

import net.bravevel.app.base.BaseFragment;

public class FuncFragmentDetectionRecycle extends BaseFragment {

    RecyclerView recyclerView;

    MyAdapter adapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.func_detection_recyclerview, container, false);

        recyclerView = (RecyclerView)view.findViewById(R.id.func_detection_recyclerview);

        // The layout manager is built from the container's context and set to horizontal before
        // the adapter is attached, so the items are laid out side by side.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(container.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new MyAdapter(getContext());
        recyclerView.setAdapter(adapter);
        return view;
    }

    public CFuncDetection GetCurrDispMgr() {
        if (null == adapter.HolderList[0])
            return null;
        return adapter.HolderList[0].DispMng;
    }

    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        /**
         * The array is sized once, when the adapter is built. For example, a count of 3 gives
         * three slots, and positions beyond a later, larger count are never stored because of the
         * range check in onCreateViewHolder.
         */
        MyViewHolder HolderList[] = new MyViewHolder[getItemCount()];

        public MyAdapter(Context context) {

        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.func_detection, null, false);
            MyViewHolder theHolder = new MyViewHolder(view);
            // getItemViewType returns the position, so viewType here is the item index, and slot i
            // holds the holder made for item i.
            if (viewType >= 0 && viewType < HolderList.length)
                HolderList[viewType] = theHolder;
            return theHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The display object is reused for the same position only, so it is redrawn with that
            // index each time it is bound.
            holder.DispMng.Disp(position);
        }

        @Override
        public int getItemCount() {
            // With no storage detail, or a count of 0 or less, the list still shows one item. For
            // example, count 0 gives 1 and count 5 gives 5.
            if (null == CTodayString.Instance().GetStorageDetail())
                return 1;
            int count = CTodayString.Instance().GetStorageDetail().getRaldaToCount();
            if (count <= 0)
                return 1;
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Each item gets a distinct view type, so a holder is recycled only for the position
            // it was created for, which keeps HolderList entries matched to items.
            return position;
        }
    }

    //同样需要自定义ViewHolder类
    class MyViewHolder extends RecyclerView.ViewHolder{
        /**
         * Built from the item view in the constructor, so each holder owns exactly one display.
         */
        CFuncDetection DispMng;
        public MyViewHolder(final View view) {
            super(view);
            DispMng = new CFuncDetection(view);
        }
    }

}
