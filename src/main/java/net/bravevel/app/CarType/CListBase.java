/*
 * Adapts a ListView to a set of abstract callbacks. The constructor installs an internal
 * BaseAdapter and a click listener on the given list, and the adapter asks the subclass for the
 * row count, layout and holder. Each view is inflated once and cached with its holder in the
 * view's tag, then DispHolder fills that holder for each position shown. Subclasses call
 * notifyDataSetChanged to redraw after their data change.
 */
package net.bravevel.app.CarType;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public abstract class CListBase<ViewHolderT>
{
	ListView _ListView = null;
	
	/**
	 * Receives the list's item clicks with the same arguments.
	 */
	public abstract void onItemClick(AdapterView<?> adapterView, View view, int i, long l);
	
	public abstract int GetCount();
	/**
	 * The defaults give a single view type, so every recycled view comes from the same layout.
	 */
	public int GetItemViewType(int position) {return 0;}
	public int GetViewTypeCount() {return 1;}

	public abstract int GetLayoutId(int position);
	public abstract ViewHolderT CreateNewHolder(View v);
	public abstract void DispHolder(int position,ViewHolderT Holder);
	

	
	/**
	 * Field initializers run before this body, so adapter already exists when it is set on the
	 * list. mLayoutInflater is assigned last and is needed by getView.
	 */
	public CListBase( ListView lv )
	{
		_ListView = lv;
		_ListView.setAdapter(adapter);
		_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            	CListBase.this.onItemClick(adapterView, view, i, l);
            }
        });
		
		
 		mLayoutInflater = (LayoutInflater)_ListView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	LayoutInflater mLayoutInflater = null;
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
            return GetCount();
        }

        @Override
        public Object getItem(int i) {
            // Items are not exposed through the adapter: getItem returns null and every id is 0,
            // so the id passed to onItemClick carries no data.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getItemViewType(int i) {
            return GetItemViewType(i);
        }

        @Override
        public int getViewTypeCount() {
            return GetViewTypeCount();
        }

        @SuppressWarnings("unchecked")
		@Override
        public View getView(int position, View v, ViewGroup arg2) {
            ViewHolderT Holder = null;

            if (v == null) {
            	int layoutId = GetLayoutId(position);
                // is view type dependent
            	v = mLayoutInflater.inflate(layoutId, null);
                // each inflated view has its own holder
            	Holder = CreateNewHolder(v);
            	// add holder for future use
            	v.setTag(Holder);
            } 
            else 
            {
            	Holder = (ViewHolderT) v.getTag();
            	// A recycled view without a tag gets a fresh holder and keeps it from then on.
            	if (Holder==null)
            	{
            		Holder = CreateNewHolder(v);
            		v.setTag(Holder);
            	}

            }

            DispHolder(position,Holder);
            
            return v;
        }
	};
	
	
	
	
	public void notifyDataSetChanged()
	{
		adapter.notifyDataSetChanged();
	}
}
