/*
 * Shows a full-screen "about" page and starts the onboarding chain. CreateNew stores the callback,
 * builds a page instance holding the views and description JSON, and passes it to
 * ActivityFullScreenCommon.CreateNew. The link text is set from the JSON "Title" and its click
 * target from "Url", with a fixed address used when the URL is empty. OK closes the page and opens
 * ESoundMusicFromDialog with the same views and callback.
 */
package com.IxneRel.ESound.Guide;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CWebDialog;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class ESoundAboutMeDialog implements ActivityFullScreenCommonFunc {
    /**
     * Static, so the most recent CreateNew call sets it for every instance.
     */
    static Runnable callback;
    View[] VList;
    int Idx = 0;
    JSONObject ESoundDesc;

    public static void CreateNew(JSONObject ESoundDesc, View[] VList, Runnable callback){
        ESoundAboutMeDialog.callback = callback;
        ESoundAboutMeDialog Dlg = new ESoundAboutMeDialog();
        Dlg.VList = VList;
        Dlg.ESoundDesc = ESoundDesc;
        ActivityFullScreenCommon.CreateNew(Dlg);
    }

    public void Init(final ActivityFullScreenCommon A){
        TextView href = (TextView) A.findViewById(R.id.href);
        String Title = Util.getString(ESoundDesc, "Title");
        // An empty title keeps the text that comes from the layout.
        if(!Title.isEmpty()){
            href.setText(Title);
        }
        String url = Util.getString(ESoundDesc, "Url");
        if(url.isEmpty()){
            url = "https://esound.example/about";
        }
        // url may be reassigned above, so a final copy is needed for the click listener to capture
        // it.
        final String finalUrl = url;

        href.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CWebDialog.Show(A, finalUrl, "示例智感音乐");
            }
        });

        A.findViewById(R.id.BtnOK).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The page is finished first, and the next page in the chain then receives the
                // same views and callback.
                A.finish();
                ESoundMusicFromDialog.CreateNew(VList, callback);
            }
        });
    }

    public int GetLayoutId(){
        return R.layout.layer_esound_aboutme;
    }

    public void onResume(){
    }
    public void onDestroy(){
    }
    public void onWindowFocusChanged(boolean hasFocus){
    }
}
