package com.IxneRel.Common;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import com.RaldaTo.CAutoApp;

import net.bravevel.app.base.BaseActivity;
import net.bravevel.app.base.ScreenshotListener;

/**
 * Generic host activity with an action bar. Its layout, title and behaviour come from an
 * ActivityCommonFunc passed in through a static slot, as with ActivityFullScreenCommon.
 */
public class ActivityCommon extends BaseActivity {
    ActivityCommonFunc That;
    static ActivityCommonFunc sTmpFunc;

    public static void CreateNew(ActivityCommonFunc iFunc) {
        sTmpFunc = iFunc;
        CAutoApp.MyContext.startActivity(new Intent(CAutoApp.MyContext, ActivityCommon.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void CreateNew(android.app.Activity a, ActivityCommonFunc iFunc, int requestCode) {
        sTmpFunc = iFunc;
        a.startActivityForResult(new Intent(a, ActivityCommon.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        That = sTmpFunc;
        sTmpFunc = null;
        super.onCreate(savedInstanceState);
        if (That == null) finish();
    }

    @Override
    protected int getLayoutId() {
        return That == null ? 0 : That.GetLayoutId();
    }

    @Override
    protected String getActionBarTitle() {
        return That == null ? null : That.getActionBarTitle();
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected boolean haveSpinner() {
        return That != null && That.haveSpinner();
    }

    @Override
    public void initView() {
        if (That != null) That.Init(this);
    }

    @Override
    public void initData() {
    }

    /** A share icon at the right of the action bar. */
    public void ShareTo3(View.OnClickListener listener) {
        ActionBar bar = getSupportActionBar();
        if (bar == null) return;
        ImageView button = new ImageView(bar.getThemedContext());
        button.setImageResource(android.R.drawable.ic_menu_share);
        button.setOnClickListener(listener);
        bar.setCustomView(button, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        bar.setDisplayShowCustomEnabled(true);
    }

    ScreenshotListener screenshotListener = null;

    public void SetScreenshotListener(ScreenshotListener screenshotListener) {
        this.screenshotListener = screenshotListener;
        if (screenshotListener != null) screenshotListener.startListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (screenshotListener != null) screenshotListener.startListening();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (screenshotListener != null) screenshotListener.stopListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (That == null) return;
        That.onDestroy();
        That = null;
    }
}
