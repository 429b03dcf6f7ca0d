package com.IxneRel.Common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** Popup of the layout layoutId; tapping a view of itemIds closes it and calls listener. */
public class MainPopupMenu extends PopupWindow {
    public MainPopupMenu(Activity activity, int layoutId, int[] itemIds, final View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(layoutId, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        for (int id : itemIds) {
            View v = getContentView().findViewById(id);
            if (v != null) v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    listener.onClick(view);
                }
            });
        }
    }
}
