/*
 * Shows a full-screen notice with bonus text supplied by the caller. CreateNew stores the text
 * before handing the dialog to ActivityFullScreenCommon. Init then fills the text view and wires
 * two buttons. OK tries to launch an external app through CFuncBase.Instance().wxapi, close only
 * dismisses, and both buttons end by finishing the host screen.
 */
package com.IxneRel.ESound;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.R;

public class AdESoundShareDialog implements ActivityFullScreenCommonFunc {
    String BonusInfo;

    public static void CreateNew(Context context, String BonusInfo) {
        AdESoundShareDialog adESoundShareDialog = new AdESoundShareDialog();
        adESoundShareDialog.BonusInfo = BonusInfo;
        ActivityFullScreenCommon.CreateNew(context, adESoundShareDialog);
    }

    @Override
    public int GetLayoutId() {
        return R.layout.ad_esound_share;
    }

    @Override
    public void Init(final ActivityFullScreenCommon that) {
        TextView BonusInfoTV = (TextView) (that.findViewById(R.id.bonusinfo));
        BonusInfoTV.setText(BonusInfo);

        that.findViewById(R.id.btn_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from launching the app is caught and shown as a tip, so the screen
                // still finishes afterwards.
                try {
                    CFuncBase.Instance().wxapi.openWXApp();
                } catch (Exception err) {
                    CAutoApp.Tips("抱歉，手机没有安装微信");
                }
                that.finish();
            }
        });
        that.findViewById(R.id.closeParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                that.finish();
            }
        });
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onDestroy() {

    }
}
