/*
 * Walks the user through a fixed sequence of highlighted views on the main screen, showing one
 * guide overlay at a time from a shared singleton. showGuideView looks up the target views and
 * starts the first step after a short delay. Each dismissal advances idx and shows the next step
 * until the list runs out. The stored show count is written back only after the final step is
 * dismissed, so an interrupted sequence does not count.
 */
package com.IxneRel.Main;

import android.util.Log;
import android.view.View;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.Preferences;
import com.IxneRel.Guide.GuideLayoutComponent;
import com.IxneRel.R;
import com.binioter.guideview.GuideBuilder;

public class MainGuide {

    public static MainGuide get() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final MainGuide instance = new MainGuide();
    }

    int MainGuideNum;
    int idx=0;
    View[] VList;

    int[] LayoutIdList = new int[]{R.layout.layer_main_guide_play,R.layout.layer_main_guide_chekuang,R.layout.layer_main_guide_esound};
    int[] PosYList = new int[]{32, 16, 48};

    //引导图显示次数未超过上限时，显示引导图
    public void showGuideView(View view, int[] VIds){
        MainGuideNum = Preferences.getInt("MainGuide",0);
        // Counts 0 to 3 pass this check, so the full sequence can run up to four times.
        if(MainGuideNum >3 )
            return;

        MainGuideNum++;

        VList = new View[VIds.length];
        for(int i=0;i<VList.length;i++) {
            VList[i] = view.findViewById(VIds[i]);
        }

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                idx = 0;
                Log.v("IxneRel",String.format("MainGuide:%f/%f|%f/%f",VList[0].getX(),VList[0].getY(),VList[1].getX(),VList[1].getY()));
                showGuideViewImpl();
            }
        },100);

    }

    public void showGuideViewImpl(){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(VList[idx])
                .setAlpha(150).setAutoDismiss(true)
                .setHighTargetGraphStyle(0);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                idx++;
                if(idx >= VList.length) {
                    Preferences.saveInt("MainGuide", MainGuideNum);
                    return;
                }
                showGuideViewImpl();
            }
        });
        GuideLayoutComponent guideComponent = new GuideLayoutComponent();
        // Each step takes its layout and Y position from the parallel arrays at the same idx, so
        // the target ids must line up with these three entries.
        guideComponent.LayoutId = LayoutIdList[idx];
        guideComponent.Pos_Y = PosYList[idx];
        builder.addComponent(guideComponent);
        builder.createGuide().show(CAutoApp.getActivityFromView(VList[0]));
    }

}
