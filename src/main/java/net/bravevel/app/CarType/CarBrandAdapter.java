/*
 * Builds each row of the brand list from the CarBrand at that position, with the brand name in a
 * text view and the logo loaded by Glide. A holder is cached in the view's tag, so recycled rows
 * skip the view lookups.
 */
package net.bravevel.app.CarType;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.bravevel.app.GlideApp;
import net.bravevel.app.R;
import net.bravevel.app.base.ListBaseAdapter;

public class CarBrandAdapter extends ListBaseAdapter<CarBrand> {

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A view with no tag is treated as new and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.list_cell_carbrand, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		CarBrand item = mDatas.get(position);
		
		vh.name.setText(item.getbrandName());

		 // The placeholder image is shown until the logo URL finishes loading.
		 GlideApp.with(vh.logo).load(item.getbrandLogo()).placeholder(R.drawable.shuangche40).into(vh.logo);

		return convertView;
	}

	static class ViewHolder {
		ImageView logo;
		TextView name;

		public ViewHolder(View itemView) {
			name = (TextView) itemView.findViewById(R.id.tv_carname);
			logo = (ImageView) itemView.findViewById(R.id.tv_carbrandlogo);
		}
	}
}
