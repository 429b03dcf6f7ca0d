package com.RaldaTo;

/** Advice texts and icon names (drawables i_good … i_bad) for vibration values. */
public class CCarMsg {
    static final String[] Icon = {"i_good", "i_right", "i_question", "i_wrong", "i_bad"};
    static final String[] Stopping = {"怠速抖动很小，车况优秀", "怠速小抖，车况正常", "怠速抖动偏大，建议加强保养",
            "怠速抖动大，建议检查机脚", "怠速抖动很大，建议检查更换机脚"};

    static int Level(double v, int... Limits) {
        int i = 0;
        while (i < Limits.length && v >= Limits[i]) i++;
        return i;
    }

    /**
     * {icon name, advice} for the idle vibration: on the gear lever the scale is halved; diesel
     * engines idle rougher (×1.5).
     */
    public static String[] TipsStoppingRPMPSD(String CarType, String Position, int RPMPSD) {
        if (RPMPSD <= 0) return new String[]{"i_question", "无怠速数据"};
        double v = RPMPSD / (Position.contains("档把") ? 0.5 : 1) / (CarType.contains("柴") ? 1.5 : 1);
        int l = Level(v, 400, 1000, 2000, 6000);
        return new String[]{Icon[l], Stopping[l]};
    }

    public static String IconRunningRPMPSD(int RPMPSD) {
        return RPMPSD <= 0 ? "i_question" : Icon[Level(RPMPSD, 1000, 3001, 5000, 7000)];
    }

    public static CharSequence TipsRunningRPMPSD(int RPMPSD) {
        if (RPMPSD <= 0) return "无行驶数据";
        if (RPMPSD < 3000) return "行驶抖动<3000，正常";
        if (RPMPSD < 8000) return "行驶抖动>3000，轮胎轻微磨损或动不平衡，请关注";
        return "行驶抖动>8000，潜在安全隐患（或手机未放稳）";
    }
}
