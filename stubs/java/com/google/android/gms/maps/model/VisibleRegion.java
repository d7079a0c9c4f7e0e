// Stand-in for Google Play services' VisibleRegion: the top-left (farLeft) and bottom-right
// (nearRight) corners of what the map shows.
package com.google.android.gms.maps.model;

public class VisibleRegion {

	public final LatLng farLeft;
	public final LatLng nearRight;

	public VisibleRegion(LatLng farLeft, LatLng nearRight) {
		this.farLeft = farLeft;
		this.nearRight = nearRight;
	}
}
