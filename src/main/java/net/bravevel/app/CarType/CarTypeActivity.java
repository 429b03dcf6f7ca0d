/*
 * Hosts CarTypeListFragment in the simple fragment layout as the car type choice screen, with a
 * fixed title and a back button. The fragment is added in init. Send button clicks go to the
 * fragment when it implements OnSendClickListener, and otherwise to a listener that does nothing.
 */
package net.bravevel.app.CarType;

import android.os.Bundle;
import android.text.Editable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.bravevel.app.R;
import net.bravevel.app.base.BaseActivity;
import net.bravevel.app.emoji.OnSendClickListener;

public class CarTypeActivity extends BaseActivity implements OnSendClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_simple_fragment;
	}


	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}



	@Override
	protected String getActionBarTitle() {
		return "请选择车型";
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		final Fragment fragment = (Fragment) new CarTypeListFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.container, fragment);
		ft.commitAllowingStateLoss();

		if (fragment instanceof OnSendClickListener) {
			currentFragment = (OnSendClickListener) fragment;
		} else {
			currentFragment = new OnSendClickListener() {

				@Override
				public void onClickSendButton(Editable edit) {// fragment
																// 无实现发送
																// pubmsg的功能时使用
				}

				@Override
				public void onClickFlagButton() {
				}
			};
		}
	}
	
	public void onClickFlagButton(){

	}

	/**
	 * Set in init; onClickSendButton relies on init having run first.
	 */
	private OnSendClickListener currentFragment;

	@Override
	public void onClickSendButton(Editable editable) {
		currentFragment.onClickSendButton(editable);
	}

}
