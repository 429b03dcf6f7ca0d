/*
 * Backs a ListView with a fixed array of files, one row per file, each showing the file name, a
 * check box and an action button. Check state is kept in the parallel IsCheckedList array, not in
 * the row views, so it survives row recycling. The action button passes the row's current index to
 * the abstract ActionFile, which a subclass implements.
 */
package com.IxneRel.C2Report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxneRel.R;

import java.io.File;
import java.util.ArrayList;

public abstract class DirListFileAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    Context context;
    File[] files;
    ArrayList<File> fileList;

    /**
     * Holds one flag per entry of files, at the same index, so a caller can scan it in step with
     * that array; all flags start false.
     */
    public boolean[] IsCheckedList;

    /**
     * data must not be null, because its length sizes IsCheckedList.
     */
    public DirListFileAdapter(Context context, File[] data, File dir) {
        super();
        this.context = context;
        this.files = data;
        IsCheckedList = new boolean[files.length];
        for (int ii = 0; ii< IsCheckedList.length; ii++){
            IsCheckedList[ii] = false;
        }
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return files.length;
    }

    @Override
    public File getItem(int idx) {
        return files[idx];
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as tag, so listeners are attached once per
        // inflated row, not on every bind.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = layoutInflater.inflate(R.layout.c2report_dirlist_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.bindData(files[position], position);
        return convertView;
    }


    abstract void ActionFile(int idx);

    class ViewHolder {
        ImageView icon, action;
        TextView title;
        int idx;

        public ViewHolder(View convertView) {
            icon = convertView.findViewById(R.id.imageView_icon);
            title = convertView.findViewById(R.id.textView_name);

            action = convertView.findViewById(R.id.imageButton_action);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionFile(idx);
                }
            });

            cb = convertView.findViewById(R.id.IsChecked);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    IsCheckedList[idx] = isChecked;
                }
            });
        }

        CheckBox cb;

        public void bindData(File ff, int position) {
            // idx must be set before setChecked, because setChecked fires the change listener,
            // which writes IsCheckedList[idx]; with the old idx, a recycled row would copy this
            // file's state onto the file it showed before.
            idx = position;
            // recycled rows must show the state of the file they now display
            cb.setChecked(IsCheckedList[position]);
            title.setText(ff.getName());
        }
    }
}
