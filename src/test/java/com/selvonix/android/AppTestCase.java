package com.selvonix.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selvonix.android.activities.FirstLevelActivity;
import com.selvonix.android.activities.SplashActivity;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.fragments.GuideFragment;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The device as a phone gives it to the app (free space, a location near the sample content) and
 * the content server; startApp() runs the app from SplashActivity to the guide.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	public static final double LATITUDE = 37.8516, LONGITUDE = 15.2853;

	protected Context context;

	@Before
	public void setUpDevice() throws Exception {
		ContentServer.start();
		context = RuntimeEnvironment.getApplication();
		// one process per test: the singleton must not keep the previous test's files
		Field instance = DatabaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		setFreeMegabytes(4096);
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// a phone names its networks
		for (NetworkInfo info : connectivity.getAllNetworkInfo())
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(locationManager).setProviderEnabled(provider, true);
			Location location = new Location(provider);
			location.setLatitude(LATITUDE);
			location.setLongitude(LONGITUDE);
			location.setTime(System.currentTimeMillis());
			shadowOf(locationManager).simulateLocation(location);
		}
	}

	protected static void setFreeMegabytes(int megabytes) {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), megabytes * 256, megabytes * 256, megabytes * 256);
	}

	/** Runs the main looper (and the app's background tasks) until the condition holds. */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 120000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end)
					fail("timed out");
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the app's background work end, so that none of it reaches the next step or test. */
	@After
	public void settle() {
		awaitBackgroundWork();
	}

	public static void awaitBackgroundWork() {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		final Callable<Boolean> idle = () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
		// a serial task handed to an idle worker is neither active nor queued for a moment: idle twice
		waitUntil(() -> {
			if (!idle.call())
				return false;
			Thread.sleep(50);
			return idle.call();
		});
	}

	/** Runs the step and waits until the background work it starts has ended, its result still queued for the main thread. */
	public static void inBackground(Runnable step) {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long before = pool.getTaskCount();
		step.run();
		long end = System.currentTimeMillis() + 120000;
		try {
			while (pool.getTaskCount() == before || pool.getCompletedTaskCount() < pool.getTaskCount()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The phone's networks, all down. */
	protected void disconnect() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : connectivity.getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** SplashActivity to its next activity: the first run downloads and imports the content. */
	protected static ActivityController<SplashActivity> splash() {
		return Robolectric.buildActivity(SplashActivity.class).setup();
	}

	/** Starts the activity that the given one started, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(final Activity from, Class<T> type) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		return (T) Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The content installed by the app's first run, as SplashActivity leaves it. */
	protected static void installContent() {
		next(splash().get(), FirstLevelActivity.class);
	}

	/** The app from its launcher activity to the guide on the main screen. */
	protected FirstLevelActivity startApp() {
		return withGuide(next(splash().get(), FirstLevelActivity.class));
	}

	/** Waits until the main screen lists the guide. */
	protected static FirstLevelActivity withGuide(final FirstLevelActivity main) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				View guide = content(main) instanceof GuideFragment ? content(main).getView() : null;
				// a list on a phone, a grid on a tablet
				return guide != null && (((AdapterView<?>) guide.findViewById(R.id.list_view)).getAdapter() != null
						|| ((AdapterView<?>) guide.findViewById(R.id.grid)).getAdapter() != null);
			}
		});
		idle();
		return main;
	}

	/** Taps a row of the side menu and waits until the content changes. */
	public static void sideMenu(final FirstLevelActivity main, int rowId) {
		final Fragment before = content(main);
		main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView().findViewById(rowId).performClick();
		waitUntil(() -> content(main) != before);
	}

	/** Waits until a resumed fragment of the type fills the content frame with its view. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T shown(final FirstLevelActivity main, final Class<T> type) {
		waitUntil(() -> type.isInstance(content(main)) && content(main).isResumed() && content(main).getView() != null);
		idle();
		hidesTheScreenBeneath(main);
		return (T) content(main);
	}

	/** A screen stacked over another (addContent) draws an opaque root over it. */
	public static void hidesTheScreenBeneath(FirstLevelActivity main) {
		if (main.getSupportFragmentManager().getBackStackEntryCount() == 0)
			return;
		View root = content(main).getView();
		// the support library's frame around the fragment's layout
		if (root.getBackground() == null && root instanceof ViewGroup && ((ViewGroup) root).getChildCount() == 1)
			root = ((ViewGroup) root).getChildAt(0);
		Drawable background = root.getBackground();
		assertTrue(content(main) + " shows the screen beneath", background != null && background.getOpacity() == PixelFormat.OPAQUE);
	}

	/** Chooses an item of the action-bar (ABS) menu the activity shows now. */
	public static void menu(Activity activity, int id) {
		MenuBuilder menu = new MenuBuilder(activity);
		try {
			activity.getClass().getMethod("onPrepareOptionsMenu", Menu.class).invoke(activity, menu);
			MenuItem item = menu.findItem(id);
			assertNotNull("menu item shown", item);
			activity.getClass().getMethod("onOptionsItemSelected", MenuItem.class).invoke(activity, item);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		idle();
	}

	public static Fragment content(FirstLevelActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * The device's media scanner, which a file address handed to the camera goes through (an app
	 * built for Android before 11): it keeps the file's address.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
