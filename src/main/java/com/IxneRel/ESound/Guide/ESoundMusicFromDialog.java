/*
 * Shows a two-page full-screen intro and then starts the highlight tour. The first OK press swaps
 * the title and content text in place. The second press closes the page and calls
 * CESoundGuide.showGuideView with the views and callback passed to CreateNew.
 */
package com.IxneRel.ESound.Guide;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.R;

public class ESoundMusicFromDialog implements ActivityFullScreenCommonFunc {
    /**
     * Static, so the most recent CreateNew call sets it for all instances.
     */
    static Runnable callback;
    View[] VList;
    /**
     * Counts OK presses on this instance: 0 means the first page is still shown.
     */
    int Idx = 0;

    public static void CreateNew(View[] VList, Runnable callback){
        ESoundMusicFromDialog.callback = callback;
        ESoundMusicFromDialog Dlg = new ESoundMusicFromDialog();
        Dlg.VList = VList;
        ActivityFullScreenCommon.CreateNew(Dlg);
    }

    public void Init(final ActivityFullScreenCommon A){
        A.findViewById(R.id.BtnOK).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // First press: replace the text and stay open. Any later press falls to the else
                // branch.
                if(Idx == 0){
                    TextView Content = (TextView) A.findViewById(R.id.Content);
                    Content.setText("现在支持的智感音效\n省油+防晕车\n音乐+声浪\n智感静音：加速急刹过弯静音，更好观察周边情况");
                    TextView Title = (TextView) A.findViewById(R.id.Title);
                    Title.setText("智感音效种类");
                    ++Idx;
                }else{
                    A.finish();
                    // Control goes on to the tour, which calls the callback when its last step is
                    // dismissed.
                    CESoundGuide.get().showGuideView(VList, callback);
                }
            }
        });
    }

    public int GetLayoutId(){
        return R.layout.layer_esound_musicfrom;
    }

    public void onResume(){
    }
    public void onDestroy(){
    }
    public void onWindowFocusChanged(boolean hasFocus){
    }
}
