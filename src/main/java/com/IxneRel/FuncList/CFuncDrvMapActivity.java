/*
 * Standalone screen that hosts CFuncDrvMap on the activity's own root view, forwards the map
 * lifecycle calls to it, and offers a share action that screenshots the visible map.
 */
package com.IxneRel.FuncList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.CShareBase;
import com.IxneRel.Main.MainActivity;
import com.amap.api.maps2d.MapView;

import net.bravevel.app.base.BaseActivity;

public class CFuncDrvMapActivity extends BaseActivity {

    CFuncDrvMap FuncDrvMap = null;


    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public boolean haveSpinner() {
        return false;
    }

    /**
     * Uses the main activity instance as the context for the launch.
     */
    public static void CreateNew(){
        Intent intent = new Intent(MainActivity.Instance(), CFuncDrvMapActivity.class);
        MainActivity.Instance().startActivity(intent);
    }
    @Override
    public void initView() {
        // The no-arg constructor inflates nothing; Init binds to the func_drv layout that
        // getLayoutId sets as this activity's content.
        FuncDrvMap = new CFuncDrvMap();
        FuncDrvMap.Init(CAutoApp.getRootView(this));
        ShareTo2("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permission is requested first, and the share runs only through the
                // callback.
                CFuncCommon.DoReqPermissionSTORAGE(v.getContext(), new Runnable() {
                    @Override
                    public void run() {
                        ShareBase.Share();
                    }
                });
            }
        });
    }
    @Override
    public void initData() {
    }
    @Override
    public void onDestroy(){
        // Each lifecycle call reaches the map before the base activity's handler runs.
        FuncDrvMap.onDestroy();
        super.onDestroy();
    }
    @Override
    public void onResume(){
        FuncDrvMap.onResume();
        super.onResume();
    }
    @Override
    public void onPause(){
        FuncDrvMap.onPause();
        super.onPause();
    }
    @Override
    public void onSaveInstanceState(Bundle outState){
        FuncDrvMap.onSaveInstanceState(outState);

        super.onSaveInstanceState(outState);
    }

    CShareBase ShareBase=new CShareBase(this) {
        @Override
        protected MapView GetVisibleMapView(){
            // Supplies the map view for the share screenshot.
            return FuncDrvMap.mMapView;
        }
        @Override
        public java.lang.String GetScreenShotName()
        {
            return "友趣安驾";
        }
    };

    // 隐藏的ActionBar标题
    @Override
    public String getActionBarTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return com.IxneRel.R.layout.func_drv;
    }

}
