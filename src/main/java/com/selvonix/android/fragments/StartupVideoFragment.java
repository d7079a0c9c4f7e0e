/*
 * Plays a startup video from external storage in a VideoView and, when playback completes, asks
 * the hosting FirstLevelActivity to close this fragment. onCreateView builds the file path from
 * the external storage root, then either a local media folder or the app's Android/data media
 * folder, and finally the video file name from resources. The player is set up only when
 * mStartupVideoUrl is not empty, and that value comes from the constructor or from saved state.
 */
package com.selvonix.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.activities.FirstLevelActivity;
import com.selvonix.android.core.Utility;

import java.io.File;

@SuppressLint("ValidFragment")
public class StartupVideoFragment extends BaseFragment {

	Context mContext;
	BaseActivity mBaseActivity;
	VideoView mVideoView;
	/**
	 * Read only as the gate for starting playback and kept across recreation; the file name
	 * appended to the path is read from resources again.
	 */
	String mStartupVideoUrl;
	
	public StartupVideoFragment() {}
	
	public StartupVideoFragment(Context context) 
	{
		mContext = context;
		mStartupVideoUrl = mContext.getResources().getString(R.string.startup_video_url);
	}
	
	/**
	 * The context is held only by this instance, so a recreated fragment gets it back in
	 * onCreateView from the activity.
	 */
	public static StartupVideoFragment newInstance(Context context) {
		return new StartupVideoFragment(context); 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreation runs only the no-argument constructor, so the video comes back from the saved
		// state.
		if (savedInstanceState != null)
			mStartupVideoUrl = savedInstanceState.getString("startupVideoUrl");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("startupVideoUrl", mStartupVideoUrl);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		mBaseActivity = (BaseActivity)getActivity();
		
		// Null after recreation, because only the no-argument constructor ran.
		if(mContext == null)
			mContext = this.getActivity().getApplicationContext();
		
		getGuideVerdiActionBar().setTitle((mContext.getResources().getString(R.string.app_name)));
		
		View view = inflater.inflate(R.layout.startup_video, null);
		
		
		
		if(!TextUtils.isEmpty(mStartupVideoUrl))
		{
			mVideoView = (VideoView)view.findViewById(R.id.videoView);
			String videoPath = "";
			
			String app_customization_local_media_storage = getResources().getString(
					R.string.app_customization_local_media_storage);
			String app_customization_name = getResources().getString(
					R.string.app_customization_name);

			// With storage root R and media folder M this gives R/M/, and the name is appended
			// after it; the other branch gives R/Android/data/<package>/<customization
			// name>/media/.
			if (Utility.manageAppWithNoExpansionFile()) 
			{
				videoPath += Environment.getExternalStorageDirectory() + "/"
						+ app_customization_local_media_storage + "/";
			} 
			else 
			{
				videoPath += Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator
						+ "Android/data/"
						+ mContext.getPackageName()
						+ "/"
						+ app_customization_name
						+ "/media/";
			}
			
			videoPath += getResources().getString(R.string.startup_video_url);
	         
			mVideoView.setVideoURI(Uri.parse(videoPath));
			mVideoView.setMediaController (new MediaController(mBaseActivity));
			mVideoView.requestFocus();
			mVideoView.start();
			
			
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
			{
				@Override
				public void onCompletion(MediaPlayer mp) 
				{
					// The cast requires the host to be a FirstLevelActivity; any other host would
					// throw ClassCastException here.
					FirstLevelActivity fla = (FirstLevelActivity)getActivity();
					fla.closeStartupVideoFragment();
				}
			});
			
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() 
			{
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) 
				{
					// Returning false leaves the error unhandled, so VideoView falls back to its
					// own error handling.
					return false;
				}
			});
		}
		
		return view;
	}

}
