/*
 * Runs a four-step highlight tour over the views passed to showGuideView, then calls the supplied
 * callback. Each step builds a GuideBuilder around one view and shows it. Its dismiss listener
 * starts the next step, so the steps run as a chain in the order 3, 0, 1, 2, and the callback runs
 * when step 2 is dismissed. All steps read VList and callback from the single shared instance, so
 * the array must hold at least four views.
 */
package com.IxneRel.ESound.Guide;

import android.view.View;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Guide.GuideSimpleComponent;
import com.IxneRel.Guide.GuideSimpleComponent2;
import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;

public class CESoundGuide {
    /**
     * Indices 0 to 3 are each the target of one step; fewer than four entries throws once the
     * chain reaches the missing index.
     */
    View[] VList;
    /**
     * Run only from the dismiss listener of showGuideView2, the final link of the chain.
     */
    Runnable callback;

    /**
     * The holder class is initialised on first access, so the instance is created lazily, and the
     * JVM's class initialisation makes that creation happen once.
     */
    public static CESoundGuide get(){
        return CESoundGuide.SingletonHolder.instance;
    }

    /**
     * Both fields are overwritten on every call, so a second call made before a running tour ends
     * changes the views and callback used by its remaining steps.
     */
    public void showGuideView(View[] _VList, Runnable callback){
        this.callback = callback;
        VList = _VList;

        // The tour starts at index 3 rather than 0; the dismiss listeners continue with 0, then 1,
        // then 2.
        showGuideView3();
    }

    public void showGuideView0() {
        GuideBuilder builder = new GuideBuilder();

        // 高亮view样式设置
        builder.setTargetView(VList[0])
                .setAlpha(150)
                .setAutoDismiss(true)
                .setHighTargetGraphStyle(0);

        // 事件监听回调
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // Dismissing step 0 moves on to step 1; auto-dismiss lets a tap on the overlay end
                // the step.
                showGuideView1();
            }
        });
        // 添加自定义组件
        GuideSimpleComponent componet1 = new GuideSimpleComponent();
        builder.addComponent(componet1);
        // 添加guide
        Guide guide = builder.createGuide();
        // Steps 0, 1 and 2 all look up the Activity from VList[0], so that view must be attached
        // when each of them is shown.
        guide.show(CAutoApp.getActivityFromView(VList[0]));
    }

    public void showGuideView1() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(VList[1])
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setAutoDismiss(true)
                .setHighTargetPadding(10);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showGuideView2();
            }
        });
        GuideSimpleComponent componet2 = new GuideSimpleComponent();
        componet2.setGuideMsg("不喜欢的歌，点这\n长按，不再播放当前智感音效");
        builder.addComponent(componet2);
        Guide guide = builder.createGuide();
        guide.show(CAutoApp.getActivityFromView(VList[0]));
    }

    public void showGuideView2() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(VList[2])
                .setAlpha(150)
                .setAutoDismiss(true)
                .setHighTargetPadding(10);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // Last link: control returns to the caller only here.
                callback.run();
            }
        });
        GuideSimpleComponent componet3 = new GuideSimpleComponent();
        componet3.setGuideMsg("务必放稳手机\n专心开车\n开启智感音乐之旅");
        componet3.FixX = -30;
        builder.addComponent(componet3);
        Guide guide = builder.createGuide();
        guide.show(CAutoApp.getActivityFromView(VList[0]));
    }

    public void showGuideView3() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(VList[3])
                .setAlpha(150)
                .setAutoDismiss(true)
                .setHighTargetPadding(10);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // Step 3 is the first step shown, so it hands over to step 0.
                showGuideView0();
            }
        });
        // This step uses GuideSimpleComponent2, while the other three steps use
        // GuideSimpleComponent.
        GuideSimpleComponent2 componet3 = new GuideSimpleComponent2();
        componet3.setGuideMsg("进入省油低碳的世界\n我的碳积分帐户");
        builder.addComponent(componet3);
        Guide guide = builder.createGuide();
        // Only this step looks up the Activity from its own target view.
        guide.show(CAutoApp.getActivityFromView(VList[3]));
    }

    private static class SingletonHolder {
        private static final CESoundGuide instance = new CESoundGuide();
    }
}
