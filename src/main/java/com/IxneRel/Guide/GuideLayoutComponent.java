package com.IxneRel.Guide;

import android.view.LayoutInflater;
import android.view.View;

import com.binioter.guideview.Component;

public class GuideLayoutComponent implements Component {

    public int LayoutId;
    public int Pos_Y = 32;

    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(LayoutId, null);
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return Pos_Y;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
