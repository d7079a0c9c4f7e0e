package com.selvonix.android.ar.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A point of interest shown on the augmented reality screen: a symbol with its name and distance
 * below it, in the marker's color.
 */
public abstract class Marker {

	protected String mName;
	protected double mLatitude;
	protected double mLongitude;
	protected double mAltitude;
	protected int mColor;

	// Constructor
	public Marker(String name, double latitude, double longitude, double altitude, int color) {
		mName = name;
		mLatitude = latitude;
		mLongitude = longitude;
		mAltitude = altitude;
		mColor = color;
	}

	// Methods
	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/**
	 * Draws the symbol centred on x, y and the name and distance below it. The paint's text size
	 * sets the line height; its color is set to the marker's color.
	 */
	public void draw(Canvas canvas, float x, float y, String distance, Paint paint) {
		paint.setColor(mColor);
		float bottom = drawSymbol(canvas, x, y, paint);
		canvas.drawText(mName, x, bottom + paint.getTextSize(), paint);
		canvas.drawText(distance, x, bottom + 2 * paint.getTextSize(), paint);
	}

	/**
	 * Draws the symbol centred on x, y and returns its bottom edge.
	 */
	protected abstract float drawSymbol(Canvas canvas, float x, float y, Paint paint);

}
