/*
 * Draws a user-centre cell with a VIP badge, an optional notice bar and a grid of up to nine
 * shortcut buttons, three per row group. InitId hides all three row groups and fills the grid with
 * a built-in six-item menu. Disp then updates the badge and notice bar, and redraws the grid only
 * when the data carries a MenuList. Each menu entry is a JSON object with Logo, Name and a
 * FuncData command, which is handed to CSystemFunc when its button is tapped. The static helpers
 * build entries of that shape.
 */
package com.IxneRel.DateListBaseCell;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.RoundedImageView;
import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;

import net.bravevel.app.AppContext;

public class UserCenterAdapterImpl extends AdapterIxneRelCommon {
    /**
     * Entry i of a menu list is drawn into MenuIdList[i], so this order (not numeric id order)
     * decides where each entry lands. Its length caps the grid at nine entries.
     */
    private static int[] MenuIdList={R.id.menu0,R.id.menu1,R.id.menu2,R.id.menu6,R.id.menu7,R.id.menu8,R.id.menu3,R.id.menu4,R.id.menu5};
    private ImageView IsVip;
    private View MainView;
    private View XiaoLaBa;
    private TextView tips;
    private TextView msg;

    /**
     * Only the target URL is percent-encoded as UTF-8. If encoding throws, the trace is printed
     * and the raw URL is used. The URL, uid and Tip are then placed into a page path as query
     * parameters and passed to MPPage.
     */
    static JSONObject MPDispURL(String uid,String Avatar,String Caption,String Tip,String URL){
        try {
            URL= URLEncoder.encode(URL, "utf-8");
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        URL=String.format("pages/WebHelp/WebHelp?URL=%s&uid2=%s&CMD=WXShare&Title=%s",URL,uid,Tip);
        return MPPage(uid,Avatar,Caption,URL);
    }

    /**
     * Builds the entry shape that DispMenu reads: Logo and Name for the button, and FuncData
     * carrying the OpenWXMP command with the page path in URL. The uid argument is not written
     * into the result.
     */
    static JSONObject MPPage(String uid,String Avatar,String Caption,String URL){
        JSONObject FuncData=new JSONObject();
        FuncData.put("FuncCmd","OpenWXMP");
        FuncData.put("AppId","YOUR_WXMP_APP_ID");
        FuncData.put("URL",URL);
        FuncData.put("Version","RELEASE");
        JSONObject MenuObj=new JSONObject();
        MenuObj.put("FuncData",FuncData);
        MenuObj.put("Logo",Avatar);
        MenuObj.put("Name",Caption);

        return MenuObj;
    }

    /**
     * Same entry shape as MPPage, but FuncData holds only FuncCode 104, and uid is unused.
     */
    static JSONObject showLoginActivity(String uid,String Avatar, String Caption){
        JSONObject FuncData=new JSONObject();

        FuncData.put("FuncCode","104");

        JSONObject MenuObj=new JSONObject();
        MenuObj.put("FuncData",FuncData);
        MenuObj.put("Logo",Avatar);
        MenuObj.put("Name",Caption);

        return MenuObj;
    }


    /**
     * Six entries fill the first row group and the second, so DispMenu shows two groups and leaves
     * the last three slots invisible.
     */
    public JSONArray NewDefaultMenuList(){
        JSONArray MenuList=new JSONArray();

        long uid=CFuncCommon.Uid;

        String uid2=AppContext.getInstance().getLoginUid2();
        //第一行
        MenuList.add(MPDispURL(uid2,"logo180_space","加治抖\n交流群","加治抖交流微信群","https://mp.weixin.qq.com/s/OY2ULVtL4DZhG2ikgQylXw"));
        MenuList.add(MPDispURL(uid2,"u_kefu","加客服\n微信","加客服微信","https://mp.weixin.qq.com/s/-d1wR7wumWfScaJTrPsDEQ"));
        MenuList.add(MPPage(uid2,"u_chexing","按车型\n加群","/pages/WXGIndex/WXGCarType"));
        //第二行
        MenuList.add(MPDispURL(uid2,"u_huohuasai","专业汽配\n省钱购","专业汽配省钱购","https://mp.weixin.qq.com/s/koyG1AVQVmprUPENbfgmJA"));
        MenuList.add(MPPage(uid2,"u_freeuse","友趣会员\n转发免费","/pages/ad/uqvip/refund"));

        MenuList.add(showLoginActivity(uid2,"u_main","我的\n"));
        return MenuList;
    }

    @Override
    public void InitId(View view) {
        MainView=view;
        IsVip = (ImageView) view.findViewById(R.id.isvip);
        XiaoLaBa=view.findViewById(R.id.XiaoLaBa);
        // Stays without a listener until DispXiaoLaBa receives non-empty notice data.
        XiaoLaBa.setOnClickListener(null);
        tips=(TextView)view.findViewById(R.id.tips);
        msg=(TextView)view.findViewById(R.id.msg);


        // DispMenu only ever turns row groups on. This reset is the one place they are hidden.
        MainView.findViewById(R.id.MenuGrp1).setVisibility(View.GONE);
        MainView.findViewById(R.id.MenuGrp2).setVisibility(View.GONE);
        MainView.findViewById(R.id.MenuGrp3).setVisibility(View.GONE);

        DispMenu(NewDefaultMenuList());
    }

    void DispMenu(JSONArray MenuList){


        // A row group appears once the list reaches its first slot: sizes 1 to 3 show one group, 4
        // to 6 show two, and 7 or more show all three.
        if(MenuList.size()>0)
            MainView.findViewById(R.id.MenuGrp1).setVisibility(View.VISIBLE);
        if(MenuList.size()>3)
            MainView.findViewById(R.id.MenuGrp2).setVisibility(View.VISIBLE);
        if(MenuList.size()>6)
            MainView.findViewById(R.id.MenuGrp3).setVisibility(View.VISIBLE);


        for(int i=0;i<MenuIdList.length;++i) {
            View v=MainView.findViewById(MenuIdList[i]);

            // INVISIBLE keeps the slot's space in the layout. Dropping the listener stops a
            // command from an earlier menu from firing.
            if(i>=MenuList.size()) {
                v.setVisibility(View.INVISIBLE);
                v.setOnClickListener(null);
            }
            else {
                JSONObject MenuObj=(JSONObject)MenuList.get(i);

                // A null entry leaves the slot exactly as the previous draw left it.
                if(MenuObj!=null){
                    v.setVisibility(View.VISIBLE);
                    TextView tv=(TextView)v.findViewById(R.id.itemtv);
                    RoundedImageView img = (RoundedImageView) v.findViewById(R.id.itemimg);
                    img.setCornerRadius(4);
                    String Avatar=Util.CheckNull(MenuObj.getString("Logo"));
                    String Caption=Util.CheckNull(MenuObj.getString("Name"));

                    CFuncCommon.DispURLImg (img, Avatar);
                    tv.setText(Caption);
                    JSONObject FuncData=MenuObj.getJSONObject("FuncData");
                    // The command is kept in the tag and read back at click time, so one listener
                    // body serves every slot.
                    v.setTag(FuncData);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            JSONObject FuncData2=(JSONObject)view.getTag();
                            CSystemFunc.NewSystemFunc(FuncData2, MainActivity.Instance().getActivity() );
                        }
                    });

                    // The first entry flashes, and its command is kept on MainActivity as
                    // JoinWXGFunc.
                    if(i==0){
                        CFuncCommon.DoFlashAlphaAnimation(v,0);
                        //保存“加入加治抖”指令
                        MainActivity.Instance().JoinWXGFunc=MenuObj.getJSONObject("FuncData");
                    }
                }
            }
        }
    }

    @Override
    protected void Disp(Object dat, View partent) {
        JSONObject  obj = (JSONObject) dat;
        String User = Util.CheckNull(obj.getString("Vip"));
        CFuncCommon.DrawVipImg(IsVip,User);

        JSONObject XiaoLaBaData = Util.getJSONObjectNull(obj,"XiaoLaBa");
        DispXiaoLaBa(XiaoLaBaData);


        // Without a MenuList the grid keeps what was last drawn, which at first is the default
        // menu from InitId.
        JSONArray MenuList=obj.getJSONArray("MenuList");

        if(MenuList!=null) DispMenu(MenuList);
    }

    void DispXiaoLaBa(JSONObject XiaoLaBaData){
        // A null or empty notice object hides the bar and skips the text and listener updates.
        if(XiaoLaBaData==null || XiaoLaBaData.isEmpty()){
            XiaoLaBa.setVisibility(View.GONE);
            return;
        }

        XiaoLaBa.setVisibility(View.VISIBLE);
        String strTips = Util.CheckNull(XiaoLaBaData.getString("Tips"));
        String strMsg = Util.CheckNull(XiaoLaBaData.getString("Msg"));

        // the last "Len" characters of the message are shown in colour
        int iSpanLen=XiaoLaBaData.getIntValue("Len");
        // A missing Len reads as 0 through getIntValue, and any value outside 0 to the message
        // length also falls back to 0, leaving the whole message plain. For example, Msg abcdef
        // with Len 2 gives a1 = 4, so abcd stays plain and ef is coloured. Len 9 leaves all six
        // characters plain.
        if(iSpanLen<0 || iSpanLen> strMsg.length())
            iSpanLen=0;
        int a1=strMsg.length()-iSpanLen;
        String strMsg1=strMsg.substring(0, a1);
        String strMsg2=strMsg.substring(a1);
        SpannableStringBuilder ssb = new SpannableStringBuilder(strMsg1);
        ssb=CAutoApp.PackColorText(ssb,strMsg2,Color.parseColor("#0F68B4"));


        this.tips.setText(strTips);
        this.msg.setText(ssb);

        // The listener captures this call's data object, so each redraw replaces it with one that
        // runs the current Func command.
        XiaoLaBa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CSystemFunc.NewSystemFunc(XiaoLaBaData.getJSONObject("Func")  );
            }
        });


    }

    @Override
    public int GetLayoutId() {
        return R.layout.cell_today_usercentre;
    }
}
