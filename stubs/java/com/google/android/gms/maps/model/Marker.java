// Stand-in for Google Play services' Marker: a pin on a GoogleMap. It lives in its map's marker
// list until removed, and at most one marker of a map shows its info window.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

	private final List<Marker> mMarkers;
	private final String mId;
	private LatLng mPosition;
	private final String mTitle;
	private final String mSnippet;
	private boolean mDraggable;
	private boolean mInfoWindowShown = false;

	/**
	 * Made by GoogleMap.addMarker, which passes its own marker list.
	 */
	public Marker(List<Marker> markers, String id, MarkerOptions options) {
		mMarkers = markers;
		mId = id;
		mPosition = options.mPosition;
		mTitle = options.mTitle;
		mSnippet = options.mSnippet;
		mDraggable = options.mDraggable;
	}

	public String getId() {
		return mId;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public boolean isDraggable() {
		return mDraggable;
	}

	public void setDraggable(boolean draggable) {
		mDraggable = draggable;
	}

	public void showInfoWindow() {
		for (Marker marker : mMarkers)
			marker.mInfoWindowShown = false;
		mInfoWindowShown = true;
	}

	public void hideInfoWindow() {
		mInfoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return mInfoWindowShown;
	}

	public void remove() {
		mInfoWindowShown = false;
		mMarkers.remove(this);
	}
}
