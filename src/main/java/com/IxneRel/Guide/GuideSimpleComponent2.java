/*
 * Works like GuideSimpleComponent but inflates a second guide layout and returns a different
 * anchor value. The fit position and the zero vertical offset are the same. The message and FixX
 * are plain fields that are read when the library builds the view, so set them first.
 */
package com.IxneRel.Guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.IxneRel.R;
import com.binioter.guideview.Component;

public class GuideSimpleComponent2 implements Component {

    public int FixX = 0;
    String  GuideMsg = "";

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layer_esound_guide2, null);
        TextView tv = (TextView) ll.findViewById(R.id.guide_msg);
        // Leaving GuideMsg empty keeps the layout's own default text.
        if(!GuideMsg.isEmpty()) {
            tv.setText(GuideMsg);
        }
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return ll;
    }

    public void setGuideMsg(String msg){
        GuideMsg = msg;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return FixX;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
