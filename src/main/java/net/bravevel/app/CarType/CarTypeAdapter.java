/*
 * Builds each car type row from the CarType at that position, showing only its name in the cell's
 * text view. Holders are kept in view tags so recycled rows reuse them.
 */
package net.bravevel.app.CarType;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.bravevel.app.R;
import net.bravevel.app.base.ListBaseAdapter;

public class CarTypeAdapter extends ListBaseAdapter<CarType> {

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A view with no tag is inflated again instead of reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.list_cell_cartype, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		CarType item = mDatas.get(position);
		
		vh.name.setText(item.getName());

		return convertView;
	}

	static class ViewHolder {
		TextView name;

		public ViewHolder(View itemView) {
			name = (TextView) itemView.findViewById(R.id.tv_carname);
		}
	}
}
