package com.selvonix.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selvonix.android.R;
import com.selvonix.android.core.Utility;
import com.selvonix.android.models.DummyElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DummyRouteStepAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	boolean mShowDistance = false;
	LayoutInflater inflater;
	/**
	 * Distinct first characters in the order they first appear in the list; a section number
	 * indexes this list.
	 */
	ArrayList<String> sections;
	List<DummyElement> mDummyPdis;
	ImageLoader mImageLoader;
	DisplayImageOptions uilOptions;
	ImageLoadingListener mAnimateFirstListener;

	public DummyRouteStepAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		sections = new ArrayList<String>();
		mDummyPdis = new ArrayList<DummyElement>();
		mImageLoader = ImageLoader.getInstance();
		// Only disc caching and corners of radius 5 px are set, with no stub or fallback images,
		// so failures are handled entirely by the listener.
		uilOptions = new DisplayImageOptions.Builder()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		mAnimateFirstListener = new AnimateFirstDisplayListener();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final DummyElement dummyPdi = mDummyPdis.get(position);
		ViewHolder holder;

		// A row is inflated only when no recycled view is offered; otherwise the holder comes from
		// the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_row, parent, false);
			holder.imgList = (ImageView) convertView.findViewById(R.id.imgList);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.txtTipology =(TextView) convertView.findViewById(R.id.txtTipology);
			holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
			holder.txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtTitle.setText(dummyPdi.getName());
		// The subtitle is the element's tipology name as stored.
		holder.txtTipology.setText(dummyPdi.getTipologyName());

		// The address shows only when both the original name and the derived address are
		// non-empty, and is hidden otherwise so recycled rows do not keep stale text.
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
			holder.txtDistance.setText(String.valueOf(dummyPdi.getDistance()) + " Km");
		} else {
			holder.txtDistance.setVisibility(View.GONE);
		}

		String url = "";
		int masterTipologyId = dummyPdi.getMacrotipologyId();
		int sponsored = dummyPdi.getAdvertisement();

		// For macrotipology 4 and advertisement 0 the tag is "4#0".
		String tag = masterTipologyId + "#" + sponsored;

		// The branch tests getSponsored, while the tag and the drawable use getAdvertisement.
		// Every row sets the tag, as the listener reads it for whichever load fails.
		holder.imgList.setTag(tag);
		if (dummyPdi.getSponsored() == 1 ){
			//sponsorizzati
			url = dummyPdi.getMediaName();
			holder.imgList.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			//non sponsorizzati, utilizzo le immagini del package
			url = "drawable://" + Utility.getMacrotipologyDrawableIdentifier(convertView.getContext(), masterTipologyId, sponsored);
			holder.imgList.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		mImageLoader.displayImage(url, holder.imgList, uilOptions, mAnimateFirstListener);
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
		// The header is the element's first section character, and an index equal to "#" is shown
		// as a space.
		if(mDummyPdis!=null && mDummyPdis.size()>0){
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
			// The id is the char value of the first character, so "M..." gives 77 and all rows
			// starting with M share one header.
			returnValue = mDummyPdis.get(position).getAlphabeticalSectionIndex().charAt(0);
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

	public void setItems(List<DummyElement> pDummyPdis, boolean pShowDistance){
		setPdis(pDummyPdis,pShowDistance);
	}

	public void setItems(List<DummyElement> pDummyPdis){
		setPdis(pDummyPdis,false);
	}

	/**
	 * The list must be non-null, as it is iterated at once. The caller's list is kept, not copied.
	 */
	private void setPdis(List<DummyElement> pDummyPdis, boolean pShowDistance){
		this.mDummyPdis = pDummyPdis;
		this.mShowDistance = pShowDistance;
		sections.clear();
		for(DummyElement dpdi : mDummyPdis){
			if(!(sections.contains(""+dpdi.getAlphabeticalSectionIndex().charAt(0)))){
				sections.add(""+dpdi.getAlphabeticalSectionIndex().charAt(0));
			}
		}

		DummyRouteStepAdapter.this.notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView imgList;
		TextView txtTitle;
		TextView txtTipology;
		TextView txtDescription;
		TextView txtDistance;
	}

	class HeaderViewHolder {
		TextView text;
	}

	/**
	 * This static URI list is separate from the one in the element adapter and shared by every
	 * instance of this adapter. Entries are never removed.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			ImageView imageView = (ImageView)  view;
			String tags = (String) imageView.getTag();
			String[] splitted = tags.split("#");
			imageView.setImageResource(Utility.getMacrotipologyDrawableIdentifier(imageView.getContext(), Integer.parseInt(splitted[0]), Integer.parseInt(splitted[1])));
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			// A completed load without a bitmap falls back to the packaged drawable named by the
			// tag and centers it inside the view.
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
}
