/*
 * Shows each RSS article's title in a list_row row; setItems swaps in the caller's list and
 * notifies the list, which then calls getCount and getView again.
 */
package com.selvonix.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvonix.android.R;
import com.selvonix.android.models.RssArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles of the RSS feed, one title per row.
 */
public class RssAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Starts empty, so getCount is 0 before setItems.
	 */
	List<RssArticle> mArticles;

	public RssAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mArticles = new ArrayList<RssArticle>();
	}

	@Override
	public int getCount() {
		return mArticles.size();
	}

	@Override
	public Object getItem(int position) {
		return mArticles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row only has its title replaced; no other view of list_row is set here.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.list_row, parent, false);

		((TextView) convertView.findViewById(R.id.txtTitle)).setText(mArticles.get(position).getTitle());

		return convertView;
	}

	public void setItems(List<RssArticle> pArticles) {
		mArticles = pArticles;
		notifyDataSetChanged();
	}

}
