/*
 * A fragment for the test-list tab. It wraps the ly_listbase sub-view in a CFuncRPMTestList, draws
 * it straight away, and returns that sub-view. FuncFragmentManager reads the public DispMng to
 * redraw the list and share it.
 */
package com.IxneRel.FuncList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.IxneRel.R;

import net.bravevel.app.base.BaseFragment;

public class FuncFragmentRMPList extends BaseFragment {

    public CFuncRPMTestList DispMng;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity();
        final View view = inflater.inflate(R.layout.listbase_refresh, container, false);
        final View vStat = view.findViewById(R.id.ly_listbase);
        DispMng = new CFuncRPMTestList(vStat);
        DispMng.Disp();
        return vStat;
    }
}
