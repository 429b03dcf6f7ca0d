/*
 * A fragment for the driving-score tab. It builds a CFuncDrvMap on the v_drv sub-view, initialises
 * it, draws it, and returns that sub-view as the fragment's view. FuncFragmentManager reads the
 * public DispMng to pass map lifecycle calls on to it.
 */
package com.IxneRel.FuncList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.IxneRel.R;

import net.bravevel.app.base.BaseFragment;

public class FuncFragmentDrvMap extends BaseFragment {

    public CFuncDrvMap DispMng;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity();
        final View view = inflater.inflate(R.layout.func_drv, container, false);
        final View vDrv = view.findViewById(R.id.v_drv);
        DispMng = new CFuncDrvMap();
        DispMng.Init(vDrv);
        DispMng.Disp();
        return vDrv;
    }

}
