/*
 * Plays a startup video from external storage in a VideoView and closes the activity once playback
 * ends. Utility.manageAppWithNoExpansionFile picks the folder. It is either a configured local
 * media folder at the storage root, or a media folder named after the app customization under
 * Android/data and the package name.
 */
package com.selvonix.android.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selvonix.android.R;
import com.selvonix.android.core.Utility;

import java.io.File;

public class StartupVideoActivity extends Activity{

	Handler mWaitingHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startup_video);
		VideoView mVideoView = (VideoView)findViewById(R.id.videoView);
		String url = "";
		String localMediaFolder = getResources().getString(R.string.app_customization_local_media_storage);
		String appCustomizationName = getResources().getString(R.string.app_customization_name);
		// Both folder forms end with "/", so the file name from startup_video_url is appended
		// directly when the URI is built.
		if(Utility.manageAppWithNoExpansionFile()){
			url += Environment.getExternalStorageDirectory()+"/"+localMediaFolder+"/";
		}else{
			url += Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/data/" + getPackageName() + "/"+appCustomizationName+"/media/";
		}
		mVideoView.setVideoURI(Uri.parse(url+getResources().getString(R.string.startup_video_url)));
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.requestFocus();
		mVideoView.start();
		// Finishing on completion means the screen lasts only as long as the video plays.
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				StartupVideoActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
