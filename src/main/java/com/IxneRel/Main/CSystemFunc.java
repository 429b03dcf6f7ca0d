/*
 * Turns command descriptions into app actions such as opening pages, dialogs, mini programs or
 * WeChat shares. A command comes either as a numeric code with Content and Name strings, which
 * SystemFunc switches on, or as a JSON object, which NewSystemFunc reads. NewSystemFunc hands a
 * positive FuncCode to SystemFunc and otherwise matches the FuncCmd string against fixed command
 * names. Nearly every action runs against the shared MainActivity instance. DoJoinWXGFunc replays
 * the stored JoinWXGFunc object through the same JSON path.
 */
package com.IxneRel.Main;

import android.content.Context;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.CProjectConfig;
import com.IxneRel.Common.CShareBase;
import com.IxneRel.Common.CWebDialog;
import com.IxneRel.Common.PermissionReqDialog;
import com.IxneRel.Common.Util;
import com.IxneRel.Garage.GarageMngDialog;
import com.IxneRel.Prof.CFuncProfTask;
import com.IxneRel.Rank.CFuncRank;
import com.IxneRel.StartupPop.CStartupPopup;
import com.IxneRel.Today.CQueryTestDataList;
import com.IxneRel.Today.CTestDataDetailQuery;
import com.IxneRel.VDBuyCar.HomeActivity;
import com.IxneRel.VDBuyCar.VDRankActivity;
import com.alibaba.fastjson.JSONObject;
import com.zf.iosdialog.widget.iosAlertDialog;

public class CSystemFunc {

    /**
     * Command object replayed by DoJoinWXGFunc; while it is null that call does nothing.
     */
    public static JSONObject JoinWXGFunc;
    public static JSONObject ReqGrantFunc;

    public static void DoJoinWXGFunc() {
        if(JoinWXGFunc == null)
            return;
        NewSystemFunc(JoinWXGFunc);
    }

    /**
     * Each code maps to one action on the MainActivity instance, and codes with no case fall out
     * of the switch and do nothing.
     */
    public static void SystemFunc(int FuncCode, String Content, String Name) {

        final MainActivity mainActivity = MainActivity.Instance();

        switch (FuncCode) {
            case 0:
            case 2:

                // Both browser codes need a target, so an empty Content opens nothing.
                if(Content.isEmpty())
                    return;
                CFuncCommon.OpenBrower(mainActivity, Content);
                break;
            case 1:
                CWebDialog.Show(mainActivity, Content, Name);
                break;
            case 100:
                mainActivity.SnapToDispBestData();
                break;
            case 103:
                CWebDialog.Show(mainActivity, "file:///android_asset/webDrvHelp/drvHelp.html","帮助");
                break;
            case 104:
                LoginActivity.CreateNew();
                break;
            case 106:
                CActivityMicTest.CreateNew();
                break;
            case 113:
                // The share is deferred into the callback so that it runs only after the storage
                // permission step.
                PermissionReqDialog.DoReqPermissionSTORAGE(mainActivity, "应用将申请【存储/相册】权限，以用于保存分享截图文件", new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.ShareBase.Share();
                    }
                });

