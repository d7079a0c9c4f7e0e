/*
 * Draws a marker's symbol as a bitmap centred on x, y, and Marker.draw writes the name and
 * distance under the bottom edge it returns.
 */
package com.selvonix.android.ar.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A marker whose symbol is an icon.
 */
public class IconMarker extends Marker {

	private Bitmap mIcon;

	// Constructor
	public IconMarker(String name, double latitude, double longitude, double altitude, int color,
			Bitmap icon) {
		super(name, latitude, longitude, altitude, color);
		mIcon = icon;
	}

	// Methods
	@Override
	protected float drawSymbol(Canvas canvas, float x, float y, Paint paint) {
		canvas.drawBitmap(mIcon, x - mIcon.getWidth() / 2f, y - mIcon.getHeight() / 2f, null);
		// For example a 40 px tall icon at y 100 returns 120.
		return y + mIcon.getHeight() / 2f;
	}

}
