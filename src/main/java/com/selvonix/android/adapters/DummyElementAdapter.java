/*
 * Feeds DummyElement rows to a sticky-header list that also has an alphabetical section index.
 * setItems replaces the list and rebuilds sections from the first character of each element's
 * alphabetical section index. getHeaderId, getPositionForSection and getSectionForPosition all key
 * off that same character. getView fills a recycled row through a ViewHolder and picks one of four
 * images: a numbered route pin, a remote sponsored image, a packaged macrotipology drawable or a
 * media-storage image. Loaded images carry a "macrotipology#advertisement" tag that the shared
 * listener parses to fall back to the packaged drawable. In checkbox mode, rows whose positions
 * are in the selected list are highlighted; callers edit that list through getSelectedPositions.
 */
package com.selvonix.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selvonix.android.R;
import com.selvonix.android.core.Utility;
import com.selvonix.android.models.DummyElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DummyElementAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	/**
	 * Set only by setPdis; turns the "Km" distance text on for every row.
	 */
	boolean mShowDistance = false;
	/**
	 * In route mode, row images become numbered pins and every header shows one fixed label.
	 */
	boolean mIsRoute = false;
	LayoutInflater inflater;
	/**
	 * Distinct first characters in the order they first appear in the list; a section number is an
	 * index into this list.
	 */
	ArrayList<String> sections;
	List<DummyElement> mDummyPdis;
	ImageLoader mImageLoader;
	DisplayImageOptions uilOptions;
	/**
	 * Used for media-storage images when the macrotipology id is 0; unlike uilOptions it shows
	 * placeholder_logo for an empty URI or a failed load.
	 */
	DisplayImageOptions uilOptionsRoute;
	ImageLoadingListener mAnimateFirstListener;
	boolean showCheckbox = false;
	/**
	 * Holds adapter positions, not element ids, and the adapter itself only clears it, so
	 * replacing the items keeps old positions selected.
	 */
	List<Integer> mSelectedPositions;
	String mAppCustomizationName = "";

	public DummyElementAdapter(Context context) {
		initAdapter(context);
		this.mIsRoute = false;
	}
	
	public DummyElementAdapter(Context context, boolean pIsRoute) {
		initAdapter(context);
		this.mIsRoute = pIsRoute;
	}
	
	/**
	 * ImageLoader.getInstance returns the library's shared loader, which has to be configured with
	 * init before displayImage is called.
	 */
	private void initAdapter(Context context){
		inflater = LayoutInflater.from(context);
		sections = new ArrayList<String>();
		mDummyPdis = new ArrayList<DummyElement>();
		mImageLoader = ImageLoader.getInstance();
		// Sponsored images are scaled exactly to the view and given corners of radius 5 px; until
		// they load, the grid tile stub is shown.
		uilOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showStubImage(R.drawable.bkg_grid_tile_fake)
				.displayer(new RoundedBitmapDisplayer(5))
				.build();
		
		uilOptionsRoute = new DisplayImageOptions.Builder()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showStubImage(R.drawable.bkg_grid_tile_fake)
		.showImageForEmptyUri(R.drawable.placeholder_logo)
		.showImageOnFail(R.drawable.placeholder_logo) 
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		mAnimateFirstListener = new AnimateFirstDisplayListener();
		mSelectedPositions = new ArrayList<Integer>();
		mAppCustomizationName = context.getResources().getString(R.string.app_customization_name);
	}

	@Override
	public int getCount() {
		return mDummyPdis.size();
	}

	@Override
	public Object getItem(int position) {
		return mDummyPdis.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across setItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final DummyElement dummyPdi = mDummyPdis.get(position);
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_row, parent, false);
			holder.imgList = (ImageView) convertView.findViewById(R.id.imgList);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.txtTipology =(TextView) convertView.findViewById(R.id.txtTipology);
			holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
			holder.txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);
			holder.checkElementContainer = (RelativeLayout) convertView.findViewById(R.id.checkElementContainer);
			holder.imgCheck = (ImageView) convertView.findViewById(R.id.checkElement);
			holder.rlRow = (RelativeLayout) convertView.findViewById(R.id.row);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtTitle.setText(dummyPdi.getName());
		holder.txtTipology.setText(Utility.getSubTitle(dummyPdi,mIsRoute));

		// The address line shows only when both the original name and the derived address are
		// non-empty; otherwise it is hidden so a recycled row does not keep the previous address.
		if(!TextUtils.isEmpty(dummyPdi.getOriginalName())){
			String address = Utility.getAddressFromDummyPdi(dummyPdi);
			if(!TextUtils.isEmpty(address)){
				holder.txtDescription.setText(address);
				holder.txtDescription.setVisibility(View.VISIBLE);
			} else {
				holder.txtDescription.setVisibility(View.GONE);
			}
		} else {
			holder.txtDescription.setVisibility(View.GONE);
		}

		if(mShowDistance){
			holder.txtDistance.setVisibility(View.VISIBLE);
			// A distance of 2.5 is shown as "2.5 Km".
			holder.txtDistance.setText(String.valueOf(dummyPdi.getDistance()) + " Km");
		} else {
			holder.txtDistance.setVisibility(View.GONE);
		}

		int masterTipologyId = dummyPdi.getMacrotipologyId();
		int sponsored = dummyPdi.getAdvertisement();
		// For macrotipology 12 and advertisement 1 the tag is "12#1"; the listener splits on "#"
		// and parses both halves as ints.
		String imageTagAndDefaultImageId = masterTipologyId + "#" + sponsored;

		// A load still pending for the recycled row must not draw over the row's new image.
		mImageLoader.cancelDisplayTask(holder.imgList);
		// Route mode ignores the macrotipology and draws a pin labelled with the step index, e.g.
		// "3" for step 3.
		if(mIsRoute){
			holder.imgList.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.imgList.setImageBitmap(Utility.getPinWithText(convertView.getContext(), String.valueOf(dummyPdi.getRouteStepIndex())));
		} else if (masterTipologyId != 0){
			// Only an advertisement value of exactly 1 loads the remote media URL; any other value
			// uses the packaged drawable without the loader.
			if(sponsored == 1){
				//sponsorizzati
				String url = dummyPdi.getMediaName();
				holder.imgList.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.imgList.setTag(imageTagAndDefaultImageId);
				mImageLoader.displayImage(url, holder.imgList, uilOptions, mAnimateFirstListener);
			} else {
				//non sponsorizzati, utilizzo le immagini del package
				holder.imgList.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				holder.imgList.setImageResource(Utility.getMacrotipologyDrawableIdentifier(convertView.getContext(), masterTipologyId, sponsored));
			}
		} else {
			// Media names containing "http" are used as given; other names become a file URI under
			// Android/data, the package name, the customization name and "media". A null media
			// name leaves the URL empty, which uilOptionsRoute answers with placeholder_logo.
			try {
				//utilizzo come default l'immagine del POI nel media storage dell'app
				String url = "";
				if(dummyPdi.getMediaName() != null){
					if(dummyPdi.getMediaName().contains("http")){
						url = dummyPdi.getMediaName();
					} else {
						url = "file:///" + Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/data/" + convertView.getContext().getPackageName() + "/"+mAppCustomizationName+"/media/"+dummyPdi.getMediaName();
					}
				}
				holder.imgList.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.imgList.setTag(imageTagAndDefaultImageId);
				mImageLoader.displayImage(url, holder.imgList, uilOptionsRoute, mAnimateFirstListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(isShowCheckbox()){
			holder.checkElementContainer.setVisibility(View.VISIBLE);
			// position is boxed to an Integer, so contains matches by value against the stored
			// positions.
			if(mSelectedPositions.contains(position)){
				holder.imgCheck.setImageResource(R.drawable.icn_check_selected);
				holder.rlRow.setBackgroundColor(holder.rlRow.getContext().getResources().getColor(R.color.selector));
			} else {
				holder.imgCheck.setImageResource(R.drawable.icn_check);
				holder.rlRow.setBackgroundResource(holder.rlRow.getContext().getResources().getColor(android.R.color.transparent));
			}
		} else {
			holder.checkElementContainer.setVisibility(View.GONE);
			holder.rlRow.setBackgroundResource(holder.rlRow.getContext().getResources().getColor(android.R.color.transparent));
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
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		String headerText = "";
		if(mIsRoute){
			headerText = convertView.getContext().getString(R.string.lbl_cosa_vedere_visitare);
		} else if(mDummyPdis!=null && mDummyPdis.size()>0){
			if(mDummyPdis.get(position).getAlphabeticalSectionIndex().equalsIgnoreCase("#")){
				headerText += " ".charAt(0);
			} else {
				headerText += mDummyPdis.get(position).getAlphabeticalSectionIndex().charAt(0);
			}
		}

		holder.text.setText(headerText);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		long returnValue = 0;
		if(mDummyPdis!=null&&mDummyPdis.size()>0){
			try{
				returnValue = mDummyPdis.get(position).getAlphabeticalSectionIndex().charAt(0);
			}catch(Exception e){
				
			}
		
		}
		return returnValue;
	}

	@Override
	public int getPositionForSection(int section) {
		int newResult = 0;
		if (section >= sections.size()) {
			newResult = sections.size() - 1;
		} else if (section < 0) {
			newResult = 0;
		} else {
			newResult = section;
		}
		int position = 0;
		char sectionChar = sections.get(newResult).charAt(0);
		for(int i=0; i<mDummyPdis.size();i++){
			if(sectionChar == (mDummyPdis.get(i).getAlphabeticalSectionIndex().charAt(0))){
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		int newResult = 0;
		if (position >= mDummyPdis.size()) {
			newResult = mDummyPdis.size() - 1;
		} else if (position < 0) {
			newResult = 0;
		} else {
			newResult = position;
		}

		return sections.indexOf(""+mDummyPdis.get(newResult).getAlphabeticalSectionIndex().charAt(0));
	}

	@Override
	public Object[] getSections() {
		return sections.toArray(new String[sections.size()]);
	}

	/**
	 * The one-argument overload below always turns the distance text off.
	 */
	public void setItems(List<DummyElement> pDummyPdis, boolean pShowDistance){
		setPdis(pDummyPdis,pShowDistance);
	}

	public void setItems(List<DummyElement> pDummyPdis){
		setPdis(pDummyPdis,false);
	}

	/**
	 * The caller's list is kept, not copied. A null list is stored but leaves the sections and
	 * distance flag unchanged and sends no notification.
	 */
	private void setPdis(List<DummyElement> pDummyPdis, boolean pShowDistance){
		this.mDummyPdis = pDummyPdis;
		if(this.mDummyPdis!=null){
			this.mShowDistance = pShowDistance;
			sections.clear();
			for(DummyElement dpdi : mDummyPdis){
				if(!(sections.contains(""+dpdi.getAlphabeticalSectionIndex().charAt(0)))){
					sections.add(""+dpdi.getAlphabeticalSectionIndex().charAt(0));
				}
			}
			DummyElementAdapter.this.notifyDataSetChanged();
		}
	}

	/**
	 * Views of one row, cached in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView imgList;
		TextView txtTitle;
		TextView txtTipology;
		TextView txtDescription;
		TextView txtDistance;
		ImageView imgCheck;
		RelativeLayout checkElementContainer;
		RelativeLayout rlRow;
	}

	class HeaderViewHolder {
		TextView text;
	}

	/**
	 * The URI list is static, so it is shared by every instance of this adapter. URIs are added
	 * and never removed, so each URI fades in only on its first successful display in the process.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			ImageView imageView = (ImageView)  view;
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			String tags = (String) imageView.getTag();
			String[] splitted = tags.split("#");
			imageView.setImageResource(Utility.getMacrotipologyDrawableIdentifier(imageView.getContext(), Integer.parseInt(splitted[0]), Integer.parseInt(splitted[1])));
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			// A completed load without a bitmap gets the same packaged-drawable fallback as a
			// failed one.
			if(loadedImage!=null){
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			} else {
				ImageView imageformacrotipology = (ImageView)view;
				String tag = (String) imageformacrotipology.getTag();
				String[] splitted = tag.split("#");
				imageformacrotipology.setImageResource(Utility.getMacrotipologyDrawableIdentifier(imageformacrotipology.getContext(), Integer.parseInt(splitted[0]), Integer.parseInt(splitted[1])));
				imageformacrotipology.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
		}
	}

	public boolean isShowCheckbox() {
		return showCheckbox;
	}

	public void setShowCheckbox(boolean showCheckbox) {
		this.showCheckbox = showCheckbox;
	}

	/**
	 * Returns the live list. Callers add and remove positions here, and the highlight changes only
	 * when rows are bound again.
	 */
	public List<Integer> getSelectedPositions() {
		return mSelectedPositions;
	}
	
	public void clearSelectedPositions(){
		mSelectedPositions.clear();
	}

}