                break;
            case 117:
                // Content goes in the app-id position and Name in the URL position, with a null
                // context as in the NoTips path of OpenWXMP and the fixed version RELEASE.
                CFuncBase.OpenMP(null,Content,Name,"RELEASE");
                break;
            case 400:
                CAutoApp.ShortTips("功能开发中,敬请期待");
                break;
        }
    }

    /**
     * Overload with no context, which OpenWXMP then forwards as null.
     */
    public static void NewSystemFunc(JSONObject json) {
        NewSystemFunc(json, null);
    }

    /**
     * The FuncCmd tests below are separate ifs, but their names all differ even ignoring case, so
     * at most one branch runs per call; for example, {"FuncCmd":"toGarage"} reaches only the
     * ToGarage branch.
     */
    public static void NewSystemFunc(JSONObject json, Context context) {
        if(json == null)
            return;

        // A missing or zero FuncCode is not positive, so such JSON falls through to the FuncCmd
        // path.
        int FuncCode =  Util.CheckNull(json.getIntValue("FuncCode"));
        if(FuncCode  > 0){
            String Content = Util.CheckNull(json.getString("Content"));
            String Name = Util.CheckNull(json.getString("Name"));

            SystemFunc(FuncCode, Content, Name);
            return ;
        }

        String FuncCmd = Util.CheckNull(json.getString("FuncCmd"));
        if (FuncCmd != null && !FuncCmd.isEmpty()) {

            if (FuncCmd.equalsIgnoreCase("OpenWXMP")) {

                String APPID = Util.CheckNull(json.getString("AppId"));
                String URL = Util.CheckNull(json.getString("URL"));  //url指向第三方小程序资源
                String Version = Util.CheckNull(json.getString("Version"));
                boolean NoTips = Util.getBoolean(json, "NoTips");

                // The open is skipped if any of the three values is null.
                if (APPID == null || URL == null || Version == null)
                    return;

                // NoTips swaps the caller's context for null; otherwise the given context is
                // passed on.
                if (NoTips) {
                    CFuncBase.OpenMP(null,APPID, URL, Version);
                } else {
                    CFuncBase.OpenMP(context,APPID, URL, Version);
                }
            }

            if (FuncCmd.equalsIgnoreCase("WXShareImgURL")) {
                String Title = Util.CheckNull(json.getString("Title"));
                String Content = Util.CheckNull(json.getString("Content"));
                String URL = Util.CheckNull(json.getString("URL"));
                String Logo = Util.CheckNull(json.getString("Logo"));
                boolean IsTimeline = Util.CheckNull(json.getBoolean("IsTimeline"));

                // The share sends an image URL, so this anonymous subclass supplies a null
                // screenshot name.
                CShareBase ShareBase = new CShareBase(MainActivity.Instance()) {
                    @Override
                    public String GetScreenShotName() {
                        return null;
                    }
                };
                ShareBase.ShareWechatImgURL(null, URL, Title, Content, Logo, IsTimeline);
                // Returning here skips the remaining tests, none of which could match this name
                // anyway.
                return;
            }

            if (FuncCmd.equalsIgnoreCase("WXShareURL")) {
                String Title = Util.CheckNull(json.getString("Title"));
                String Content = Util.CheckNull(json.getString("Content"));
                String URL = Util.CheckNull(json.getString("URL"));
                String Logo = Util.CheckNull(json.getString("Logo"));
                boolean IsTimeline = Util.CheckNull(json.getBoolean("IsTimeline"));

                // Same one-off share object as above, here used to share a link instead of an
                // image.
                CShareBase ShareBase = new CShareBase(MainActivity.Instance()) {
                    @Override
                    public String GetScreenShotName() {
                        return null;
                    }
                };
                ShareBase.ShareWechatURL( URL, Title, Content, Logo, IsTimeline);
            }

            if (FuncCmd.equalsIgnoreCase("WXShareMP")) {
                String APPID = Util.CheckNull(json.getString("AppId"));
                String URL = Util.CheckNull(json.getString("URL"));  //url指向第三方小程序资源
                String Version = Util.CheckNull(json.getString("Version"));
                String Title = Util.CheckNull(json.getString("Title"));
                String Description = Util.CheckNull(json.getString("Description"));
                String ThumbURL = Util.CheckNull(json.getString("ThumbURL"));

                // The AppId, URL and Version are passed through without the null check that
                // OpenWXMP applies.
                CShareBase ShareBase = new CShareBase(MainActivity.Instance()) {
                    @Override
                    public String GetScreenShotName() {
                        return null;
                    }
                };
                ShareBase.ShareWechatMP(APPID, URL, Version, Title, Description, ThumbURL);
            }


            if (FuncCmd.equalsIgnoreCase("StartupPopup")) {

                // Only the nested StartupPopupData object is forwarded, and without it nothing
                // happens.
                JSONObject Data = json.getJSONObject("StartupPopupData");
                if (Data != null)
                    CStartupPopup.Instance().HdlStartupPopupData(Data);
            }

            if (FuncCmd.equalsIgnoreCase("OrigTestData")) {
                // DateNum falls back to 0 when it cannot be parsed and is applied only when
                // positive, while the screen switch below happens either way.
                int DateNum = Util.String2Int(Util.CheckNull(json.getString("DateNum")),0);
                if(DateNum >0)
                    CTodayString.Instance().SetDateNum(DateNum);
                int RPMTestIdx = Util.String2Int(Util.CheckNull(json.getString("RPMTestIdx")),0);

                MainActivity mainActivity = MainActivity.Instance();
                mainActivity.snapToScreen(1);
            }


            if (FuncCmd.equalsIgnoreCase("NetTestDataDetail")) {
                CTestDataDetailQuery query = new CTestDataDetailQuery(null);
                // Each numeric field falls back to 0 if it is missing or not a number.
                query.TestDataSeq = Util.String2Int(Util.CheckNull(json.getString("TestDataSeq")),0);
                query.datenum = Util.String2Int(Util.CheckNull(json.getString("datenum")),0);
                query.uid2= Util.CheckNull(json.getString("uid2"));
                query.RaldaToIdx = Util.String2Int(Util.CheckNull(json.getString("RaldaToIdx")),0);
                ActivityCommon.CreateNew(query);
            }

            //显示排行榜
            if (FuncCmd.equalsIgnoreCase("DispRank")) {
                // Constructing CFuncRank is the whole action, and the instance is not kept.
                new CFuncRank();
            }

            if (FuncCmd.equalsIgnoreCase("TestDataCartype")) {
                // The four TestData commands differ only in the list mode (2, 3, 5 or 4) and the
                // title they pass.
                CQueryTestDataList.CreateNew(2, "", "");
            }
            if (FuncCmd.equalsIgnoreCase("TestDataNewst")) {
                CQueryTestDataList.CreateNew(3, "", "最新");
            }

            if (FuncCmd.equalsIgnoreCase("TestDataMy")) {
                CQueryTestDataList.CreateNew(5, "", "我的爱车");
            }
            if (FuncCmd.equalsIgnoreCase("TestDataGuanZhu")) {
                CQueryTestDataList.CreateNew(4, "", "我评论过的");
            }

            if (FuncCmd.equalsIgnoreCase("EngineSound")) {
                MainActivity.Instance().SelectVersionEngineSound();
            }

            if (FuncCmd.equalsIgnoreCase("ReqUpdateSoft")) {
                CFuncCommon.ReqUpdateSoft(MainActivity.Instance());
            }

            if (FuncCmd.equalsIgnoreCase("OpenESoundPay")) {
                String ESId = Util.CheckNull(json.getString("ESId"));
                CStartupPopup.Instance().DispOptionStartUP("ESoundPay", "", ESId);
            }

            if (FuncCmd.equalsIgnoreCase("SelectEngineSound")) {
                MainActivity.Instance().SelectVersionEngineSound();
            }

            if (FuncCmd.equalsIgnoreCase("ToBuyNewCar")) {
                // The app name is set before HomeActivity is created, and the whole JSON object
                // goes along to it; ToBuyCar2 does the same with its own name.
                CProjectConfig.SetAPPName("新车神器");
                HomeActivity.CreateNew(json);
            }
            if (FuncCmd.equalsIgnoreCase("ToBuyCar2")) {
                CProjectConfig.SetAPPName("二手车神器");
                HomeActivity.CreateNew(json);
            }
            if (FuncCmd.equalsIgnoreCase("ToVDRank")) {
                VDRankActivity.CreateNew();
            }

            if (FuncCmd.equalsIgnoreCase("ToNVHDetection")) {
                MainActivity mainActivity = MainActivity.Instance();
                mainActivity.snapToMainScreen(0);
            }

            if (FuncCmd.equalsIgnoreCase("ToESound")) {
                MainActivity mainActivity = MainActivity.Instance();
                mainActivity.snapToMainScreen(1);
            }

            if (FuncCmd.equalsIgnoreCase("ShowDiag")) {
                String Msg = Util.getString(json, "Msg");
                // The function choice is reported before the message dialog is shown.
                CFuncCommon.NotifyMainFuncChoose(Util.getInt(json, "FuncChoose"));
                iosAlertDialog.Builder(MainActivity.Instance()).setMsg(Msg).show();
            }

            if (FuncCmd.equalsIgnoreCase("ToVehicleDynamic")) {
                String TaskName = Util.CheckNull(json.getString("TaskName"));
                // The task is selected first so that the play action that follows acts on it.
                CFuncProfTask.Instance().SelectTaskName(TaskName);
                MainActivity.Instance().OnMenuPlayOnClickListener();

            }

            if (FuncCmd.equalsIgnoreCase("ToGarage")) {
                GarageMngDialog.CreateNew();
            }
        }
    }
}
