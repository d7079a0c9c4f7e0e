/*
 * Lists tipologies as guide rows, each with the launcher icon and the tipology's description. Rows
 * come from the list last given to setMenus, which also replaces the context used for the icon and
 * asks attached views to redraw.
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
import com.selvonix.android.models.Tipology;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapterTipology extends BaseAdapter {
	
	public List<Tipology> tipology = new ArrayList<Tipology> ();
	private LayoutInflater mInflater;
	int menuType;
	protected Context context;

	public GuideAdapterTipology(Context context) { 
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.tipology.size();
	}

	@Override
	public Object getItem(int position) {
		return this.tipology.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because getItem returns entries of the tipology list and nothing else.
		Tipology m = (Tipology) getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.guide_row, null);
		}

		((ImageView)convertView.findViewById(R.id.imgNode)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
		((TextView)convertView.findViewById(R.id.txtNode)).setText(m.getDescription());

		return convertView;
	}

	/**
	 * Call this on the UI thread, because notifyDataSetChanged makes the attached views read the
	 * new list.
	 */
	public void setMenus(List<Tipology> menus, Context ctx) {
		this.tipology = menus;
		this.context = ctx;
		this.notifyDataSetChanged();
	}

}
