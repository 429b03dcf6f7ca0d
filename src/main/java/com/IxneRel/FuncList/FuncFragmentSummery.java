/*
 * A fragment for the summary tab. It wraps the ly_listbase sub-view in a CFuncTestSummery and
 * returns that sub-view. Unlike the test-list tab, it calls no Disp when the view is created.
 */
package com.IxneRel.FuncList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.IxneRel.R;

import net.bravevel.app.base.BaseFragment;

public class FuncFragmentSummery extends BaseFragment {

    public CFuncTestSummery DispMng;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity();
        final View view = inflater.inflate(R.layout.listbase_refresh, container, false);
        final View vStat = view.findViewById(R.id.ly_listbase);
        DispMng = new CFuncTestSummery(vStat);

        return vStat;
    }
}
