/*
 * Feeds a sticky-header list of routes. setItems stores the caller's list, records whether
 * distances show, rebuilds the section labels from each route's alphabetical section index and
 * then notifies the list. getView fills a recycled row through a ViewHolder and loads the route's
 * image through the shared ImageLoader. getHeaderView and getHeaderId group rows by the first
 * character of the section index, and the SectionIndexer methods map that same character between
 * fast-scroll sections and list positions, so a sticky header changes wherever that character
 * changes between neighbouring rows.
 */
package com.selvonix.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selvonix.android.R;
import com.selvonix.android.models.DummyRoute;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Flat list of routes with sticky alphabetical headers and fast-scroll sections. Sorted by
 * distance, every route is in the "#" section and its row shows the distance.
 */
public class DummyRouteAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	/**
	 * Set by setItems; while false the distance view of every row is hidden.
	 */
	boolean mShowDistance = false;
	LayoutInflater inflater;
	/**
	 * The distinct first characters of the section indexes, one string each, in order of first
	 * appearance; a character's index in this list is its fast-scroll section number.
	 */
	ArrayList<String> sections;
	/**
	 * setItems replaces this reference with the caller's list, so the adapter reads that list
	 * directly.
	 */
	List<DummyRoute> mDummyRoutes;
	ImageLoader mImageLoader;
	DisplayImageOptions uilOptions;
	String mAppCustomizationName = "";

	public DummyRouteAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		sections = new ArrayList<String>();
		mDummyRoutes = new ArrayList<DummyRoute>();
		mImageLoader = ImageLoader.getInstance();
		// Disk cache, RGB_565 at two bytes a pixel against four for ARGB_8888, corners rounded by
		// 5 px, a stub while loading and the placeholder logo for an empty or failed image.
		uilOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.bkg_grid_tile_fake)
				.showImageForEmptyUri(R.drawable.placeholder_logo)
				.showImageOnFail(R.drawable.placeholder_logo)
				.displayer(new RoundedBitmapDisplayer(5))
				.build();
		// Folder name under the app's external data directory that holds local media; getView
		// builds file URLs with it.
		mAppCustomizationName = context.getResources().getString(R.string.app_customization_name);
	}

	@Override
	public int getCount() {
		return mDummyRoutes.size();
	}

	@Override
	public Object getItem(int position) {
		return mDummyRoutes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final DummyRoute dummyRoute = mDummyRoutes.get(position);
		ViewHolder holder;

		// Only a freshly inflated row looks up its views; a recycled row reuses the holder kept in
		// its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_row, parent, false);
			holder.imgList = (ImageView) convertView.findViewById(R.id.imgList);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
			holder.txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtTitle.setText(dummyRoute.getName());
		holder.txtDescription.setText(dummyRoute.getSynopsis());

		if(mShowDistance){
			holder.txtDistance.setVisibility(View.VISIBLE);
			// The value is printed with String.valueOf as stored, so a distance of 2.5 shows as
			// "2.5 Km".
			holder.txtDistance.setText(String.valueOf(dummyRoute.getDistance()) + " Km");
		} else {
			holder.txtDistance.setVisibility(View.GONE);
		}

		// As in DummyElementAdapter, a media name containing "http" is a URL, any other one a file
		// in the app's external media folder.
		String url = dummyRoute.getMediaName();
		if(!url.contains("http")){
			url = "file:///" + Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/data/" + convertView.getContext().getPackageName() + "/"+mAppCustomizationName+"/media/"+url;
		}
		mImageLoader.displayImage(url, holder.imgList, uilOptions);

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Header views are recycled like rows; only their text changes.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.generic_list_header, parent, false);
		}

		// The "#" section shows a blank header.
		String headerText = mDummyRoutes.get(position).getAlphabeticalSectionIndex().substring(0, 1);
		if(headerText.equals("#")){
			headerText = " ";
		}

		((TextView) convertView.findViewById(R.id.text)).setText(headerText);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The first char widens to its code as the id, so rows sharing a first character share a
		// header; "Bosco" and "Bagno" both give 'B', code 66.
		return mDummyRoutes.get(position).getAlphabeticalSectionIndex().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Clamps the section into 0..size-1, negatives to 0 and too large values to the last
		// section, then returns the first row whose index starts with that section's character, or
		// 0 when none does.
		int newResult = 0;
		if (section >= sections.size()) {
			newResult = sections.size() - 1;
		} else if (section > 0) {
			newResult = section;
		}
		char sectionChar = sections.get(newResult).charAt(0);
		for(int i=0; i<mDummyRoutes.size();i++){
			if(sectionChar == mDummyRoutes.get(i).getAlphabeticalSectionIndex().charAt(0)){
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Clamps the position the same way, then looks up that row's first character in sections.
		int newResult = 0;
		if (position >= mDummyRoutes.size()) {
			newResult = mDummyRoutes.size() - 1;
		} else if (position > 0) {
			newResult = position;
		}

		return sections.indexOf(""+mDummyRoutes.get(newResult).getAlphabeticalSectionIndex().charAt(0));
	}

	@Override
	public Object[] getSections() {
		// A String array, so the fast-scroll overlay shows each character as its label.
		return sections.toArray(new String[sections.size()]);
	}

	/**
	 * A new list always goes through here, so sections match the new rows before the list redraws.
	 */
	public void setItems(List<DummyRoute> pDummyRoutes, boolean pShowDistance){
		this.mDummyRoutes = pDummyRoutes;
		this.mShowDistance = pShowDistance;
		// The sections are the distinct first characters, in order of first appearance.
		sections.clear();
		for(DummyRoute dummyRoute : mDummyRoutes){
			// contains is a linear scan over sections; rows starting A, B, A give sections [A, B].
			if(!(sections.contains(""+dummyRoute.getAlphabeticalSectionIndex().charAt(0)))){
				sections.add(""+dummyRoute.getAlphabeticalSectionIndex().charAt(0));
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Without the flag, distances are hidden.
	 */
	public void setItems(List<DummyRoute> pDummyRoutes){
		setItems(pDummyRoutes, false);
	}

	/**
	 * The four row views, looked up once and stored in the row's tag.
	 */
	class ViewHolder {
		ImageView imgList;
		TextView txtTitle;
		TextView txtDescription;
		TextView txtDistance;
	}

}
