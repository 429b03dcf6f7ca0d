/*
 * Hosts CarBrandListFragment in the simple fragment layout as the brand choice screen. The
 * fragment is added in init. Send button clicks go to the fragment if it implements
 * OnSendClickListener, and otherwise to a listener that does nothing. A result with code 1 from a
 * screen started here is passed back to this activity's caller, and this activity then closes.
 */
package net.bravevel.app.CarType;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.bravevel.app.R;
import net.bravevel.app.base.BaseActivity;
import net.bravevel.app.emoji.OnSendClickListener;

public class CarBrandActivity extends BaseActivity implements OnSendClickListener {

	/**
	 * One-shot title override: getActionBarTitle uses it once and resets it to empty, so the next
	 * screen falls back to the default title.
	 */
	public static String BarTitle = "";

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

	public static final int CarBrandActivity_LOGIN = 9098;
	public static final int CarBrandActivity_ATTENTION = 9099;
	public static final int CarBrandActivity_PUBMSG = 9100;
	public static final int CarBrandActivity_C2REPORT = 9101;

	@Override
	protected String getActionBarTitle() {
		if (!BarTitle.isEmpty()) {
			String tmp = BarTitle;
			BarTitle = "";
			return tmp;
		}

		return "请选择品牌";
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		final Fragment fragment = (Fragment) new CarBrandListFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.container, fragment);
		// commitAllowingStateLoss lets the commit proceed even after the activity state has been
		// saved.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results that carry data and have code 1 are passed on; any other result keeps this
		// screen open.
		if (null != data && 1 == resultCode) {
			this.setResult(1, data);
			finish();
		}
	}
}
