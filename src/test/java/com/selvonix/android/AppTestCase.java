package com.selvonix.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.selvonix.android.activities.FirstLevelActivity;
import com.selvonix.android.activities.SplashActivity;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.fragments.GuideFragment;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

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

	public static Fragment content(FirstLevelActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}
}
