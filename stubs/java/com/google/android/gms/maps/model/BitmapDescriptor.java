// Stand-in for Google Play services' BitmapDescriptor: keeps what a marker icon was made from
// (a drawable resource, a bitmap or a default-marker hue). The stand-in draws no icons.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	private final int mResourceId;
	private final Bitmap mBitmap;
	private final float mHue;

	BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
		mResourceId = resourceId;
		mBitmap = bitmap;
		mHue = hue;
	}
}
