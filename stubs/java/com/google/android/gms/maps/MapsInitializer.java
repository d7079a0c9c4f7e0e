// Stand-in for Google Play services' MapsInitializer. The stand-in maps need nothing loaded, so
// initialize does nothing and never throws.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public class MapsInitializer {

	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
	}
}
