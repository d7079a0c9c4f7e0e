/*
 * Tests SplashActivity's first and later starts, and the main screen's side menu. Several tests
 * call held() to divert AsyncTask work into a list, then runNext to run one task at a time on a
 * thread of its own. Between two tasks they change the file system, putting a directory or a named
 * pipe where the offline map is copied, so each installation step meets a chosen state.
 * loseConnection hands a no-connectivity broadcast to every receiver the application has
 * registered.
 */
package com.selvonix.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.selvonix.android.AppTestCase;
import com.selvonix.android.R;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.fragments.FavouritesFragment;
import com.selvonix.android.fragments.GuideFragment;
import com.selvonix.android.fragments.MappaFragment;
import com.selvonix.android.fragments.MyGuideFragment;
import com.selvonix.android.fragments.PhotoGalleryFragment;
import com.selvonix.android.fragments.RouteListFragment;
import com.selvonix.android.fragments.SearchFragment;
import com.selvonix.android.fragments.WebViewFragment;
import com.selvonix.android.models.FavMapFilter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTestCase {

	@Test
	public void firstRunInstallsTheContentAndShowsTheGuide() {
		// The first run leaves exactly one map filter preselected, with macrotipology id -999.
		FirstLevelActivity main = startApp();
		List<FavMapFilter> preselected = DatabaseManager.getInstance().getAllFavMapFilters();
		assertEquals(1, preselected.size());
		assertEquals(-999, preselected.get(0).getMacrotipologyId());
		ListView guide = (ListView) content(main).getView().findViewById(R.id.list_view);
		// the categories, and the RSS entry while the feed answers
		assertEquals(DatabaseManager.getInstance().getAllMacrotipology().size() + 1, guide.getAdapter().getCount());
		// Once the guide is listed, the loading view is gone.
		assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void laterStartsSkipTheDownload() {
		installContent();
		// On a second start the download step stays hidden, and next still reaches the main
		// screen; it would fail by timeout otherwise.
		Activity splash = splash().get();
		assertEquals(View.GONE, splash.findViewById(R.id.loadingStep1).getVisibility());
		next(splash, FirstLevelActivity.class);
	}

	@Test
	public void notEnoughSpaceSaysSoAndEnds() {
		// 100 MB free is not enough to install; the dialog quotes that figure, and its positive
		// button finishes the splash.
		setFreeMegabytes(100);
		Activity splash = splash().get();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("100"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void losingTheConnectionCancelsTheDownload() {
		Activity splash = splash().get();
		// The broadcast arrives while the first run's download is under way; afterwards the splash
		// must start no further activity.
		loseConnection(splash);
		assertEquals(splash.getString(R.string.installation_no_wifi),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		for (int i = 0; i < 30; i++)
			waitUntil(() -> true);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/** The connection goes during the download: the receiver gets the activity that registered it. */
	static void loseConnection(Activity splash) {
		// Each receiver is called directly with the splash as its context, as the system would
		// pass the registering activity.
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			receiver.getBroadcastReceiver().onReceive(splash, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
					.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		idle();
	}

	/** The app's background tasks wait in the list until the test runs them, one by one. */
	static List<Runnable> held() {
		// The returned list is the one the executor fills: each execute() only appends its
		// runnable, and nothing runs until runNext.
		List<Runnable> tasks = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		return tasks;
	}

	static void runNext(List<Runnable> tasks) throws InterruptedException {
		// remove(0) takes the oldest task and throws on an empty list. join keeps the test waiting
		// until the task ends off the main thread; results it posts wait in the main looper until
		// idle().
		Thread task = new Thread(tasks.remove(0));
		task.start();
		task.join();
	}

	/** Where the first run copies the offline map, in its folder. */
	static File mapFile(Activity splash) {
		// The parent folders are made so the test can place its own file, directory or pipe at the
		// map's path before the copy reaches it.
		File map = new File(Environment.getExternalStorageDirectory(), "Android/data/" + splash.getPackageName() + "/sicilia/map.mbtiles");
		map.getParentFile().mkdirs();
		return map;
	}

	@Test
	public void anOldExpansionFileAndALostDownloadLeaveTheDownloadForTheNextStart() throws Exception {
		// An expansion file of version 0 exists before the first run.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName() + "/main.0." + context.getPackageName() + ".obb");
		obb.getParentFile().mkdirs();
		obb.createNewFile();
		// held() keeps the download from ever running, so the lost connection lands on an
		// unfinished download.
		held();
		loseConnection(splash().get());
		// Losing the connection removes the expansion file, and a new splash shows the download
		// step again.
		assertFalse(obb.exists());
		assertEquals(View.VISIBLE, splash().get().findViewById(R.id.loadingStep1).getVisibility());
	}

	@Test
	public void aMapFileThatCannotBeWrittenLeavesTheInstallationUndone() throws Exception {
		List<Runnable> tasks = held();
		SplashActivity splash = splash().get();
		// The first task runs; a directory then takes the map's path, so the second task's copy
		// cannot write the file.
		runNext(tasks);
		assertTrue(mapFile(splash).mkdir());
		idle();
		runNext(tasks);
		// After the failure toast, the sleep and idle let the remaining posted work run. The
		// install is not recorded in preferences, and no further task was queued.
		waitUntil(() -> ShadowToast.showedToast(splash.getString(R.string.installation_failde)));
		Thread.sleep(100);
		idle();
		assertEquals(0, splash.getSharedPreferences("systemDefault", 0).getInt("expansionFileDelivered", 0));
		assertTrue(tasks.isEmpty());
	}

	@Test
	public void mapAndPhotosEndingTogetherCompleteTheInstallationOnce() throws Exception {
		List<Runnable> tasks = held();
		SplashActivity splash = splash().get();
		runNext(tasks);
		// the map's copy waits for the test to read it
		assertEquals(0, new ProcessBuilder("mkfifo", mapFile(splash).getPath()).start().waitFor());
		idle();
		runNext(tasks);
		// the photos' end waits in the main queue while the map's copy ends
		try (InputStream in = new FileInputStream(mapFile(splash))) {
			while (in.read(new byte[8192]) != -1);
		}
		// mStep4Complete is set by the app; the later sleep and idle run what both endings posted.
		// Exactly one task left in the list shows completion was handled once.
		while (!splash.mStep4Complete)
			Thread.sleep(10);
		Thread.sleep(100);
		idle();
		assertEquals(1, tasks.size());
	}

	@Test
	public void leavingDuringTheSplashTimeAndComingBackOpensTheMainScreen() {
		installContent();
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
		// Set before setup, so the splash waits a full minute.
		controller.get().minSplashTime = 60000;
		controller.setup();
		// A message with what 0 means the delayed step is pending; the activity is then left and
		// reopened, and a minute of looper time must still start the next activity.
		waitUntil(() -> controller.get().mWaitingHandler.hasMessages(0));
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void sideMenuOpensEachScreenAndHighlightsItsRow() {
		FirstLevelActivity main = startApp();
		Class<?>[] screens = { GuideFragment.class, MappaFragment.class, RouteListFragment.class, SearchFragment.class,
				FavouritesFragment.class, PhotoGalleryFragment.class, MyGuideFragment.class, WebViewFragment.class,
				WebViewFragment.class, WebViewFragment.class };
		int[] rows = { R.id.mn_item1, R.id.mn_item2, R.id.mn_item3, R.id.mn_item4, R.id.mn_item5, R.id.mn_item6,
				R.id.mn_item7, R.id.mn_item8, R.id.mn_item9, R.id.mn_item10 };
		// From the last row to the first: each pass opens the sliding menu, taps the row, and
		// checks the content frame's class and that the menu closed. Only the chosen row may have
		// a background that is not a ColorDrawable; rows 8 to 10 all show a WebViewFragment.
		for (int i = screens.length - 1; i >= 0; i--) {
			main.toggle();
			assertTrue(main.getSlidingMenu().isMenuShowing());
			main.findViewById(rows[i]).performClick();
			idle();
			assertEquals(screens[i], content(main).getClass());
			assertFalse(main.getSlidingMenu().isMenuShowing());
			for (int row : rows)
				assertEquals(row == rows[i], !(main.findViewById(row).getBackground() instanceof ColorDrawable));
		}
	}
}
