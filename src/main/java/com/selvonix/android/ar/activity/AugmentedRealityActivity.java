package com.selvonix.android.ar.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import com.selvonix.android.R;
import com.selvonix.android.ar.data.LocalDataSource;
import com.selvonix.android.ar.ui.Marker;
import com.selvonix.android.core.Utility;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.DummyElement;

import java.util.List;

/**
 * Shows the points of interest of the map, with the saved filters, where their bearing from the
 * user's location falls for the direction the back of the device faces, held upright in portrait.
 * There is no camera preview: the markers are drawn over a plain background.
 */
public class AugmentedRealityActivity extends Activity implements SensorEventListener, LocationListener {

	/** Horizontal field of view of the screen, in degrees. */
	public static final float FIELD_OF_VIEW = 60f;

	SensorManager mSensorManager;
	LocationManager mLocationManager;
	MarkersView mMarkersView;

	List<Marker> mMarkers;
	Location mLocation = null;
	/** Direction the device faces, in degrees from north. */
	float mAzimuth = 0;

	float[] mGravity = null;
	float[] mGeomagnetic = null;
	float[] mRotation = new float[9];
	float[] mRemappedRotation = new float[9];
	float[] mOrientation = new float[3];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (DatabaseManager.getInstance() == null)
			DatabaseManager.init(this);
		// The same pins as the map with the saved filters, without its visible-region bounds.
		String whereCondition = Utility.checkNoCategorySelected(Utility
				.convertFiltersToWhereClauseAndSave(DatabaseManager.getInstance().getFilters(this), false));
		List<DummyElement> pins = DatabaseManager.getInstance().getAllDummyElementForMap(null, null,
				whereCondition);
		mMarkers = new LocalDataSource(this, pins).getMarkers();

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		mMarkersView = new MarkersView(this);
		setContentView(mMarkersView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_UI);

		// true limits the choice to enabled providers; with none enabled there is no location.
		String bestProvider = mLocationManager.getBestProvider(new Criteria(), true);
		if (bestProvider != null) {
			mLocationManager.requestLocationUpdates(bestProvider, 5000, 0, this);
			mLocation = mLocationManager.getLastKnownLocation(bestProvider);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
		mLocationManager.removeUpdates(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			mGravity = event.values.clone();
		} else {
			mGeomagnetic = event.values.clone();
		}
		if (mGravity != null && mGeomagnetic != null
				&& SensorManager.getRotationMatrix(mRotation, null, mGravity, mGeomagnetic)) {
			// Remapped so the azimuth is that of the back of the device held upright.
			SensorManager.remapCoordinateSystem(mRotation, SensorManager.AXIS_X, SensorManager.AXIS_Z,
					mRemappedRotation);
			SensorManager.getOrientation(mRemappedRotation, mOrientation);
			mAzimuth = (float) Math.toDegrees(mOrientation[0]);
			mMarkersView.invalidate();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onLocationChanged(Location location) {
		mLocation = location;
		mMarkersView.invalidate();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Distance in metres between two points.
	 */
	public static float distance(double fromLat, double fromLng, double toLat, double toLng) {
		float[] results = new float[1];
		Location.distanceBetween(fromLat, fromLng, toLat, toLng, results);
		return results[0];
	}

	/**
	 * Initial bearing from the first point to the second, in degrees east of true north (-180 to
	 * 180).
	 */
	public static float bearing(double fromLat, double fromLng, double toLat, double toLng) {
		float[] results = new float[2];
		Location.distanceBetween(fromLat, fromLng, toLat, toLng, results);
		return results[1];
	}

	/**
	 * Screen x of a bearing when the device faces azimuth and the screen spans fieldOfView degrees
	 * over width pixels: the centre for the azimuth itself, outside 0..width for bearings out of
	 * view. For example bearing 100, azimuth 90, field of view 60 and width 600 give 400.
	 */
	public static float screenX(float bearing, float azimuth, float fieldOfView, int width) {
		// The angle from the azimuth, brought into -180..180.
		float angle = (bearing - azimuth + 540) % 360 - 180;
		return width / 2f + angle / fieldOfView * width;
	}

	/**
	 * Draws every marker at the screen x of its bearing, in three rows so markers with close
	 * bearings stay apart.
	 */
	class MarkersView extends View {

		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public MarkersView(Context context) {
			super(context);
			setBackgroundColor(Color.GRAY);
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (mLocation == null) {
				mPaint.setColor(Color.WHITE);
				canvas.drawText(getResources().getString(R.string.ar_waiting_location), getWidth() / 2f,
						getHeight() / 2f, mPaint);
				return;
			}
			for (int i = 0; i < mMarkers.size(); i++) {
				Marker marker = mMarkers.get(i);
				float x = screenX(bearing(mLocation.getLatitude(), mLocation.getLongitude(),
						marker.getLatitude(), marker.getLongitude()), mAzimuth, FIELD_OF_VIEW, getWidth());
				float y = getHeight() / 2f + (i % 3 - 1) * getHeight() / 4f;
				float distance = distance(mLocation.getLatitude(), mLocation.getLongitude(),
						marker.getLatitude(), marker.getLongitude());
				// Kilometres with two decimals, as in the lists.
				marker.draw(canvas, x, y, String.valueOf(Math.round(distance / 10) / 100.0) + " Km", mPaint);
			}
		}
	}

}
