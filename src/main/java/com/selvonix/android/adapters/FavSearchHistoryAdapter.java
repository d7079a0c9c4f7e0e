/*
 * Feeds a list view with saved search entries, one history_search_row per entry showing its text.
 * The caller supplies the list through setList, which also asks attached views to redraw, and the
 * count, items and rows are all read from that list.
 */
package com.selvonix.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvonix.android.R;
import com.selvonix.android.models.FavSearchHistory;

import java.util.List;

public class FavSearchHistoryAdapter extends BaseAdapter {
	
	private List<FavSearchHistory> mFavSearchHistory;
	private LayoutInflater mInflater;
	int menuType;

	public FavSearchHistoryAdapter(Context context) { 
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// No list exists until setList is called, so setList must run before the adapter is handed
		// to a view that asks for the count.
		return this.mFavSearchHistory.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mFavSearchHistory.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavSearchHistory m = (FavSearchHistory) getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.history_search_row, null);
		}
		
		TextView txtSearch = ((TextView)convertView.findViewById(R.id.txtSearch ));
		txtSearch.setText(m.getText());
		
		return convertView;
	}

	public void setList(List<FavSearchHistory> menus) {
		this.mFavSearchHistory = menus;
		this.notifyDataSetChanged();
	}

}
