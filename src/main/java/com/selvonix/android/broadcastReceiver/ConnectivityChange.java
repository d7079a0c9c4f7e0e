package com.selvonix.android.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.selvonix.android.activities.SplashActivity;

/**
 * Registered by SplashActivity while the content package downloads. When the connection is lost
 * the download is cancelled, which shows the "no wifi" message. The context handed to onReceive
 * is the activity that registered the receiver.
 */
public class ConnectivityChange extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
			((SplashActivity) context).cancelDownloader();
		}
	}

}
