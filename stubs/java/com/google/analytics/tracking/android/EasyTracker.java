// Stand-in for Google Analytics' EasyTracker: one shared tracker whose activity start and stop
// reports go nowhere.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static final EasyTracker sInstance = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return sInstance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
