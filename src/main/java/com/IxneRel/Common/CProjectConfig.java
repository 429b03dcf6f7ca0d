/*
 * Holds app-wide static settings chosen by project name. SetAPPName resets the shared values and
 * then sets AppId, BaseURL, titles and the grant key for one of three known names. The Is* checks
 * read these fields together with a stored garage flag.
 */
package com.IxneRel.Common;

import com.RaldaTo.CAutoApp;
import com.IxneRel.R;

public class CProjectConfig {
    public static String AppId = "And", BaseURL = "http://p.service.example/tsvr/VehicleDynamicResult";
    public static String PrefixTitle = "友趣安驾", ProjectName = "友趣安驾", GrantToUse="GrantToUseT";
    public static String WechatAppID = "YOUR_WECHAT_APP_ID";

    /**
     * An unknown name leaves AppId, BaseURL, PrefixTitle, ProjectName and GrantToUse as they were
     * before the call. Only the shared values are reset.
     */
    public static void SetAPPName(String inPN){
        WechatAppID = "YOUR_WECHAT_APP_ID";
        CAutoApp.AppName = "友趣安驾";
        CAutoApp.AppNotifyLogo = R.drawable.notify_logo_ixnerel;

        if(inPN.contentEquals("友趣安驾")){
            AppId = "And";
            BaseURL = "http://p.service.example/tsvr/VehicleDynamicResult";
            PrefixTitle = "友趣安驾";
            ProjectName = "友趣安驾";
            GrantToUse = "GrantToUseT";

        } else if(inPN.contentEquals("新车神器")) {
            AppId = "AndNewCar";
            BaseURL = "http://p.service.example/tsvr/NewCarDetection";
            PrefixTitle = "新车";
            ProjectName = "新车神器";
            GrantToUse = "GrantToUseNewCar";

        } else if(inPN.contentEquals("二手车神器")){
            AppId = "AndCar2";
            BaseURL = "http://p.service.example/tsvr/SecondCarDetection";
            PrefixTitle = "二手车";
            ProjectName = "二手车神器";
            GrantToUse = "GrantToUseCar2";

        }
    }

    public static boolean IsGarage(){
        // This is true only for the first project name when the stored flag is 1. A flag value
        // other than 0 or 1 makes both IsGarage and IsMyCar false.
        return ProjectName.contentEquals("友趣安驾") && Preferences.getInt("GarageConfig.IsGarage", 0) == 1;
    }

    public static boolean IsMyCar(){
        return ProjectName.contentEquals("友趣安驾") && Preferences.getInt("GarageConfig.IsGarage", 0) == 0;
    }

    public static boolean IsAnd(){
        // This is true only when AppId was left at or set to "And", which is the first project's
        // value.
        return AppId.contentEquals("And");
    }
}
