/*
 * Shows a grid of gallery images and opens a detail page for the tapped one. onCreateView inflates
 * the layout and starts UpdateTask, which reads the gallery list from the database off the UI
 * thread. When it finishes it installs PhotoGalleryAdapter and this fragment as the click
 * listener. The adapter turns each media name into a remote or local file URL for ImageLoader, and
 * onItemClick maps the item's macrotipology id to a DetailFragment type before handing it to the
 * activity. mDummyPhotoGallery is the shared state: the background task writes it, and the adapter
 * and click handler read it.
 */
package com.selvonix.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.core.Utility;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.DummyPhotoGallery;

import java.io.File;
import java.util.List;

@SuppressLint("ValidFragment")
public class PhotoGalleryFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
	GridView                        mGrid;
	/**
	 * Assigned by PhotoGalleryAdapter's constructor and used by its getView to inflate tiles; the
	 * onCreateView parameter of the same name shadows it there.
	 */
	LayoutInflater                  inflater;
	/**
	 * Null until UpdateTask has run, which is why the adapter and click listener are installed
	 * only after the load succeeds.
	 */
	List<DummyPhotoGallery>         mDummyPhotoGallery;
	String              mAppCustomizationName = "";
	/**
	 * Directory under external storage root used for local images when
	 * Utility.manageAppWithNoExpansionFile() is true; mAppCustomizationName is used in the other
	 * layout.
	 */
	String         mAppCustomizationLocalMediaStorage = "";
	BaseActivity                mBaseActivity;
	Context mContext;
	public PhotoGalleryFragment(){}
	/**
	 * Resource strings are read once here; the no-argument constructor leaves both names empty and
	 * mContext null, and after recreation onCreate reads the names from the resources again.
	 */
	public PhotoGalleryFragment(Context context) {
		mContext					= context;
		mAppCustomizationName 		= context.getResources().getString(R.string.app_customization_name);
		mAppCustomizationLocalMediaStorage = context.getResources().getString(R.string.app_customization_local_media_storage);
		getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.menu_photo_gallery));
		getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_NONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a recreated instance reaches this with saved state; it came through the no-argument
		// constructor, which left both names empty.
		if (savedInstanceState != null) {
			mAppCustomizationName = getString(R.string.app_customization_name);
			mAppCustomizationLocalMediaStorage = getString(R.string.app_customization_local_media_storage);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mBaseActivity=(BaseActivity) getActivity();
		//recupero il context per evitare NPE	
		if(mContext==null){
			mContext = getActivity().getApplicationContext();
		}
		getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.menu_photo_gallery));

		View view = inflater.inflate(R.layout.photo_gallery, null);
		mGrid = (GridView) view.findViewById(R.id.grid);
		mBaseActivity.setOptionMenu(BaseActivity.MENU_NONE);
		// Runs asynchronously, so the grid is shown without an adapter until the database read
		// completes.
		new PhotoGalleryFragment.UpdateTask().execute();
		return view;
	}


	public class PhotoGalleryAdapter extends BaseAdapter {

		LayoutInflater mInflater;
		ImageLoader mImageLoader = ImageLoader.getInstance();
		/**
		 * RGB_565 uses 2 bytes per pixel instead of 4, a stub tile shows while loading, the
		 * placeholder logo covers empty URIs and failures, and results are cached on disc.
		 */
		DisplayImageOptions uilOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.showStubImage(R.drawable.bkg_grid_tile_fake)
		.showImageForEmptyUri(R.drawable.placeholder_logo)
		.showImageOnFail(R.drawable.placeholder_logo)
		.cacheOnDisc()
		.build();

		ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

		public PhotoGalleryAdapter(Context pContext)
		{
			 
			inflater = LayoutInflater.from(pContext);
		}

		@Override
		public int getCount() {

			return mDummyPhotoGallery.size();	
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled tiles are reused; only a missing view is inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.photo_gallery_tile, parent,false);

			}

			ImageView imgGrid = (ImageView) convertView.findViewById(R.id.image);
                        String url;
                        // A name containing "http" anywhere is used unchanged as a remote URL and
                        // gets no size suffix.
                        if (mDummyPhotoGallery.get(position).getMediaName()
                        .contains("http")) {
                        url = mDummyPhotoGallery.get(position).getMediaName();
                        
                } else {
                        // Two local layouts: the app's media folder directly under external
                        // storage, or Android/data/<package>/<customization name>/media/.
                        if (Utility.manageAppWithNoExpansionFile()) {
                        url = "file:///" + Environment.getExternalStorageDirectory()
                                        + "/" + mAppCustomizationLocalMediaStorage
                                        + "/";

                        } else {
                        url = "file:///"
                                        + Environment.getExternalStorageDirectory()
                                                        .getAbsolutePath()
                                        + File.separator + "Android/data/"
                                        + mContext.getPackageName()
                                        + "/"
                                        + mAppCustomizationName
                                        + "/media/";
                        }

			String mediaName = mDummyPhotoGallery.get(position).getMediaName();
			int ind = mediaName.lastIndexOf(".");
			if(ind >= 0 ){
				url += mediaName.substring(0, ind) + "_gallery@2x." + mediaName.substring(ind+1);
			}
			else {
				url += mediaName + "_gallery@2x.jpg";
			}
			}

			// Loads asynchronously into the tile; the listener runs when loading ends.
			mImageLoader.displayImage(url, imgGrid,uilOptions, mAnimateFirstListener);

			return convertView;
		}
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;

			// Each successful load fades the image in over 500 ms; a failed load leaves the
			// placeholder from the display options without animation.
			if (loadedImage != null) {
				FadeInBitmapDisplayer.animate(imageView,500 );
			}
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {


		// For a macrotipology id that the switch below does not match, for example 5 or 7, this
		// bare instance is what gets added.
		DetailFragment df = new DetailFragment();

		int elementId = mDummyPhotoGallery.get(position).getElementId();
		// Mapping: 0 is a ROUTE, 1 to 4, 8 and 9 are PDI, -1 is a PLACE and -2 is EDITORIAL.
		switch (mDummyPhotoGallery.get(position).getMacrotipologyId()){
		case 0:
			df = DetailFragment.newInstance(mContext, elementId, DetailFragment.DetailType.ROUTE);
			break;	
		case 1:
			df = DetailFragment.newInstance(mContext, elementId, DetailFragment.DetailType.PDI);
			break;
		case 2:
			df = DetailFragment.newInstance(mContext, elementId, DetailFragment.DetailType.PDI);
			break;
		case 3:
			df = DetailFragment.newInstance(mContext, elementId, DetailFragment.DetailType.PDI);
			break;
		case 4:
			df = DetailFragment.newInstance(mContext, elementId, DetailFragment.DetailType.PDI);
			break;
		case 8:
			df = DetailFragment.newInstance(mContext, elementId, DetailFragment.DetailType.PDI);
			break;
		case 9:
			df = DetailFragment.newInstance(mContext, elementId, DetailFragment.DetailType.PDI);
			break;
		case -1:
			df = DetailFragment.newInstance(mContext, elementId, DetailFragment.DetailType.PLACE);
			break;
		case -2:
			df = DetailFragment.newInstance(mContext, elementId, DetailFragment.DetailType.EDITORIAL);
			break;
		}
		mBaseActivity.addContent(df,0);

	}


	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Returning to this screen restores the action bar with no options menu.
		mBaseActivity.setOptionMenu(BaseActivity.MENU_NONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// mContext is set by onCreateView, which runs before onResume, so the title lookup has a
		// context.
		getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.menu_photo_gallery));
	}
	/**
	 * <p>An inner class AsyncTask that retrieves the Grid in a separate thread
	 * and then updates the UI with the results.</p>
	 * 
	 */
	class UpdateTask extends AsyncTask<Void,String,Boolean> { 

		Boolean result = true;

		@Override
		protected Boolean doInBackground(Void... unused) {

			try {
				mDummyPhotoGallery = DatabaseManager.getInstance().getAllDummyPhotoGallery();

			} catch (Exception e) {
				e.printStackTrace();
				// Any database exception is printed and reported as false so onPostExecute skips
				// setting up the grid.
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean pResult) {

			// On failure the grid stays without an adapter, so it shows nothing and ignores taps.
			if(pResult){
				mGrid.setAdapter(new PhotoGalleryAdapter(mContext));
				mGrid.setOnItemClickListener(PhotoGalleryFragment.this);
			}
		}
	}
}
