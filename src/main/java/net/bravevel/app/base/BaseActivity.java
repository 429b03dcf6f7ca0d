package net.bravevel.app.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import net.bravevel.app.AppManager;
import net.bravevel.app.R;
import net.bravevel.app.ui.dialog.WaitDialog;

/**
 * Screen with an action bar: onCreate sets the bar (title, back button), the layout of
 * getLayoutId() when it is not 0, then calls init, initView and initData.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private WaitDialog mWaitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(hasBackButton());
            String title = getActionBarTitle();
            bar.setDisplayShowTitleEnabled(title != null);
            if (title != null) bar.setTitle(title);
        }
        if (getLayoutId() != 0) setContentView(getLayoutId());
        init(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        hideWaitDialog();
        super.onDestroy();
    }

    protected int getLayoutId() {
        return 0;
    }

    /** The bar title; null hides it. */
    protected String getActionBarTitle() {
        return String.valueOf(getTitle());
    }

    protected boolean hasBackButton() {
        return false;
    }

    protected boolean haveSpinner() {
        return false;
    }

    protected void init(Bundle savedInstanceState) {
    }

    public abstract void initView();

    public abstract void initData();

    public void setActionBarTitle(String title) {
        ActionBar bar = getSupportActionBar();
        if (bar == null) return;
        bar.setDisplayShowTitleEnabled(true);
        bar.setTitle(title);
    }

    /** Puts a text button at the right of the action bar. */
    public void ShareTo2(String label, View.OnClickListener listener) {
        ActionBar bar = getSupportActionBar();
        if (bar == null) return;
        TextView button = new TextView(bar.getThemedContext());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, 0, pad, 0);
        button.setGravity(Gravity.CENTER);
        button.setText(label);
        button.setOnClickListener(listener);
        bar.setCustomView(button, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        bar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showWaitDialog() {
        showWaitDialog(R.string.loading);
    }

    public void showWaitDialog(int resId) {
        showWaitDialog(getString(resId));
    }

    public void showWaitDialog(String message) {
        if (mWaitDialog == null) mWaitDialog = new WaitDialog(this);
        mWaitDialog.setMessage(message);
        mWaitDialog.show();
    }

    public void hideWaitDialog() {
        if (mWaitDialog != null) mWaitDialog.dismiss();
    }
}
