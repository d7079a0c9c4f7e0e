/*
 * Lists points of interest in a sticky-header list with one header per first character of each
 * element's alphabetical section index, and exposes the same characters as fast-scroll sections.
 * setItems stores the list and derives the sections from it in order of first appearance, and the
 * header and section lookups depend on that step. getView fills each recycled row with a name, a
 * typology, an optional address and an image loaded through the shared ImageLoader. Sponsored rows
 * load a media image and carry a "macrotipologyId#advertisement" tag. The static listener parses
 * that tag to fall back to the typology drawable when loading fails or yields no bitmap.
 */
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
import com.selvonix.android.models.Media;
import com.selvonix.android.models.PdiDetailElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PdiDetailElementAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {
	
	class ViewHolder {
		ImageView imgList;
		TextView txtTitle;
		TextView txtTipology;
		TextView txtDescription;
	}

	class HeaderViewHolder {
		TextView text;
	}

	LayoutInflater inflater;

	/**
	 * Distinct one-character strings, each the first character of some element's section index, in
	 * the order setItems first met them; indexes into this list are the section numbers.
	 */
	ArrayList<String> sections;

	List<PdiDetailElement> mPdiDetailElements;

	ImageLoader mImageLoader;

	DisplayImageOptions uilOptions;

	ImageLoadingListener mAnimateFirstListener;

	public PdiDetailElementAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		sections = new ArrayList<>();
		mPdiDetailElements = new ArrayList<PdiDetailElement>();
		mImageLoader = ImageLoader.getInstance();
		// Images are cached on disk and drawn with corners rounded by 5 pixels.
		uilOptions = new DisplayImageOptions.Builder().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(5)).build();
		mAnimateFirstListener = new AnimateFirstDisplayListener();
	}

	@Override
	public int getCount() {
		return mPdiDetailElements.size();
	}

	@Override
	public Object getItem(int position) {
		return mPdiDetailElements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PdiDetailElement pdiDetailElement = mPdiDetailElements
				.get(position);
		ViewHolder holder;
		// Views are looked up once per inflated row and then reused through the tag when the list
		// recycles convertView.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.list_row, parent, false);
			holder.imgList = (ImageView) convertView
					.findViewById(R.id.imgList);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.txtTitle);
			holder.txtTipology = (TextView) convertView
					.findViewById(R.id.txtTipology);
			holder.txtDescription = (TextView) convertView
					.findViewById(R.id.txtDescription);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtTitle.setText(pdiDetailElement.getBaseElement().getName());
		holder.txtTipology.setText(pdiDetailElement.getBaseElement()
				.getTipology().getDescription());
		// The address line is shown only when place details exist and Utility yields a non-empty
		// address; otherwise it is collapsed so it takes no space.
		if (pdiDetailElement.getBaseElement().getPlaceDetailElement() != null) {
			String address = Utility.getAddressFromPdi(pdiDetailElement);
			if (!TextUtils.isEmpty(address)) {
				holder.txtDescription.setText(address);
				holder.txtDescription.setVisibility(View.VISIBLE);
			} else {
				holder.txtDescription.setVisibility(View.GONE);
			}
		} else {
			holder.txtDescription.setVisibility(View.GONE);
		}
		// The macrotypology of the first typology item picks the fallback icon; the pair is
		// encoded as, for example, 12#1 for id 12 with advertisement 1.
		int macrotipologyId = pdiDetailElement.getBaseElement().getTipology()
				.getItems().get(0).getMacrotipology().getIdmacrotipology();
		int advertisement = pdiDetailElement.getBaseElement()
				.getAdvertisement();
		String macrotipologyIdAdvertisement = macrotipologyId + "#" + advertisement;
		String url = "";
		// Sponsored rows show the first non-null media image; if none is found, url stays empty.
		if(pdiDetailElement.getBaseElement().getSponsored()==1){
			ArrayList<Media> allMediaImages = new ArrayList<Media>();
			List<Media> allMedias = pdiDetailElement.getBaseElement().getMedias();
			if(allMedias != null && allMedias.size()>0){
				allMediaImages = Utility.getAllMediaImages(allMedias,convertView.getContext());
			}
			if(allMediaImages.size()>0){
				for(Media m:allMediaImages){
					if(m!=null){
						url = m.getMediaName();
						break;
					}
				}
			}
			holder.imgList.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Only sponsored rows set this tag here; the listener parses it to choose the fallback
			// drawable.
			holder.imgList.setTag(macrotipologyIdAdvertisement);
		} else {
			url = "drawable://"+Utility.getMacrotipologyDrawableIdentifier(convertView.getContext(), macrotipologyId, advertisement);
			holder.imgList.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			
		}
		mImageLoader.displayImage(url, holder.imgList, uilOptions,
				mAnimateFirstListener);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.generic_list_header,
					parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		String char_header = "";
		// Header text is the first character of the section index, matching getHeaderId, so rows
		// with the same initial share one header.
		char_header += mPdiDetailElements.get(position).getBaseElement()
				.getAlphabeticalSectionIndex().charAt(0);
		holder.text.setText(char_header);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The char widens to a long, so 'B' gives 66; every row with the same initial gets the
		// same id.
		return mPdiDetailElements.get(position).getBaseElement()
				.getAlphabeticalSectionIndex().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped to the nearest valid one, then the first element with
		// that initial is found; 0 is returned if none matches.
		if (section >= sections.size()) {
			section = sections.size() - 1;
		} else if (section < 0) {
			section = 0;
		}
		int position = 0;
		char char_section = sections.get(section).charAt(0);
		for (int i = 0; i < mPdiDetailElements.size(); i++) {
			if (char_section == mPdiDetailElements.get(i).getBaseElement()
					.getAlphabeticalSectionIndex().charAt(0)) {
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position >= mPdiDetailElements.size()) {
			position = mPdiDetailElements.size() - 1;
		} else if (position < 0) {
			position = 0;
		}
		// Returns the index in sections of the clamped position's initial, or -1 if indexOf does
		// not find it.
		return sections.indexOf(""
				+ mPdiDetailElements.get(position).getBaseElement()
						.getAlphabeticalSectionIndex().charAt(0));
	}

	@Override
	public Object[] getSections() {
		return sections.toArray(new String[sections.size()]);
	}

	public void setItems(List<PdiDetailElement> pPdiDetailElements) {
		this.mPdiDetailElements = pPdiDetailElements;
		sections.clear();
		// Sections are rebuilt from scratch, and contains keeps one entry per initial, so elements
		// starting A, A, B, A give sections A and B.
		for (PdiDetailElement pde : mPdiDetailElements) {
			if (!sections.contains(""
					+ pde.getBaseElement().getAlphabeticalSectionIndex()
							.charAt(0))) {
				sections.add(""
						+ pde.getBaseElement().getAlphabeticalSectionIndex()
								.charAt(0));
			}
		}
		notifyDataSetChanged();
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every adapter instance and loader thread shares one record
		 * of URIs already faded in; nothing here ever clears it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);

			ImageView imageView = (ImageView) view;
			// Relies on the id#advertisement tag set in getView: values[0] is the macrotypology id
			// and values[1] the advertisement value.
			String macrotipologyIdAdvertisement = (String) imageView.getTag();
			String[] values = macrotipologyIdAdvertisement.split("#");
			imageView.setImageResource(Utility.getMacrotipologyDrawableIdentifier(imageView.getContext(), Integer.parseInt(values[0]),Integer.parseInt(values[1])));
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			if (loadedImage != null) {
				// Only the first successful load of a URI fades in over 500 ms; later loads of the
				// same URI, such as when rows are recycled, appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			} else {
				// A load that completes without a bitmap falls back to the typology drawable,
				// centered without cropping like non-sponsored rows.
				String macrotipologyIdAdvertisement = (String) imageView.getTag();
				String[] values = macrotipologyIdAdvertisement.split("#");
				imageView.setImageResource(Utility.getMacrotipologyDrawableIdentifier(imageView.getContext(), Integer.parseInt(values[0]),Integer.parseInt(values[1])));
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
		}
	}
}
