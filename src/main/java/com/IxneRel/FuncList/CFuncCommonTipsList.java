/*
 * Shows tip rows, each an icon resource, a name and a description, in a given ListView. PackItem
 * appends entries to an in-memory LinkedList that the adapter reads by position, and nothing new
 * appears until notifyDataSetChanged is called. Rows reuse recycled views through a ViewHolder
 * kept in each view's tag.
 */
package com.IxneRel.FuncList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.IxneRel.R;

import java.util.LinkedList;

public class CFuncCommonTipsList {
    LinkedList<DataEntity> _DataList = new LinkedList<DataEntity>();
    ListView _ListView = null;

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return _DataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed through the adapter; getView reads _DataList directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // LinkedList.get walks the list, so lookup cost grows with the position.
            DataEntity entity = _DataList.get(position);
            ViewHolder holder = null;
            // A null convertView means a fresh row that needs inflating and its child views looked
            // up once; a recycled row carries its holder in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                // mLayoutInflater is assigned in the constructor just after setAdapter, so it must
                // be set by the time the list lays out rows.
                convertView = mLayoutInflater.inflate(R.layout.cell_testreport_tipsitem, null);
                holder.Logo = (ImageView) convertView.findViewById(R.id.Logo);
                holder.Name = (TextView) convertView.findViewById(R.id.Name);
                holder.Desc = (TextView) convertView.findViewById(R.id.Desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.Disp(entity);
            return convertView;
        }
    };

    LayoutInflater mLayoutInflater = null;

    class ViewHolder {
        ImageView Logo = null;
        TextView Name = null;
        TextView Desc = null;

        void Disp(DataEntity entity) {
            // Logo holds a drawable resource id, not a bitmap.
            Logo.setImageResource(entity.Logo);
            Name.setText(entity.Name);
            Desc.setText(entity.Desc);
        }
    }

    class DataEntity {
        int Logo;
        String Name;
        String Desc;
    }

    public CFuncCommonTipsList(ListView lv) {
        _ListView = lv;
        _ListView.setAdapter(adapter);
        mLayoutInflater = (LayoutInflater) _ListView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appending does not refresh the list; call notifyDataSetChanged afterwards.
     */
    public void PackItem(int drawable, String name, String desc) {
        DataEntity entity = new DataEntity();
        entity.Logo = drawable;
        entity.Name = name;
        entity.Desc = desc;
        _DataList.add(entity);
    }

    /**
     * Clearing also needs notifyDataSetChanged before the list shows the change.
     */
    void Clear() {
        _DataList.clear();
    }

    void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
