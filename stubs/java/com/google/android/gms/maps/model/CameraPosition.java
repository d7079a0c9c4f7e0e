// Stand-in for Google Play services' CameraPosition: where the camera looks and at what zoom.
// Tilt and bearing are not kept: the stand-in map is always flat and north up.
package com.google.android.gms.maps.model;

public class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
	}
}
