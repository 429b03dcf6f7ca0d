package com.IxneRel.CommonList;

/**
 * Row type to cell class. A type is the cell's class name without "Cell" (e.g. "ResultSummery");
 * for the report data cells it is "Report_X" or "Report_X_..." for CellVehicleDyname_Data_X.
 */
public class CommonGetCellClsType {
    static final String[] CellList = {
            "CommonList.CellResultSummery", "CommonList.CellResultSummeryTitle", "BuyCarCommon.CellBuyCarCompTitle",
            "VDCommon.CellVehicleDynameSummery", "VDCommon.CellVehicleDynameSummeryWellcome", "VDCommon.CellVehicleDynameSummeryUnderpan",
            "VDCommon.CellVehicleDynameCmpData", "VDCommon.CellVehicleDynameCmpTitle", "VDCommon.CellVehicleDyname_ReportAll2",
            "VDCommon.CellVehicleDyname_Data_0_100", "VDCommon.CellVehicleDyname_Data_AccelPitch", "VDCommon.CellVehicleDyname_Data_AccelYaw",
            "VDCommon.CellVehicleDyname_Data_BrakePitch", "VDCommon.CellVehicleDyname_Data_BrakeYaw", "VDCommon.CellVehicleDyname_Data_Gap",
            "VDCommon.CellVehicleDyname_Data_RollClearance", "VDCommon.CellVehicleDyname_Data_RollInfo",
            "VDCommon.CellVehicleDyname_Data_RollShake", "VDCommon.CellVehicleDyname_Data_YawClearance",
    };

    /** null when the type is unknown. */
    public static Class<?> GetCellClsType(String Type) {
        if (Type == null || Type.isEmpty()) return null;
        for (String c : CellList) {
            String n = c.substring(c.indexOf('.') + 1);
            int i = n.indexOf("_Data_");
            if (i > 0 ? (Type + "_").startsWith("Report" + n.substring(i + 5) + "_") : n.equals("Cell" + Type) || n.equals(Type)) {
                try {
                    return Class.forName("com.IxneRel." + c);
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
