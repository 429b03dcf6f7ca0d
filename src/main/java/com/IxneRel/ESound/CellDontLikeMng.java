/*
 * One row of the dislike list. Disp shows MusicName and records the row index. The row's button
 * passes that index to the remove listener set through SetOnRemoveItemListen.
 */
package com.IxneRel.ESound;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class CellDontLikeMng implements CCommonListBaseCell {

    TextView musicname;
    Button btn_useagainback;
    /**
     * Holds -1 until Disp runs. Each Disp updates it, so a reused row reports the row it now
     * shows.
     */
    int Row = -1;
    OnRemoveItemListen onRemoveItemListen;

    public void InitId(View contextView) {
        musicname = (TextView)contextView.findViewById(R.id.musicname);
        btn_useagainback = (Button)contextView.findViewById(R.id.btn_useagainback);

        btn_useagainback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing.
                if (onRemoveItemListen == null) return;
                onRemoveItemListen.RemoveItem(Row);
            }
        });
    }

    public void Disp(int idx, JSONObject dataItem, View contextView) {
        Row = idx;

        String fullName = Util.getString(dataItem,"MusicName");
        musicname .setText(fullName);
    }

    public int GetLayoutId(int idx) {
        return R.layout.cell_dontlike_item;
    }

    public interface OnRemoveItemListen {
        public void RemoveItem(int idx);
    }
    public void SetOnRemoveItemListen(OnRemoveItemListen onRemoveItemListen2) {
        onRemoveItemListen = onRemoveItemListen2;
    }
}
