/*
 * Renders guide menu entries either as grid cells or as list rows, a choice fixed at construction.
 * Each entry shows its description. Entries at level 1 also show an icon picked by their
 * macrotipology id: a landing-page drawable in grid mode and a plain one in list mode. setMenus
 * swaps in a new list and context and then triggers a redraw.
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
import com.selvonix.android.core.Utility;
import com.selvonix.android.models.GuideMenuType;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends BaseAdapter {
	
	public List<GuideMenuType> mGuideMenuType= new ArrayList<GuideMenuType> ();
	private LayoutInflater mInflater;
	int menuType;
	boolean mManageGridMode = false;
	protected Context mContext;

	public GuideAdapter(Context context, boolean pManageGridMode) { 
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mManageGridMode = pManageGridMode;
	}
	
	@Override
	public int getCount() {
		return mGuideMenuType.size();
	}

	@Override
	public Object getItem(int position) {
		return mGuideMenuType.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuideMenuType m = (GuideMenuType) getItem(position);
		if (convertView == null) {
			// mManageGridMode never changes after construction, so a recycled view always has the
			// layout of the current mode.
			if (mManageGridMode)
				convertView = mInflater.inflate(R.layout.guide_cell, null);
			else
				convertView = mInflater.inflate(R.layout.guide_row, null);
		}
		
		ImageView imgNode = ((ImageView)convertView.findViewById(R.id.imgNode));

		// The else branch must hide the icon, because a recycled view may still show the icon of
		// an earlier level-1 entry.
		if (m.getLevel() == 1) {
			imgNode.setVisibility(View.VISIBLE);					
			if (mManageGridMode)
				imgNode.setImageDrawable(Utility.getMacrotipologyLandingPageDrawable(mContext ,m.getMacrotipology().getIdmacrotipology() ));
			else
				imgNode.setImageDrawable(Utility.getMacrotipologyDrawable(mContext ,m.getMacrotipology().getIdmacrotipology(),0));
		}
		else
			imgNode.setVisibility(View.GONE);
		
		((TextView)convertView.findViewById(R.id.txtNode)).setText(m.getDescription());

		return convertView;
	}

	public void setMenus(List<GuideMenuType> menus, Context ctx) {
		mGuideMenuType = menus;
		mContext = ctx;
		this.notifyDataSetChanged();
	}

}
