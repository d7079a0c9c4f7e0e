// Stand-in for Google Play services' Projection: converts between LatLng and screen pixels for
// one camera position and view size, with the Web Mercator projection: the world is 256 pixels
// wide at zoom 0 and doubles with each zoom level, and the camera target is the view's centre.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {

	private final double mWorldSize;
	private final double mCentreX;
	private final double mCentreY;
	private final int mWidth;
	private final int mHeight;

	Projection(CameraPosition camera, int width, int height) {
		mWorldSize = 256 * Math.pow(2, camera.zoom);
		mCentreX = worldX(camera.target);
		mCentreY = worldY(camera.target);
		mWidth = width;
		mHeight = height;
	}

	// Position on the world square, from 0 at longitude -180 (or the top) to 1.
	private static double worldX(LatLng location) {
		return (location.longitude + 180) / 360;
	}

	private static double worldY(LatLng location) {
		double sin = Math.sin(Math.toRadians(location.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	public Point toScreenLocation(LatLng location) {
		double x = (worldX(location) - mCentreX) * mWorldSize + mWidth / 2.0;
		double y = (worldY(location) - mCentreY) * mWorldSize + mHeight / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		return fromScreen(point.x, point.y);
	}

	LatLng fromScreen(double x, double y) {
		double worldX = mCentreX + (x - mWidth / 2.0) / mWorldSize;
		double worldY = mCentreY + (y - mHeight / 2.0) / mWorldSize;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
		return new LatLng(latitude, worldX * 360 - 180);
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(fromScreen(0, 0), fromScreen(mWidth, mHeight));
	}
}
