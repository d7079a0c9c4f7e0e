// Stand-in for Google Play services' MarkerOptions: a builder for GoogleMap.addMarker.
package com.google.android.gms.maps.model;

public class MarkerOptions {

	/**
	 * Marker reads these fields directly; unlike Play services, the stub has no getters such as
	 * getPosition or getTitle.
	 */
	LatLng mPosition;
	String mTitle;
	String mSnippet;
	BitmapDescriptor mIcon;
	boolean mDraggable = false;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		mSnippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		mDraggable = draggable;
		return this;
	}
}
