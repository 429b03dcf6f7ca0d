package net.bravevel.app.base;

import android.view.View;

import androidx.fragment.app.Fragment;

import net.bravevel.app.ui.dialog.WaitDialog;

/** Fragment base: back-key hook, view hooks, click handling and a wait dialog. */
public class BaseFragment extends Fragment implements View.OnClickListener {
    private WaitDialog mWaitDialog;

    /** True when the fragment handled the back key. */
    public boolean onBackPressed() {
        return false;
    }

    public void initView(View view) {
    }

    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    protected void showWaitDialog(int resId) {
        if (getActivity() == null) return;
        if (mWaitDialog == null) mWaitDialog = new WaitDialog(getActivity());
        mWaitDialog.setMessage(getString(resId));
        mWaitDialog.show();
    }

    protected void hideWaitDialog() {
        if (mWaitDialog != null) mWaitDialog.dismiss();
    }
}
