/*
 * Loads the brand list through BaseListFragment. sendRequestData asks the API for the current
 * page, parseList turns the XML reply into a CarBrandList, and readList restores one from the
 * cache under a key built from the catalog. Tapping a brand opens the car type screen for that
 * brand's id. User change and logout broadcasts reload the list, and so does a tap on the error
 * layout.
 */
package net.bravevel.app.CarType;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.InputStream;
import java.io.Serializable;

import net.bravevel.app.api.remote.OSChinaApi;
import net.bravevel.app.base.BaseListFragment;
import net.bravevel.app.ui.empty.EmptyLayout;
import net.bravevel.app.util.UIHelper;
import net.bravevel.app.util.XmlUtils;

public class CarBrandListFragment extends BaseListFragment<CarBrand> {

	protected static final String TAG = CarBrandListFragment.class.getSimpleName();
	private static final String CACHE_KEY_PREFIX = "carbrand_list_";
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setupContent();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter("net.bravevel.action.USER_CHANGE");
		filter.addAction("net.bravevel.action.LOGOUT");
		// Registered on the hosting activity here and removed in onDestroy, so the two calls must
		// stay paired.
		getActivity().registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	protected CarBrandAdapter getListAdapter() {
		return new CarBrandAdapter();
	}

	// 数据处理，需要解析
	@Override
	protected CarBrandList parseList(InputStream is) throws Exception {
		CarBrandList list = XmlUtils.toBean(CarBrandList.class, is);
		return list;
	}

	@Override
	protected CarBrandList readList(Serializable seri) {
		return ((CarBrandList) seri);
	}

	@Override
	protected String getCacheKeyPrefix() {
		// The catalog value is appended to the prefix; for example, a catalog of 3 gives
		// "carbrand_list_3".
		return CACHE_KEY_PREFIX + mCatalog;
	}

	// 发送请求数据
	@Override
	protected void sendRequestData() {
		// The first argument is fixed at 0, and the page number comes from mCurrentPage.
		OSChinaApi.getListCarBrand(0L, mCurrentPage,  mHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CarBrand carbrand = mAdapter.getItem(position);
		// A row with no item is ignored.
		if (carbrand == null)
			return;
		
		long carbrandId = carbrand.getId();
		// The cast assumes the row's context is an Activity.
		UIHelper.showCarTypeActivity((Activity) view.getContext(), carbrandId);

	}

	private void setupContent() {

		// Shows the loading state, then requests a refresh.
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		requestData(true);
	
	}

	@Override
	protected void requestData(boolean refresh) {
		super.requestData(refresh);
	

	}

	@Override
	public void initView(View view) {
		super.initView(view);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				requestData(true);
			}
		});
	}

}
