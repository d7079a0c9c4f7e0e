package com.selvonix.android.fragments;


import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.selvonix.android.AppTestCase;
import com.selvonix.android.R;
import com.selvonix.android.activities.FirstLevelActivity;


import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** What a user does on the map screen: the side menu, the action bar, taps and drags on the map. */
public class MapScreen {

	/** Side menu row 2, then waits for the map's first pins. */
	public static MappaFragment openMap(final FirstLevelActivity main) {
		AppTestCase.sideMenu(main, R.id.mn_item2);
		return waitForMap(main, null);
	}

	/** Waits until a map other than the given one is shown with its markers drawn. */
	public static MappaFragment waitForMap(final FirstLevelActivity main, final MappaFragment previous) {
		AppTestCase.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppTestCase.content(main) instanceof MappaFragment && AppTestCase.content(main) != previous
						&& !((MappaFragment) AppTestCase.content(main)).allMarkers.isEmpty();
			}
		});
		AppTestCase.hidesTheScreenBeneath(main);
		return (MappaFragment) AppTestCase.content(main);
	}

	/** Waits until a detail is shown with its title. */
	public static DetailFragment waitForDetail(final FirstLevelActivity main) {
		AppTestCase.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppTestCase.content(main) instanceof DetailFragment && ((DetailFragment) AppTestCase.content(main)).mHeader != null
						&& ((TextView) ((DetailFragment) AppTestCase.content(main)).mHeader.findViewById(R.id.title)).length() > 0;
			}
		});
		return (DetailFragment) AppTestCase.content(main);
	}

	/** The markers drawn with the given title. */
	public static List<Marker> markers(MappaFragment map, String title) {
		List<Marker> found = new ArrayList<Marker>();
		for (Marker marker : map.allMarkers)
			if (title.equals(marker.getTitle()))
				found.add(marker);
		return found;
	}

	/** A finger at x, y of the map: the activity hands the touch down through the fragment's views. */
	static void touch(MappaFragment map, long downTime, long time, int action, float x, float y) {
		int[] at = new int[2];
		map.mMapView.getLocationInWindow(at);
		map.getActivity().dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, at[0] + x, at[1] + y, 0));
		AppTestCase.idle();
		if (action == MotionEvent.ACTION_UP) {
			// the lifted finger reloads the pins a second later, on the fragment's timer thread
			final CountDownLatch reloaded = new CountDownLatch(1);
			map.mTimer.schedule(new TimerTask() {
				public void run() {
					reloaded.countDown();
				}
			}, 1001);
			try {
				reloaded.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			AppTestCase.awaitBackgroundWork();
		}
	}

	/** Taps at dp above the marker's point: about 20 is on its pin, about 70 on its info window. */
	public static void tap(MappaFragment map, Marker marker, int dp) {
		Point point = map.mMap.getProjection().toScreenLocation(marker.getPosition());
		float y = point.y - dp * map.getResources().getDisplayMetrics().density;
		long now = SystemClock.uptimeMillis();
		touch(map, now, now, MotionEvent.ACTION_DOWN, point.x, y);
		touch(map, now, now + 50, MotionEvent.ACTION_UP, point.x, y);
	}

	/** Presses on the marker's pin, holds it and drags it by dx, dy pixels. */
	public static void drag(MappaFragment map, Marker marker, float dx, float dy) {
		Point point = map.mMap.getProjection().toScreenLocation(marker.getPosition());
		float y = point.y - 20 * map.getResources().getDisplayMetrics().density;
		long now = SystemClock.uptimeMillis(), later = now + ViewConfiguration.getLongPressTimeout() + 100;
		touch(map, now, now, MotionEvent.ACTION_DOWN, point.x, y);
		touch(map, now, later, MotionEvent.ACTION_MOVE, point.x + dx, y + dy);
		touch(map, now, later + 50, MotionEvent.ACTION_UP, point.x + dx, y + dy);
	}
}
