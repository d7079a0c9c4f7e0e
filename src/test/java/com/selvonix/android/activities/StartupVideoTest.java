/*
 * Tests the startup video the app plays when intro.mp4 lies in the content's media folder.
 * startWithVideo first runs a normal start to install the content, then creates the file and
 * starts again. The video is shown first as StartupVideoFragment, whose completion or the back key
 * leads to the guide, and separately as StartupVideoActivity, which finishes at the end.
 */
package com.selvonix.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.VideoView;

import com.selvonix.android.AppTestCase;
import com.selvonix.android.R;
import com.selvonix.android.fragments.DummyMappaFragment;
import com.selvonix.android.fragments.GuideFragment;
import com.selvonix.android.fragments.StartupVideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import java.io.FileOutputStream;

public class StartupVideoTest extends AppTestCase {

	/** Where the content package's media are (each test has its own storage). */
	static String video() {
		// The folder exists only after the content is installed, so callers run startApp first.
		return Environment.getExternalStorageDirectory() + "/Android/data/com.selvonix.android.sicilia/sicilia/media/intro.mp4";
	}

	/** A later start of the app with the video file in the content's media. */
	FirstLevelActivity startWithVideo() throws Exception {
		startApp();
		// An empty file is enough for the app to choose the video; the shadow player only records
		// the uri and its state.
		new FileOutputStream(video()).close();
		return next(splash().get(), FirstLevelActivity.class);
	}

	@Test
	public void theVideoComesFirstAndItsEndBringsTheGuide() throws Exception {
		FirstLevelActivity main = startWithVideo();
		StartupVideoFragment video = shown(main, StartupVideoFragment.class);
		// The action bar stays hidden while the video plays.
		assertFalse(main.getSupportActionBar().isShowing());
		ShadowVideoView player = shadowOf((VideoView) video.getView().findViewById(R.id.videoView));
		assertEquals(video(), player.getVideoURIString());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

		// Calling the completion listener ends the video; DummyMappaFragment comes into the frame
		// first, with the action bar back, and the guide follows.
		player.getOnCompletionListener().onCompletion(null);
		waitUntil(() -> content(main) instanceof DummyMappaFragment);
		assertTrue(main.getSupportActionBar().isShowing());
		shown(main, GuideFragment.class);
	}

	@Test
	public void backClosesTheVideo() throws Exception {
		FirstLevelActivity main = startWithVideo();
		shown(main, StartupVideoFragment.class);
		// Back closes the video into the guide rather than finishing the activity.
		main.onBackPressed();
		shown(main, GuideFragment.class);
		assertFalse(main.isFinishing());
	}

	@Test
	public void theVideoActivityPlaysTheFileAndFinishesAtItsEnd() throws Exception {
		startApp();
		new FileOutputStream(video()).close();
		StartupVideoActivity activity = Robolectric.setupActivity(StartupVideoActivity.class);
		ShadowVideoView player = shadowOf((VideoView) activity.findViewById(R.id.videoView));
		// Only the path's end is checked, since the activity builds the full uri itself.
		assertTrue(player.getVideoURIString(), player.getVideoURIString().endsWith("/sicilia/media/intro.mp4"));
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		player.getOnCompletionListener().onCompletion(null);
		assertTrue(activity.isFinishing());
	}
}
