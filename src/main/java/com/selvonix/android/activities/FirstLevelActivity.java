/*
 * Hosts a screen that, at creation, either plays a startup video found in local media storage or
 * shows a DummyMappaFragment, with a MenuFragment behind a sliding menu and, on tablets, also in a
 * fixed side panel. The startupVideoRunned flag is saved with the instance state so that a
 * recreated activity skips the video. Pressing back during the video, or calling
 * closeStartupVideoFragment, swaps in a DummyMappaFragment and brings back the action bar and
 * loading overlay. hackTheMap calls loadGuide on the menu fragment after a delay. onStart and
 * onStop report the activity to EasyTracker.
 */
package com.selvonix.android.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.slidingmenu.lib.SlidingMenu;
import com.selvonix.android.R;
import com.selvonix.android.core.Utility;
import com.selvonix.android.fragments.BaseFragment;
import com.selvonix.android.fragments.DummyMappaFragment;
import com.selvonix.android.fragments.MenuFragment;
import com.selvonix.android.fragments.StartupVideoFragment;

import java.io.File;

public class FirstLevelActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing null instead of the saved bundle stops the framework from restoring the previous
		// fragments, so the content chosen below is always added fresh; the flag is read from
		// savedInstanceState by hand.
		super.onCreate(null);

		mContext = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

		if (savedInstanceState != null)
			startupVideoRunned = savedInstanceState.getBoolean("startupVideoRunned", false);

		String mediaExpansionFile = "";
		String localMediaFolder = getResources().getString(R.string.app_customization_local_media_storage);
		String appName = getResources().getString(R.string.app_customization_name);
		
		// Both branches end in a separator because checkIfVideoExists appends the video file name
		// directly, e.g. <external storage>/Android/data/<package>/<appName>/media/ plus the name.
		if (Utility.manageAppWithNoExpansionFile()) 
			mediaExpansionFile += Environment.getExternalStorageDirectory() + "/" + localMediaFolder + "/";
		else 
			mediaExpansionFile += Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator 
							+ "Android/data/" + mContext.getPackageName() + "/" + appName + "/media/";

		// The video plays once: a recreated activity that already showed it goes to the map.
		playVideo = !startupVideoRunned && checkIfVideoExists(mediaExpansionFile);
		// Sets the flag as soon as the video is chosen, so onSaveInstanceState stores true even if
		// the video never finishes.
		startupVideoRunned |= playVideo;

		if (playVideo) {
			mContent = StartupVideoFragment.newInstance(this);
		} else {
			mContent = new DummyMappaFragment(this);
		}

		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();

		FragmentManager fm = getSupportFragmentManager();
		mf = (MenuFragment) fm.findFragmentById(R.id.menu_frame);

		setContentView(R.layout.content_frame_loading);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
		mLoading = (RelativeLayout) findViewById(R.id.loading);

		// While the video plays, the action bar is hidden and the loading overlay removed at once;
		// onBackPressed relies on isVideoPlaying to close the video.
		if (playVideo) {
			getSupportActionBar().hide();
			isVideoPlaying = true;
			removeLoading();
		}

		// On phones a swipe anywhere opens the sliding menu; the tablet branch below turns this
		// off because the menu is always visible there.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		mFrameMenuTablet = (FrameLayout) findViewById(R.id.tabletMenu);

		if (Utility.isTablet(this)) {
			mFrameMenuTablet.setVisibility(View.VISIBLE);
			getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(getResources().getColor(R.color.detail_text_title)));
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setCustomView(R.layout.tablet_status_bar);
			getSupportFragmentManager().beginTransaction().replace(R.id.tabletMenu, new MenuFragment()).commit();
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

	}

	/**
	 * Returns false when the startup_video_url resource is empty, or when no file exists at the
	 * folder path followed by that name.
	 */
	boolean checkIfVideoExists(String pPath) {
		boolean exists = false;

		if (!getResources().getString(R.string.startup_video_url).equals("")) {
			String path = pPath + getResources().getString(R.string.startup_video_url);
			File f = new File(path);
			if (f.exists()) {
				exists = true;
			}
		}

		return exists;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mContent must be a BaseFragment, which holds for both fragment types chosen in onCreate,
		// or this cast throws.
		restoreActionBar(((BaseFragment) mContent).getGuideVerdiActionBar());
	}

	Handler mWaitingHandler = new Handler();

	public void hackTheMap() {
		mWaitingHandler.postDelayed(new Runnable() {
			public void run() {
				FragmentManager fm = getSupportFragmentManager();

				// The menu fragment is looked up again after the 2000 ms delay instead of reusing
				// mf; if none is attached, the activity closes.
				mf = (MenuFragment) fm.findFragmentById(R.id.menu_frame);

				if (mf != null) {
					mf.loadGuide();
				} else
					finish();
			}

		}, 2000L);

	}

	public void removeLoading() {
		mLoading.setVisibility(View.GONE);

	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reloads the panel width from resources so it follows the new configuration's dimension
		// value.
		ViewGroup.LayoutParams params = mFrameMenuTablet.getLayoutParams();
		params.width = getResources().getDimensionPixelSize(R.dimen.menuTabletWidth);
		mFrameMenuTablet.setLayoutParams(params);
	}

	boolean isVideoPlaying = false;

	boolean playVideo = false;

	MenuFragment mf = null;

	FrameLayout mFrameMenuTablet;

	RelativeLayout mLoading;

	RelativeLayout mVideoContainer;

	Context mContext;

	VideoView mVideoView;

	boolean startupVideoRunned;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("startupVideoRunned", startupVideoRunned);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// While the video is showing, back replaces it with the DummyMappaFragment instead of
		// leaving the activity.
		if (isVideoPlaying)
			closeStartupVideoFragment();
		else {

			super.onBackPressed();
		}
	}

	public void closeStartupVideoFragment() {
		getSupportActionBar().show();
		isVideoPlaying = false;
		// The loading overlay is shown again here; it stays until removeLoading is called.
		mLoading.setVisibility(View.VISIBLE);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new DummyMappaFragment(this))
				.commit();
	}

	@Override public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

}
