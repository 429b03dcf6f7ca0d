/*
 * Same event row binding as CellVehicleDynameEvent, drawn with a larger layout.
 */
package com.IxneRel.VDCommon;

import com.IxneRel.R;

public class CellVehicleDynameEventBig extends CellVehicleDynameEvent
{
    @Override
    public int GetLayoutId(int viewType)
    {
        return R.layout.cell_vd_event_big;
    }
}
