package com.IxneRel.CommonList;

import com.IxneRel.BuyCarCommon.CellBuyCarCompTitle;
import com.IxneRel.VDCommon.*;

/**
 * Row type to cell class. A type is the cell's class name without "Cell" (e.g. "ResultSummery");
 * for the report data cells it is "Report_X" or "Report_X_..." for CellVehicleDyname_Data_X.
 */
public class CommonGetCellClsType {
    static final Class<?>[] CellList = {
            CellResultSummery.class, CellResultSummeryTitle.class, CellBuyCarCompTitle.class,
            CellVehicleDynameSummery.class, CellVehicleDynameSummeryWellcome.class, CellVehicleDynameSummeryUnderpan.class,
            CellVehicleDynameCmpData.class, CellVehicleDynameCmpTitle.class, CellVehicleDyname_ReportAll2.class,
            CellVehicleDyname_Data_0_100.class, CellVehicleDyname_Data_AccelPitch.class, CellVehicleDyname_Data_AccelYaw.class,
            CellVehicleDyname_Data_BrakePitch.class, CellVehicleDyname_Data_BrakeYaw.class, CellVehicleDyname_Data_Gap.class,
            CellVehicleDyname_Data_RollClearance.class, CellVehicleDyname_Data_RollInfo.class,
            CellVehicleDyname_Data_RollShake.class, CellVehicleDyname_Data_YawClearance.class,
    };

    /** null when the type is unknown. */
    public static Class<?> GetCellClsType(String Type) {
        if (Type == null || Type.isEmpty()) return null;
        for (Class<?> c : CellList) {
            String n = c.getSimpleName();
            int i = n.indexOf("_Data_");
            if (i > 0 ? (Type + "_").startsWith("Report" + n.substring(i + 5) + "_") : n.equals("Cell" + Type) || n.equals(Type)) {
                return c;
            }
        }
        return null;
    }
}
