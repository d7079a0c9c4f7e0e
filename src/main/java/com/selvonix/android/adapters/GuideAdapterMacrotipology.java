/*
 * Lists macrotipology entries as guide rows, each showing the same launcher icon and the entry's
 * description. setMenus replaces both the list and the context used to load that icon, then asks
 * attached views to redraw. Until it is called, the adapter shows the empty list it starts with.
 */
package com.selvonix.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvonix.android.R;
import com.selvonix.android.models.Macrotipology;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapterMacrotipology extends BaseAdapter {
	
	public List<Macrotipology> macrotipology = new ArrayList<Macrotipology> ();
	private LayoutInflater mInflater;
	int menuType;
	protected Context context;

	public GuideAdapterMacrotipology(Context context) { 
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.macrotipology.size();
	}

	@Override
	public Object getItem(int position) {
		return this.macrotipology.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are only positions, so they are not stable when setMenus swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Macrotipology m = (Macrotipology) getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.guide_row, null);
		}

		((ImageView)convertView.findViewById(R.id.imgNode)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
		((TextView)convertView.findViewById(R.id.txtNode)).setText(m.getDescription());

		return convertView;
	}

	public void setMenus(List<Macrotipology> menus, Context ctx) {
		this.macrotipology = menus;
		// getView loads the icon drawable through this new context from now on.
		this.context = ctx;
		this.notifyDataSetChanged();
	}

}
