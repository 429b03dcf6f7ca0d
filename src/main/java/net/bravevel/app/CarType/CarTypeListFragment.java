package net.bravevel.app.CarType;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.InputStream;
import java.io.Serializable;

import net.bravevel.app.api.remote.OSChinaApi;
import net.bravevel.app.base.BaseListFragment;
import net.bravevel.app.util.XmlUtils;

/**
 * The car types of the brand in the activity's extra "brandId". A pick is broadcast as
 * action.IxneRel.Cartype and returned (result 1) with the extra CarName.
 */
public class CarTypeListFragment extends BaseListFragment<CarType> {

	@Override
	protected CarTypeAdapter getListAdapter() {
		return new CarTypeAdapter();
	}

	@Override
	protected CarTypeList parseList(InputStream is) throws Exception {
		return XmlUtils.toBean(CarTypeList.class, is);
	}

	@Override
	protected CarTypeList readList(Serializable seri) {
		return (CarTypeList) seri;
	}

	long brandId() {
		return getActivity().getIntent().getLongExtra("brandId", 0);
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "cartype_list_" + brandId();
	}

	@Override
	protected void sendRequestData() {
		OSChinaApi.getListCarType(brandId(), mCurrentPage, mHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CarType type = mAdapter.getItem(position);
		if (type == null)
			return;
		Activity a = getActivity();
		a.sendBroadcast(new Intent("action.IxneRel.Cartype").putExtra("CarName", type.getName()));
		a.setResult(1, new Intent().putExtra("CarName", type.getName()));
		a.finish();
	}
}
