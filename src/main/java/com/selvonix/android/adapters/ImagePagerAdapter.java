/*
 * Pages through a list of image and video sources, one image layout per page, each loaded by
 * Universal Image Loader with a fade-in the first time its URI completes. instantiateItem turns
 * each entry into a URI. A YouTube entry goes through a template and shows a play icon, an http
 * entry is used as given, and any other entry is a local file name. A tap on a page either opens
 * the video or the gallery (in the detail screen) or toggles the gallery's extra views. Page
 * changes are forwarded to an optional underline indicator.
 */
package com.selvonix.android.adapters;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.selvonix.android.R;
import com.selvonix.android.activities.ImageGalleryActivity;
import com.selvonix.android.core.Utility;
import com.selvonix.android.models.BaseElement;
import com.selvonix.android.models.FavPin;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class ImagePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener  {

	/**
	 * When mImageDidas is set, it must hold a caption at each index of mUrls, because the gallery
	 * launch reads both lists by the same index.
	 */
	ArrayList<String> mUrls;
	ArrayList<String> mImageDidas;
	Context mContext;
	LayoutInflater mInflater;
	ImageLoader mImageLoader;
	DisplayImageOptions uilOptions;
	ImageLoadingListener mAnimateFirstListener;
	UnderlinePageIndicator mUnderlinePageIndicator = null;
	boolean isAdapterInDetailActivity = false;
	/**
	 * All page listeners share this flag, so the show/hide toggle alternates across pages rather
	 * than per page.
	 */
	boolean isActionBarVisible = true;
	boolean mManageUserPictures = false;
	boolean mIsTablet = false;
	BaseElement mBaseElement;
	FavPin mFavPin;
	String mAppCustomizationName = "";
	String mAppCustomizationLocalMediaStorage = "";
	 

	/**
	 * onPageScrolled and onPageSelected forward to this indicator. For those calls to arrive, the
	 * pager must register this adapter as its page-change listener.
	 */
	public void setViewPager(UnderlinePageIndicator pUnderlinePageIndicator) {
		this.mUnderlinePageIndicator = pUnderlinePageIndicator;
	}

	public ImagePagerAdapter() {

	}

	public ImagePagerAdapter(Context pContext) {
		mContext = pContext;
		mUrls = new ArrayList<String>();
		mImageLoader = ImageLoader.getInstance();
		// RGB_565 uses two bytes per pixel instead of four.
		uilOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		mAnimateFirstListener = new AnimateFirstDisplayListener();

		mIsTablet = Utility.isTablet(mContext); 

		mAppCustomizationName = pContext.getResources().getString(R.string.app_customization_name);
		mAppCustomizationLocalMediaStorage = pContext.getResources().getString(R.string.app_customization_local_media_storage);

	}
 
	public void setImagesUrl(ArrayList<String> imagesUrl) {
		mUrls = imagesUrl;
		notifyDataSetChanged();
	}

	public void setImageDidas(ArrayList<String> pImageDidas) {
		mImageDidas = pImageDidas;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		if (mInflater == null) {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} 
		View layout = mInflater.inflate(R.layout.image, null);
		String url = "";

		ImageView imgPager = (ImageView) layout.findViewById( R.id.image );
		if (isAdapterInDetailActivity)
			imgPager.setScaleType(ImageView.ScaleType.CENTER_CROP);

		ImageView imgYoutubeIcon = (ImageView) layout.findViewById( R.id.img_youtube_play );

		// The checks run in order. An entry containing youtube wins even if it also contains http,
		// and its URL is the template with #1# replaced by the extracted video id.
		if (mUrls.get(position).contains("youtube")) {

			imgYoutubeIcon.setVisibility(View.VISIBLE);

			url = mContext.getString(R.string.youtube_base_url)
					.replace("#1#", Utility.getYoutubeIdFromUrl(mUrls.get(position)));				 
		}
		else if (mUrls.get(position).contains("http")) {
			imgYoutubeIcon.setVisibility(View.GONE);
			url = mUrls.get(position);
		}
		else {
			imgYoutubeIcon.setVisibility(View.GONE);			
			// User pictures are used as complete paths. Only app media gets a prefix: either the
			// customised folder at the root of external storage or Android/data/<package>/<app
			// name>/media/.
			if (!mManageUserPictures) {
				if (Utility.manageAppWithNoExpansionFile()) 
					url += "file:///"+Environment.getExternalStorageDirectory()+"/"+mAppCustomizationLocalMediaStorage+"/";
				else {
					url += "file:///"+Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"Android/data/"+mContext.getPackageName()+ "/"+mAppCustomizationName+ "/media/";				
				}
			}			
			if (mIsTablet && !isAdapterInDetailActivity && !mManageUserPictures) {
				if (!mUrls.get(position).contains("@2x"))
					url += mUrls.get(position).replaceFirst("\\.(?=[^.]*$)", "@2x.");
				else 
					url += mUrls.get(position);
			}
			else
				url += mUrls.get(position);
		}
		 
		Log.v("imageLoader", "url: " + url);
		
		mImageLoader.displayImage(url, imgPager, uilOptions, mAnimateFirstListener);

		RelativeLayout imageContainer = (RelativeLayout) layout.findViewById( R.id.imageContainer );
		imageContainer.setOnClickListener(new CustomOnClickListener( position ));

		// The same view that was added must be returned, because isViewFromObject matches pages by
		// identity.
		container.addView(layout ); 

		return layout;
	}

	@SuppressLint("NewApi")
	private class CustomOnClickListener implements android.view.View.OnClickListener  {

		int mPosition;

		public CustomOnClickListener(int position) {
			mPosition = position;    	
		}

		@Override
		public void onClick(View v) {                

			// Outside the detail screen, the else branch casts the view's context to
			// ImageGalleryActivity, so the adapter must live in that activity.
			if (isAdapterInDetailActivity) {

				if (mUrls.get(mPosition).contains("youtube")) {

					String videoId = Utility.getYoutubeIdFromUrl(mUrls.get(mPosition));

					Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+videoId));
					intent.putExtra("VIDEO_ID", videoId);
					intent.putExtra("force_fullscreen",true);

					mContext.startActivity(intent);

				}
				else {

					Intent i = new Intent(mContext , ImageGalleryActivity.class);
					ArrayList<String> mUrlsIntent = new ArrayList<String>();
					ArrayList<String> mImageDidasIntent = new ArrayList<String>();

					// YouTube entries are left out of the gallery, so the tapped index drops by
					// one for each of them before it. With [video, a, b] and a tap on b at
					// position 2, the gallery opens at 1.
					int selectedItemPosition = mPosition;

					// Create intent arrays without youtube 
					for (int j=0; j<mUrls.size(); j++) {
						if (!mUrls.get(j).contains("youtube"))  {
							mUrlsIntent.add(mUrls.get(j));

							if (mImageDidas!=null)
								mImageDidasIntent.add(mImageDidas.get(j));
							else
								mImageDidasIntent.add("");
						}
						else  
							if (j<mPosition)
								selectedItemPosition--; 
					}

					// Without a base element, the favourite pin supplies the title and id, so one
					// of the two must be set before any tap. The unused id is sent as 0.
					if (mBaseElement==null) {

						i.putExtra("title", mFavPin.getPdiname());
						i.putExtra("favPinId", mFavPin.getId());
						i.putExtra("baseElementId", 0);
					}
					else {
						i.putExtra("title", mBaseElement.getName());
						i.putExtra("favPinId", 0);
						i.putExtra("baseElementId", mBaseElement.getId());
					}

					i.putExtra("position", selectedItemPosition);
					i.putExtra("images", mUrlsIntent);
					i.putExtra("didas", mImageDidasIntent);
					i.putExtra("manageUserPictures", mManageUserPictures);
					// From Jelly Bean on, the gallery opens with a scale-up from the tapped view
					// and a black thumbnail of its size. If building that thumbnail throws, for
					// example on a view of zero width, the plain launch is used.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {										

						try {
							Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
							bitmap.eraseColor(mContext.getResources().getColor(R.color.black));
							Bundle b = ActivityOptions.makeThumbnailScaleUpAnimation(v, bitmap, 0, 0).toBundle();

							mContext.startActivity(i, b);

						} catch (Exception e) {
							mContext.startActivity(i);
						}
					}
					else {
						mContext.startActivity(i);
					}
				}
			}	else {
				isActionBarVisible = !isActionBarVisible;
				ImageGalleryActivity activity = (ImageGalleryActivity) v.getContext();
				if (activity != null) {
					if (isActionBarVisible)
						activity.showExtra();
					else
						activity.hideExtra();
				}
			}
		}

	}

	@Override
	public int getCount() {		
		return mUrls == null ? 0 : mUrls.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == (View)object);
	}
	
	@Override
	public int getItemPosition(Object object) {
	    // POSITION_NONE makes the pager re-create every page on notifyDataSetChanged, so
	    // setImagesUrl shows the new list.
	    return POSITION_NONE;
	}


	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (mUnderlinePageIndicator != null)
			mUnderlinePageIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels); 		
	}

	@Override
	public void onPageSelected(int position) {	
		if (mUnderlinePageIndicator != null)			
			mUnderlinePageIndicator.onPageSelected(position); 		
	}
	 
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * The list is static, so displayed URIs are shared by all adapters, and only the first
		 * completion of each URI fades in over 500 ms.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves the URI unrecorded, so a later successful load can still fade
			// in.
			if (loadedImage == null) {
				return;
			}
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}

	public void setBaseElement(BaseElement pBaseElement) {
		mBaseElement = pBaseElement;
	}

	public void setFavPin(FavPin pFavPin) {
		mFavPin = pFavPin;
	}
	
	public void setAdapterInDetailActivity(boolean pValue) {
		isAdapterInDetailActivity = pValue;
	}

	public void setManageUserPictures(boolean mManageUserPictures) {
		this.mManageUserPictures = mManageUserPictures;
	}
}
