package com.selvonix.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvonix.android.R;
import com.selvonix.android.models.DummyEditorialSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * The editorial sheets of a guide entry, one name per row, in the guide's own row layout.
 */
public class DummyEditorialSheetAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<DummyEditorialSheet> mDummyEditorialSheets;

	public DummyEditorialSheetAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mDummyEditorialSheets = new ArrayList<DummyEditorialSheet>();
	}

	@Override
	public int getCount() {
		return mDummyEditorialSheets.size();
	}

	@Override
	public Object getItem(int position) {
		return mDummyEditorialSheets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.guide_row, parent, false);
			// Like the guide's entries below the first level, the rows have no icon.
			convertView.findViewById(R.id.imgNode).setVisibility(View.GONE);
		}

		((TextView) convertView.findViewById(R.id.txtNode)).setText(mDummyEditorialSheets.get(position).getName());

		return convertView;
	}

	public void setItems(List<DummyEditorialSheet> pDummyEditorialSheets) {
		mDummyEditorialSheets = pDummyEditorialSheets;
		notifyDataSetChanged();
	}

}
