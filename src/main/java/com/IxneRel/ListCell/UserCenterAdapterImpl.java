/*
 * Builds the user-centre row: a grid of up to six menu buttons, a VIP badge and a notice strip.
 * The constructor seeds MenuList with default entries. InitId caches the views and draws that
 * default menu at once, and Disp redraws the menu only when the data brings a non-empty MenuList.
 * Each menu entry is a JSONObject with Logo, Name and a FuncData command; the command becomes the
 * button's tag and is passed to CSystemFunc.NewSystemFunc on click.
 */
package com.IxneRel.ListCell;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;

import net.bravevel.app.AppContext;

public class UserCenterAdapterImpl  extends AdapterIxneRelCommon{
    private JSONArray       MenuList = new JSONArray();
    private ImageView       IsVip;

    private View            MainView;
    private View            XiaoLaBa;
    private TextView        tips;
    private TextView        msg;
    CCellCommon             CellCommon = new CCellCommon();

    /**
     * Entry i of MenuList is drawn into the view with MenuIdList[i]; views past the end of
     * MenuList are hidden.
     */
    private static int []   MenuIdList = {R.id.menu0, R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4, R.id.menu5};

    public UserCenterAdapterImpl(){
        AppContext.getInstance().getLoginUid();
        // uid2 is passed to every entry builder, but only MPDispURL puts it into the page route.
        String uid2 = AppContext.getInstance().getLoginUid2();


        // Six entries are added, one per view in MenuIdList, so no slot starts hidden.
        MenuList.add(MPDispURL(uid2, "logo180_space", "加治抖\n交流群",  "加治抖交流微信群", "https://mp.weixin.qq.com/s/OY2ULVtL4DZhG2ikgQylXw"));

        MenuList.add(MPDispURL(uid2, "u_kefu",        "加客服\n微信",  "加客服微信",      "https://mp.weixin.qq.com/s/-d1wR7wumWfScaJTrPsDEQ"));
        MenuList.add(MPPage(uid2, "u_chexing",        "按车型\n加群", "/pages/WXGIndex/WXGCarType"));
        MenuList.add(MPDispURL(uid2, "u_huohuasai",   "专业汽配\n省钱购",  "专业汽配省钱购", "https://mp.weixin.qq.com/s/koyG1AVQVmprUPENbfgmJA"));

        MenuList.add(MPPage(uid2, "u_freeuse",        "友趣会员\n转发免费",  "/pages/ad/uqvip/refund"));

        MenuList.add(showLoginActivity(uid2, "u_main", "我的\n"));
    }
    /**
     * The web address is URL-encoded so that its own ? and & stay inside the URL parameter. It
     * then goes into the page route together with uid2 and DispTitle, and the route is handed to
     * MPPage. If encoding throws, the raw address is used.
     */
    static JSONObject         MPDispURL(String uid2, String Logo, String Name, String DispTitle, String web) {
        try {
            web = URLEncoder.encode( web,"utf-8" );
        }catch (Exception e){
            e.printStackTrace();
        }

        String  URL = String.format("pages/WebHelp/WebHelp?URL=%s&uid2=%s&CMD=WXShare&Title=%s", web, uid2, DispTitle);
        return MPPage(uid2, Logo, Name, URL);
    }
    /**
     * Builds a menu entry whose FuncData carries the FuncCmd, AppId, route and Version used when
     * the button is clicked; uid2 is not read here.
     */
    static JSONObject        MPPage(String uid2, String Logo, String Name, String JustDispURL) {
        JSONObject FuncData = new JSONObject();

        FuncData.put("FuncCmd", "OpenWXMP");
        FuncData.put("AppId",   "YOUR_WX_MP_APP_ID");
        FuncData.put("URL",     JustDispURL);
        FuncData.put("Version", "RELEASE");

        JSONObject  Func = new JSONObject();

        Func.put("FuncData", FuncData);
        Func.put("Logo", Logo);
        Func.put("Name", Name);

        return Func;
    }
    /**
     * This entry's FuncData carries only FuncCode 104 and no FuncCmd, so a click dispatches a
     * different system function than the other entries.
     */
    static JSONObject   showLoginActivity(String uid2, String Logo, String Name){
        JSONObject FuncData = new JSONObject();
        FuncData.put("FuncCode",  "104");

        JSONObject  Func = new JSONObject();

        Func.put("FuncData", FuncData);
        Func.put("Logo", Logo);
        Func.put("Name", Name);

        return Func;
    }
    /**
     * Walks all six slots: slot i shows MenuList entry i. Extra slots become INVISIBLE, which
     * keeps the grid spacing, and lose their listener, so with 4 entries menu4 and menu5 are
     * hidden. Entries past the sixth are never shown.
     */
    void DispMenu(){
        for(int i=0; i<MenuIdList.length; i++){
            View MenuView = MainView.findViewById(MenuIdList[i]);
            if (i >= MenuList.size()) {
                MenuView.setVisibility(View.INVISIBLE);
                MenuView.setOnClickListener(null);
                continue;
            }
            MenuView.setVisibility(View.VISIBLE);

            TextView name    = (TextView) MenuView.findViewById(R.id.itemtv);
            ImageView logo   = (ImageView) MenuView.findViewById(R.id.itemimg);

            JSONObject node = (JSONObject)MenuList.get(i);

            String Logo       = Util.CheckNull(node.getString("Logo"));
            String Name       = Util.CheckNull(node.getString("Name"));
            CFuncCommon.DispURLImg(logo, Logo);

            name.setText(Name);
            // The listener reads FuncData back from the view's tag, so the same handler code
            // serves every slot.
            MenuView.setTag(node.getJSONObject("FuncData"));

            MenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject func = (JSONObject)v.getTag();
                    CSystemFunc.NewSystemFunc(func, MainActivity.Instance());
                }
            });
        }
    }
    public void InitId(View MainView){
        this.MainView = MainView;
        IsVip       =  (ImageView) MainView.findViewById(R.id.isvip);
        XiaoLaBa    = MainView.findViewById(R.id.XiaoLaBa);
        // The listener is cleared here; DispXiaoLaBa sets one only when notice data arrives.
        XiaoLaBa.setOnClickListener(null);
        tips        = (TextView) MainView.findViewById(R.id.tips);
        msg         = (TextView) MainView.findViewById(R.id.msg);


        // Draws the constructor's default menu before any row data is shown.
        DispMenu();
    }

    protected void Disp(Object ListData, View MainView) {
         JSONObject LinkData = (JSONObject) ListData;

        String Vip       = Util.CheckNull(LinkData.getString("Vip"));
        CFuncCommon.DrawVipImg(IsVip, Vip);

        JSONObject XiaoLaBaData = Util.getJSONObjectNull(LinkData, "XiaoLaBa");
        DispXiaoLaBa(XiaoLaBaData);

        JSONArray MenuList = LinkData.getJSONArray("MenuList");
        // A missing or empty list keeps the current menu instead of hiding every slot.
        if(MenuList != null && MenuList.size() > 0) {
            this.MenuList = MenuList;
            DispMenu();
        }
    }

    void DispXiaoLaBa(final JSONObject XiaoLaBaData){
        // With no notice data the method returns early, leaving the texts and listener from any
        // earlier call in place.
        if(XiaoLaBaData == null)  return;

        String tips = Util.CheckNull(XiaoLaBaData.getString("Tips"));
        String msg = Util.CheckNull(XiaoLaBaData.getString("Msg"));
        int Len = XiaoLaBaData.getIntValue("Len");

        this.tips.setText(tips);

        // Len counts the characters at the end of Msg to colour, and an out-of-range value falls
        // back to 0. For a 10-character Msg with Len 4, characters 0 to 5 stay plain and the last
        // 4 are appended in #0F68B4 by PackColorText.
        if(Len< 0 || Len > msg.length()) Len = 0;
        int MsgLen = msg.length() - Len;

        String msgTitle = msg.substring(0, MsgLen);
        String msgRed   = msg.substring(MsgLen);


        SpannableStringBuilder builder = new SpannableStringBuilder(msgTitle);

        builder = CAutoApp.PackColorText( builder, msgRed, Color.parseColor("#0F68B4") );

        this.msg.setText(builder);

        this.XiaoLaBa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Func is read when the strip is clicked, from the JSON object captured when the
                // strip was shown.
                JSONObject func = XiaoLaBaData.getJSONObject("Func");

                CSystemFunc.NewSystemFunc(func);
            }
        });
    }

    public int GetLayoutId(){return R.layout.cell_today_usercentre;}

}
