/*
 * Runs app actions described by a JSON object or by a number code. NewSystemFunc reads "FuncCode"
 * first, and any positive code goes to SystemFunc's switch. Otherwise it reads the "FuncCmd"
 * string and tests it against a chain of separate case-insensitive ifs. Each matching if opens a
 * screen, dialog or share, or moves MainActivity to another page. Most actions reach the UI
 * through MainActivity.Instance(). The static JoinWXGFunc object can be replayed later through
 * DoJoinWXGFunc.
 */
package com.IxneRel.Common;

import android.content.Context;

import com.RaldaTo.CAutoApp;
import com.IxneRel.ESound.CYunChe51SelectDialog;
import com.IxneRel.Garage.GarageMngDialog;
import com.IxneRel.GasDetection.CGasDetection;
import com.IxneRel.Main.CActivityMicTest;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.Main.LoginActivity;
import com.IxneRel.Main.MainActivity;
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
    public static JSONObject ReqGrantFunc = null;
    /**
     * The action object that DoJoinWXGFunc replays through NewSystemFunc. While it is null, that
     * call returns without doing anything.
     */
    public static JSONObject JoinWXGFunc = null;//加入微信群

    public static void DoJoinWXGFunc() {
        if(JoinWXGFunc==null) return;
        CSystemFunc.NewSystemFunc(JoinWXGFunc);
    }

    /**
     * Unknown codes fall through the switch with no effect. Content is a URL for codes 0 and 2 and
     * an address for code 1. For code 117, Content and Name are passed as OpenMP's two strings
     * with "RELEASE". Codes 100, 103, 104, 106 and 400 ignore both strings.
     */
    public static void SystemFunc(int FuncCode,String Content ,String Name){
        MainActivity act=MainActivity.Instance();
        switch (FuncCode) {
            case 100:
                act.SnapToDispBestData();
                break;
            case 0://外链
            case 2://外链
                if(Content.isEmpty()==true) return;
                CFuncCommon.OpenBrower(act,Content);
                break;
            case 1://webview  webview[网页对话框];;Content[地址];;Name[标题文本];;
                CWebDialog.Show(act,Content,Name);
                break;
            case 117:{//OpenMP[小程序]
                CFuncBase.OpenMP(null,Content,Name,"RELEASE");
                break;
            }
            case 103:{//StartHelpPage
                CWebDialog.Show(act,"file:///android_asset/webDrvHelp/drvHelp.html","帮助");
            }; break;
            case 106:{    //麦克风测试
                CActivityMicTest.CreateNew();
            }; break;
            case 113: //Share[打开分享];;
                // The share is not called directly but wrapped in a Runnable handed to the
                // storage-permission request, so it runs from that request's callback.
                PermissionReqDialog.DoReqPermissionSTORAGE(act, "应用将申请【存储/相册】权限，以用于保存分享截图文件", new Runnable() {
                    @Override
                    public void run() {
                        act.ShareBase.Share();
                    }
                });
                break;
            case 104:{//LoginActivity
                LoginActivity.CreateNew();
            }; break;
            case 400:{//Toast
                CAutoApp.ShortTips("功能开发中,敬请期待");
            }; break;
        }
    }

    public static void NewSystemFunc(JSONObject Func){
        NewSystemFunc(Func,null);
    }

    /**
     * fastjson's getIntValue gives 0 for a missing key, so only a positive FuncCode takes the
     * SystemFunc path, and then FuncCmd is never read. For example,
     * {"FuncCode":1,"Content":a,"Name":t} opens a web dialog, while
     * {"FuncCode":0,"FuncCmd":"ToGarage"} opens the garage dialog. Code 0 in SystemFunc can
     * therefore be reached only by calling SystemFunc directly.
     */
    public static void NewSystemFunc(JSONObject Func,Context context){
        if(Func==null) return;
    int FuncCode = Util.CheckNull(Func.getIntValue("FuncCode"));
    if(FuncCode>0){
        String Content = Util.CheckNull(Func.getString("Content"));
        String Name=Util.CheckNull(Func.getString("Name"));
        SystemFunc(FuncCode,Content,Name);
        return;
    }

    // The commands below are independent ifs with no else and no return. A name that matches none
    // of them leaves the call with no effect.
    String FuncCmd=Util.CheckNull(Func.getString("FuncCmd"));
    if(FuncCmd==null || FuncCmd.isEmpty()==true) return;

    if(FuncCmd.equalsIgnoreCase("OpenWXMP")){
        String AppId =Util.CheckNull(Func.getString("AppId"));
        String URL =Util.CheckNull(Func.getString("URL"));
        String Version =Util.CheckNull(Func.getString("Version"));
        // When NoTips is set, OpenMP gets a null context. Otherwise it gets the caller's context,
        // which is itself null when the one-argument overload was used.
        boolean NoTips = Util.getBoolean(Func,"NoTips");
        if(AppId==null || URL==null || Version==null) return;
        if(NoTips) CFuncBase.OpenMP(null,AppId,URL,Version);
        else CFuncBase.OpenMP(context,AppId,URL,Version);
    }

    if(FuncCmd.equalsIgnoreCase("WXShareImgURL")){
        String Title =Util.CheckNull(Func.getString("Title"));
        String Content =Util.CheckNull(Func.getString("Content"));
        String URL =Util.CheckNull(Func.getString("URL"));
        String Logo=Util.CheckNull(Func.getString("Logo"));
        boolean IsTimeline=Util.CheckNull(Func.getBoolean("IsTimeline"));
        // The anonymous subclass returns no screenshot name, because this share is built from the
        // given URL, title, content and logo.
        CShareBase ShareBase = new CShareBase(MainActivity.Instance()) {
            @Override
            public String
            GetScreenShotName() {return null;}
        };
        ShareBase.ShareWechatImgURL(null,URL,Title,Content,Logo,IsTimeline);
    }


    if(FuncCmd.equalsIgnoreCase("WXShareURL")){
        String Title =Util.CheckNull(Func.getString("Title"));
        String Content =Util.CheckNull(Func.getString("Content"));
        String URL =Util.CheckNull(Func.getString("URL"));
        String Logo=Util.CheckNull(Func.getString("Logo"));
        boolean IsTimeline=Util.CheckNull(Func.getBoolean("IsTimeline"));
        CShareBase ShareBase = new CShareBase(MainActivity.Instance()) {
            @Override
            public String
            GetScreenShotName() {return null;}
        };
        ShareBase.ShareWechatURL(URL,Title,Content,Logo,IsTimeline);
    }

    if(FuncCmd.equalsIgnoreCase("WXShareMP")){
        String AppId =Util.CheckNull(Func.getString("AppId"));
        String URL =Util.CheckNull(Func.getString("URL"));
        String Version =Util.CheckNull(Func.getString("Version"));
        String Title =Util.CheckNull(Func.getString("Title"));
        String Description =Util.CheckNull(Func.getString("Description"));
        String ThumbURL =Util.CheckNull(Func.getString("ThumbURL"));

        CShareBase ShareBase = new CShareBase(MainActivity.Instance()) {
            @Override
            public String
            GetScreenShotName() {return null;}
        };
        ShareBase.ShareWechatMP(AppId,URL,Version,Title,Description,ThumbURL);
    }

    if(FuncCmd.equalsIgnoreCase("StartupPopup")){
        // The popup data is a nested object. When it is absent, nothing happens.
        JSONObject  StartupPopupData = Func.getJSONObject("StartupPopupData");
        if(StartupPopupData!=null) CStartupPopup.Instance().HdlStartupPopupData(StartupPopupData);
    }

    if(FuncCmd.equalsIgnoreCase("OrigTestData")){
        // DateNum is parsed with 0 passed as the fallback, and only a positive value replaces the
        // current date. A missing or non-numeric DateNum keeps the date, and the app still moves
        // to screen 1.
        int DateNum=Util.String2Int(Util.CheckNull(Func.getString("DateNum")),0);
        if(DateNum>0){
            CTodayString.Instance().SetDateNum(DateNum);
        }
        int RPMTestIdx=Util.String2Int(Util.CheckNull(Func.getString("RPMTestIdx")),0);
        MainActivity.Instance().snapToScreen(1);
    }

    if(FuncCmd.equalsIgnoreCase("NetTestDataDetail")){
        // The query is filled from four fields, each numeric one parsed with 0 passed as the
        // fallback, and then handed to ActivityCommon.
        CTestDataDetailQuery query=new CTestDataDetailQuery(null);
        query.TestDataSeq=Util.String2Int(Util.CheckNull(Func.getString("TestDataSeq")),0);
        query.datenum=Util.String2Int(Util.CheckNull(Func.getString("datenum")),0);
        query.uid2=Util.CheckNull(Func.getString("uid2"));
        query.RaldaToIdx=Util.String2Int(Util.CheckNull(Func.getString("RaldaToIdx")),0);

        ActivityCommon.CreateNew(query);
    }

     if(FuncCmd.equalsIgnoreCase("DispRank")){
            // The new instance is not kept, so any effect of this command comes from CFuncRank's
            // constructor.
            CFuncRank Rank=new CFuncRank();
        }

    // The four TestData commands open the same list and differ only in the number and title
    // passed: Cartype 2 with an empty title, Newst 3, GuanZhu 4, My 5.
    if(FuncCmd.equalsIgnoreCase("TestDataCartype")){

        CQueryTestDataList.CreateNew(2,"","");
    }

    if(FuncCmd.equalsIgnoreCase("TestDataNewst")){

        CQueryTestDataList.CreateNew(3,"","最新");
    }

    if(FuncCmd.equalsIgnoreCase("TestDataMy")){

        CQueryTestDataList.CreateNew(5,"","我的爱车");
    }

    if(FuncCmd.equalsIgnoreCase("TestDataGuanZhu")){

        CQueryTestDataList.CreateNew(4,"","我评论过的");
    }
    // EngineSound and SelectEngineSound call the same method.
    if(FuncCmd.equalsIgnoreCase("EngineSound")){
        MainActivity.Instance().SelectVersionEngineSound();
    }

     if(FuncCmd.equalsIgnoreCase("ReqUpdateSoft")){
         CFuncCommon.ReqUpdateSoft(MainActivity.Instance());
         }

    if(FuncCmd.equalsIgnoreCase("OpenESoundPay")){
        // The ESId string is forwarded as the third argument under the "ESoundPay" option.
        String ESId =Util.CheckNull(Func.getString("ESId"));
        CStartupPopup.Instance().DispOptionStartUP("ESoundPay","",ESId);
    }
    if(FuncCmd.equalsIgnoreCase("SelectEngineSound")){
        MainActivity.Instance().SelectVersionEngineSound();
    }
    if(FuncCmd.equalsIgnoreCase("YinChe51Select")){
        CYunChe51SelectDialog.CreateNew(Func);
    }

    if(FuncCmd.equalsIgnoreCase("GasDetection")){
        CGasDetection.CreateNew();
    }

     //"ToBuyNewCar" 购买新车;;
     if(FuncCmd.equalsIgnoreCase("ToBuyNewCar")){
         // The app name is set before HomeActivity is created, and it is the only difference
         // between this command and ToBuyCar2.
         CProjectConfig.SetAPPName("新车神器");
         HomeActivity.CreateNew(Func);
    }

     //"ToBuyCar2" 购买二手车
    if(FuncCmd.equalsIgnoreCase("ToBuyCar2")){
        CProjectConfig.SetAPPName("二手车神器");
        HomeActivity.CreateNew(Func);
    }

    //"ToVDRank" 排行榜;
    if(FuncCmd.equalsIgnoreCase("ToVDRank")){
        VDRankActivity.CreateNew();
    }

     // ToNVHDetection and ToESound switch the main screen to pages 0 and 1.
     if(FuncCmd.equalsIgnoreCase("ToNVHDetection")){
         MainActivity.Instance().snapToMainScreen(0);
    }

     if(FuncCmd.equalsIgnoreCase("ToESound")){
         MainActivity.Instance().snapToMainScreen(1);
    }

    if(FuncCmd.equalsIgnoreCase("ShowDiag")){
        String Msg=Util.getString(Func,"Msg");
        // The FuncChoose notification is sent before the alert with Msg is shown.
        CFuncCommon.NotifyMainFuncChoose(Util.getInt(Func,"FuncChoose"));
        iosAlertDialog.Builder(MainActivity.Instance()).setMsg(Msg).show();
    }
    //打开专项活动
    if(FuncCmd.equalsIgnoreCase("ToVehicleDynamic")){
        String TaskName=Util.CheckNull(Func.getString("TaskName"));

        // The task is selected first, so it is already in place when the play handler runs.
        CFuncProfTask.Instance().SelectTaskName(TaskName);
        MainActivity.Instance().OnMenuPlayOnClickListener();
    }

    if(FuncCmd.equalsIgnoreCase("ToGarage")){
        GarageMngDialog.CreateNew();
    }
}

}
