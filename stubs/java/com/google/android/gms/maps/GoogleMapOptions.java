// Stand-in for Google Play services' GoogleMapOptions: a builder of settings for a new map.
package com.google.android.gms.maps;

public class GoogleMapOptions {

	private boolean mZOrderOnTop = false;

	public GoogleMapOptions zOrderOnTop(boolean zOrderOnTop) {
		mZOrderOnTop = zOrderOnTop;
		return this;
	}
}
