/*
 * Feeds a sticky-header list with the extra details of one item, one row per PdiExtraInfo, split
 * into a contacts group (full address, subway, the three phone kinds, email, web) and an
 * other-infos group. getView fills a recycled row either as a label and value pair or, for the
 * FLAGS entry, as up to five icons that show their flag name in a toast when tapped. getHeaderId
 * decides the group, and getHeaderView and getSectionForPosition reuse the same split. Data
 * arrives only through setPdiExtraInfos, which swaps the list and asks the list to redraw.
 */
package com.selvonix.android.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.selvonix.android.R;
import com.selvonix.android.core.Utility;
import com.selvonix.android.models.PdiExtraInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class PdiExtraInfoAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {
	
	private LayoutInflater inflater;
	/**
	 * Backing list that every position indexes directly; it starts empty and is replaced by
	 * reference in setPdiExtraInfos.
	 */
	private ArrayList<PdiExtraInfo> pdiExtraInfos;
	/**
	 * Section labels behind the SectionIndexer methods; this class creates it empty and only reads
	 * it.
	 */
	private ArrayList<String> sections;
	Context mContext;
	
	public PdiExtraInfoAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		pdiExtraInfos = new ArrayList<PdiExtraInfo>();
		sections = new ArrayList<String>();
	}
	
	@Override
	public int getCount() {
		return pdiExtraInfos.size();
	}

	@Override
	public Object getItem(int item) {
		return pdiExtraInfos.get(item);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids carry no identity across a new list from
		// setPdiExtraInfos.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Resources res = mContext.getResources();
		// Rows are recycled: a fresh view is inflated and its child views are cached in a
		// ViewHolder tag, and later calls reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.pdi_extra_info_row, parent, false);
			holder.txtValue = (TextView) convertView.findViewById(R.id.txtValue);
			holder.txtKey = (TextView) convertView.findViewById(R.id.txtKey);
			holder.firstRow = (LinearLayout) convertView.findViewById(R.id.firstRow);
			holder.secondRow = (LinearLayout) convertView.findViewById(R.id.secondRow);
			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			holder.img3 = (ImageView) convertView.findViewById(R.id.img3);
			holder.img4 = (ImageView) convertView.findViewById(R.id.img4);
			holder.img5 = (ImageView) convertView.findViewById(R.id.img5);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// Keys the switch below does not name leave this empty, so such a row shows a blank label
		// beside its value.
		String key = "";
		// Both rows get a visibility on every call, because a recycled view may last have shown
		// the other kind of entry.
		if (pdiExtraInfos.get(position).getKey().equals(PdiExtraInfo.KeyTypeEnum.FLAGS)) {
			holder.firstRow.setVisibility(View.GONE);
			holder.secondRow.setVisibility(View.VISIBLE);
		}
		else {
			holder.firstRow.setVisibility(View.VISIBLE);
			holder.secondRow.setVisibility(View.GONE);
		}
		switch (pdiExtraInfos.get(position).getKey()) {
			case FULLADDRESSWITHSTATE:
				key = res.getString(R.string.lbl_fulladdresswithstate);
				break;
			case SUBWAY:
				key = res.getString(R.string.lbl_subway);
				break;
			case PHONE:
				key = res.getString(R.string.lbl_phone);
				break;
			case MOBILEPHONE:
				key = res.getString(R.string.lbl_mobilephone);
				break;
			case OTHERPHONE:
				key = res.getString(R.string.lbl_otherphone);
				break;
			case EMAIL:
				key = res.getString(R.string.lbl_email);
				break;
			case WEB:
				key = res.getString(R.string.lbl_web);
				break;
			case TIMETABLE:
				key = res.getString(R.string.lbl_timetable);
				break;
			case CLOSINGDAY:
				key = res.getString(R.string.lbl_closingday);
				break;
			case VISITCONDITIONS:
				key = res.getString(R.string.lbl_visitconditions);
				break;
			case CHAIN:
				key = res.getString(R.string.lbl_chain);
				break;
			case SEASONAL:
				key = res.getString(R.string.lbl_seasonal);
				break;
			case ALLOWEDPETS:
				key = res.getString(R.string.lbl_allowedpets);
				break;
			case ROOMNUMBERS:
				key = res.getString(R.string.lbl_roomnumbers);
				break;
			case HOLIDAYCLOSING:
				key = res.getString(R.string.lbl_holidayclosing);
				break;
			case FLAGS:
				// All five icons are hidden and unhooked first, because a recycled row may still
				// hold icons and listeners from an entry with more flags.
				holder.img1.setVisibility(View.GONE);
				holder.img1.setOnClickListener(null);
				holder.img2.setVisibility(View.GONE);
				holder.img2.setOnClickListener(null);
				holder.img3.setVisibility(View.GONE);
				holder.img3.setOnClickListener(null);
				holder.img4.setVisibility(View.GONE);
				holder.img4.setOnClickListener(null);
				holder.img5.setVisibility(View.GONE);
				holder.img5.setOnClickListener(null);
				// Flags fill the icons in the map's iteration order, and imgCounter picks the
				// slot; with three flags img1 to img3 show and img4 and img5 stay hidden, and a
				// sixth or later flag falls into the default case and is not shown.
				Iterator<Map.Entry<Integer,String>> it = pdiExtraInfos.get(position).getFlags().entrySet().iterator();
				int imgCounter = 0;
				while (it.hasNext()) {
					Map.Entry<Integer,String> flag = it.next();
					imgCounter++;
					final Integer flagId = flag.getKey();
					final String flagName = flag.getValue();
					switch (imgCounter) {
						case 1:
							holder.img1.setVisibility(View.VISIBLE);
							holder.img1.setImageResource(Utility.getFlagDrawableIdentifier(mContext, flagId));
							// The flag name is kept as the view's tag, and each listener reads it
							// back from the tapped view to build the toast text.
							holder.img1.setTag(flagName);
							holder.img1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Toast.makeText(mContext, v.getTag().toString(), Toast.LENGTH_SHORT).show();
								}
							});
							break;
						case 2:
							holder.img2.setVisibility(View.VISIBLE);
							holder.img2.setImageResource(Utility.getFlagDrawableIdentifier(mContext, flagId));
							holder.img2.setTag(flagName);
							holder.img2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Toast.makeText(mContext, v.getTag().toString(), Toast.LENGTH_SHORT).show();
								}
							});
							break;
						case 3:
							holder.img3.setVisibility(View.VISIBLE);
							holder.img3.setImageResource(Utility.getFlagDrawableIdentifier(mContext, flagId));
							holder.img3.setTag(flagName);
							holder.img3.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Toast.makeText(mContext, v.getTag().toString(), Toast.LENGTH_SHORT).show();
								}
							});
							break;
						case 4:
							holder.img4.setVisibility(View.VISIBLE);
							holder.img4.setImageResource(Utility.getFlagDrawableIdentifier(mContext, flagId));
							holder.img4.setTag(flagName);
							holder.img4.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Toast.makeText(mContext, v.getTag().toString(), Toast.LENGTH_SHORT).show();
								}
							});
							break;
						case 5:
							holder.img5.setVisibility(View.VISIBLE);
							holder.img5.setImageResource(Utility.getFlagDrawableIdentifier(mContext, flagId));
							holder.img5.setTag(flagName);
							holder.img5.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Toast.makeText(mContext, v.getTag().toString(), Toast.LENGTH_SHORT).show();
								}
							});
							break;
						default:
							break;
					}
				}
				break;
			default:
				break;
		}
		// FLAGS rows skip the text fields because their first row is hidden.
		if (!pdiExtraInfos.get(position).getKey().equals(PdiExtraInfo.KeyTypeEnum.FLAGS)) {
			holder.txtKey.setText(key);
			holder.txtValue.setText(pdiExtraInfos.get(position).getValue());
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.generic_list_header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else
			holder = (HeaderViewHolder) convertView.getTag();
		String headerText;
		// The same seven contact keys as in getHeaderId choose the header text, so each header
		// title matches the group its id stands for.
		if (pdiExtraInfos.get(position).getKey() != PdiExtraInfo.KeyTypeEnum.FULLADDRESSWITHSTATE &&
				pdiExtraInfos.get(position).getKey() != PdiExtraInfo.KeyTypeEnum.SUBWAY &&
				pdiExtraInfos.get(position).getKey() != PdiExtraInfo.KeyTypeEnum.PHONE &&
				pdiExtraInfos.get(position).getKey() != PdiExtraInfo.KeyTypeEnum.MOBILEPHONE &&
				pdiExtraInfos.get(position).getKey() != PdiExtraInfo.KeyTypeEnum.OTHERPHONE &&
				pdiExtraInfos.get(position).getKey() != PdiExtraInfo.KeyTypeEnum.EMAIL &&
				pdiExtraInfos.get(position).getKey() != PdiExtraInfo.KeyTypeEnum.WEB)
			headerText = mContext.getResources().getString(R.string.lbl_detail_other_infos);
		else
			headerText = mContext.getResources().getString(R.string.lbl_detail_contacts);
		holder.text.setText(headerText);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Contact entries share header 0, all other entries header 1
		long returnValue;
		if (pdiExtraInfos.get(position).getKey() != PdiExtraInfo.KeyTypeEnum.FULLADDRESSWITHSTATE &&
				pdiExtraInfos.get(position).getKey() != PdiExtraInfo.KeyTypeEnum.SUBWAY &&
				pdiExtraInfos.get(position).getKey() != PdiExtraInfo.KeyTypeEnum.PHONE &&
				pdiExtraInfos.get(position).getKey() != PdiExtraInfo.KeyTypeEnum.MOBILEPHONE &&
				pdiExtraInfos.get(position).getKey() != PdiExtraInfo.KeyTypeEnum.OTHERPHONE &&
				pdiExtraInfos.get(position).getKey() != PdiExtraInfo.KeyTypeEnum.EMAIL &&
				pdiExtraInfos.get(position).getKey() != PdiExtraInfo.KeyTypeEnum.WEB)
			returnValue = 1;
		else
			returnValue = 0;
		// Only 0 or 1 is ever returned, so the list draws at most two distinct headers.
		return returnValue;
	}

	@Override
	public int getPositionForSection(int section) {
		// An out-of-range section is clamped into the list, so with two labels a request for
		// section 5 reads label 1 and a negative one reads label 0.
		if (section >= sections.size()) {
			section = sections.size() - 1;
		} else if (section < 0) {
			section = 0;
		}
		// The result is the constant 0 when the label equals the contacts string, ignoring case,
		// and 1 for any other label.
		return (sections.get(section).equalsIgnoreCase(mContext.getResources().getString(R.string.lbl_detail_contacts))) ? 0 : 1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The position is clamped the same way, so with four entries position 9 is read as 3 and
		// -2 as 0.
		if (position >= pdiExtraInfos.size()) {
			position = pdiExtraInfos.size() - 1;
		} else if (position < 0) {
			position = 0;
		}
		// The section number is the header id, 0 for contact entries and 1 for the rest.
		return (int) getHeaderId(position);	
	}

	@Override
	public Object[] getSections() {
		// The labels are copied into a new String array, so changing it does not touch the list.
		return sections.toArray(new String[sections.size()]);
	}
	
	public void setPdiExtraInfos (ArrayList<PdiExtraInfo> pPdiExtraInfo) {
		// The caller's list is kept, not copied, so later edits to it show up here and need
		// another notifyDataSetChanged to redraw.
		pdiExtraInfos = pPdiExtraInfo;
		notifyDataSetChanged();
	}
	
	/**
	 * Caches the header's title view inside its recycled header view.
	 */
	class HeaderViewHolder {
		TextView text;
	}
	/**
	 * Caches a row's children: the label and value for plain entries, the two row layouts whose
	 * visibility picks the entry kind, and the five flag icons.
	 */
	class ViewHolder {
		TextView txtKey;
		TextView txtValue;
		LinearLayout firstRow;
		LinearLayout secondRow;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		ImageView img5;
	}
}
