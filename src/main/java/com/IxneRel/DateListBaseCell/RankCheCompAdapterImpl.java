/*
 * Shows a two-column comparison card. Disp asks the server for a comparison with an empty
 * argument, HttpHdl parses the XML reply into a RankCheCompEntity, and MyDisp writes both sides
 * into the views. Tapping the second column opens a brand picker, and its choice re-runs the same
 * request through the same handler. Tapping the tip text asks for storage permission and then
 * shares. InitId must run before any reply arrives, because MyDisp writes into the views that
 * InitId looks up.
 */
package com.IxneRel.DateListBaseCell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.CarType.CFuncCarBrandDialog;
import com.IxneRel.Common.ICallBackResultSN;
import com.IxneRel.Common.PermissionReqDialog;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.IxneRel.Today.RankCheCompEntity;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import net.bravevel.app.GlideApp;
import net.bravevel.app.api.remote.OSChinaApi;
import net.bravevel.app.util.XmlUtils;

public class RankCheCompAdapterImpl extends AdapterIxneRelCommon {
    MainActivity MyActivity = null;

    View LayoutRankChe2;
    ImageView BrandLogo1;
    TextView BrandName1;
    TextView cartype1;
    TextView RPMPSD1;
    TextView RankNo1;

    ImageView BrandLogo2;
    TextView BrandName2;
    TextView cartype2;
    TextView RPMPSD2;
    TextView RankNo2;
    TextView rankchecomp_tips;

    /**
     * One handler serves both the first load and every brand-picker reload, so each reply repaints
     * the whole card. A failed request, a body that throws while parsing, or a null parse result
     * all leave the card as it was.
     */
    TextHttpResponseHandler HttpHdl = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int supdate_rpmstatusCode, Header[] headers, String responseString) {

            RankCheCompEntity pRankCheComp;
            try {
                pRankCheComp = XmlUtils.toBean(RankCheCompEntity.class, responseString.getBytes());
                if (pRankCheComp == null) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            MyDisp(pRankCheComp);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }
    };

    @Override
    public int GetLayoutId() {
        return R.layout.cell_today_rankcomp;
    }

    @Override
    public void InitId(View partent) {
        // The cast only succeeds when the cell is inflated with a MainActivity context. MyActivity
        // is later needed for the permission request and the share.
        MyActivity = (MainActivity) partent.getContext();

        LayoutRankChe2 = partent.findViewById(R.id.LayoutRankChe2);
        BrandLogo1 = (ImageView) partent.findViewById(R.id.BrandLogo1);
        BrandName1 = (TextView) partent.findViewById(R.id.BrandName1);
        cartype1 = (TextView) partent.findViewById(R.id.cartype1);
        RPMPSD1 = (TextView) partent.findViewById(R.id.RPMPSD1);
        RankNo1 = (TextView) partent.findViewById(R.id.RankNo1);

        BrandLogo2 = (ImageView) partent.findViewById(R.id.BrandLogo2);
        BrandName2 = (TextView) partent.findViewById(R.id.BrandName2);
        cartype2 = (TextView) partent.findViewById(R.id.cartype2);
        RPMPSD2 = (TextView) partent.findViewById(R.id.RPMPSD2);
        RankNo2 = (TextView) partent.findViewById(R.id.RankNo2);

        rankchecomp_tips = (TextView) partent.findViewById(R.id.rankchecomp_tips);

        LayoutRankChe2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CFuncCarBrandDialog.CreateNew(new ICallBackResultSN() {
                    @Override
                    public void onCallback(String[] DialogResultObj) {
                        // Index 1 of the dialog result becomes the request argument. The reply
                        // goes to HttpHdl and replaces both columns, not just the second.
                        OSChinaApi.GetRankCheComp(DialogResultObj[1], HttpHdl);
                    }
                });

            }
        });

        rankchecomp_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionReqDialog.DoReqPermissionSTORAGE(MyActivity, "应用将申请【存储/相册】权限，以用于保存分享截图文件", new Runnable() {
                    @Override
                    public void run() {
                        MyActivity.ShareBase.Share();
                    }
                });

            }
        });
    }


    @Override
    public void Disp(Object obj, View partent) {

        // Every display call sends a new request, and the views fill in only when its reply
        // arrives.
        OSChinaApi.GetRankCheComp("", HttpHdl);
    }


    public void MyDisp(RankCheCompEntity pRankCheComp) {
        // When the error code equals 100, the server's message goes to CAutoApp.Tips and the card
        // is untouched. Otherwise nothing is drawn unless both sides are present.
        if (pRankCheComp.result.getErrorCode() == 100) {
            CAutoApp.Tips(pRankCheComp.result.getErrorMessage());
        } else if (pRankCheComp.rankChe1 != null && pRankCheComp.rankChe2 != null) {
            String CarName;

            // The tip wording depends on comparing the two RPMPSD values, and a tie takes the
            // first branch. Both branches name rankChe1's car type.
            if (pRankCheComp.rankChe1.RPMPSD >= pRankCheComp.rankChe2.RPMPSD) {
                CarName = pRankCheComp.rankChe1.cartype;
                rankchecomp_tips.setText(String.format("我『%s』惜败，赶快召集小伙伴们反击吧!", CarName));
            } else {
                CarName = pRankCheComp.rankChe1.cartype;
                rankchecomp_tips.setText(String.format("我大『%s』胜出，赶快召集更多小伙伴继续碾压对手吧!", CarName));
            }


            GlideApp.with(BrandLogo1).load(pRankCheComp.rankChe1.brandLogo).placeholder(R.drawable.loading).into(BrandLogo1);
            BrandName1.setText(pRankCheComp.rankChe1.brandName);
            cartype1.setText(pRankCheComp.rankChe1.cartype);
            RPMPSD1.setText(String.valueOf(pRankCheComp.rankChe1.RPMPSD));

            // The rank is shown one higher than stored, so RankNo 0 reads as first. Above 1000000
            // the leading ordinal character is dropped: RankNo 41 shows 第42名, while RankNo 1000000
            // shows 1000001名.
            if (pRankCheComp.rankChe1.RankNo + 1 > 1000000) {
                RankNo1.setText(String.format("%d名", pRankCheComp.rankChe1.RankNo + 1));
            } else {
                RankNo1.setText(String.format("第%d名", pRankCheComp.rankChe1.RankNo + 1));
            }


            GlideApp.with(BrandLogo2).load(pRankCheComp.rankChe2.brandLogo).placeholder(R.drawable.loading).into(BrandLogo2);
            BrandName2.setText(pRankCheComp.rankChe2.brandName);
            cartype2.setText(pRankCheComp.rankChe2.cartype);
            RPMPSD2.setText(String.valueOf(pRankCheComp.rankChe2.RPMPSD));

            // Same rank rule as the first column.
            if (pRankCheComp.rankChe2.RankNo + 1 > 1000000) {
                RankNo2.setText(String.format("%d名", pRankCheComp.rankChe2.RankNo + 1));
            } else {
                RankNo2.setText(String.format("第%d名", pRankCheComp.rankChe2.RankNo + 1));
            }

        }
    }
}
