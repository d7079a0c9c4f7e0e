// Stand-in for Google Play services' GooglePlayServicesUtil. The stand-in services are always
// there, so the check answers SUCCESS and no error ever needs a dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/**
	 * Answers null: this stand-in has no dialog that could resolve an error.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return null;
	}
}
