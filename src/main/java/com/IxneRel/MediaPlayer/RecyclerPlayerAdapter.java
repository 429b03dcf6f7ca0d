package com.IxneRel.MediaPlayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.IxneRel.R;

/** Endless pages of recyclerplayer_item; the owner wraps the position into its list and draws the thumbnail. */
public abstract class RecyclerPlayerAdapter extends RecyclerView.Adapter<RecyclerPlayerAdapter.Holder> {
    final Context mContext;

    public RecyclerPlayerAdapter(Context context) {
        mContext = context;
    }

    public abstract void DispThumb(int position, ImageView videoPlayerThumb, TextView videoPlayerTitle);

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View v) {
            super(v);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.recyclerplayer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DispThumb(position, holder.itemView.findViewById(R.id.thumb), holder.itemView.findViewById(R.id.PlayTitle));
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }
}
