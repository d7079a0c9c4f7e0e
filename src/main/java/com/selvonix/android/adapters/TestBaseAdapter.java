/*
 * Serves a fixed array of nine names to a sticky-header list: getView shows each name in the
 * platform's one-line row, getHeaderView shows its first letter, and getHeaderId gives that
 * letter's char code, so neighbouring names with the same letter share one header.
 */
package com.selvonix.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.selvonix.android.R;

/**
 * Demo list for TestListFragment: a few fixed names under a header for each first letter.
 */
public class TestBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	/**
	 * In alphabetical order, so names with the same first letter sit together, for example
	 * Caltanissetta and Catania under one "C" header.
	 */
	private final String[] mItems = {"Agrigento", "Caltanissetta", "Catania", "Enna", "Messina", "Palermo", "Ragusa", "Siracusa", "Trapani"};
	private LayoutInflater inflater;

	public TestBaseAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) convertView).setText(mItems[position]);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.generic_list_header, parent, false);
		((TextView) convertView.findViewById(R.id.text)).setText(mItems[position].substring(0, 1));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// "Catania" gives 'C', code 67, the same as "Caltanissetta", so both fall under one
		// header.
		return mItems[position].charAt(0);
	}

}
