// Stand-in for Google Play services' GoogleMap: keeps the camera position, map type, markers,
// tile overlays and listeners of the map shown by a MapView, and calls the listeners when the
// code moves the camera or the user taps, pans or drags on the MapView. It draws nothing.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	// No icons are drawn, so every marker takes taps in a PIN_WIDTH by PIN_HEIGHT dp box standing
	// on its point, and its info window is an INFO_WIDTH by INFO_HEIGHT dp box just above that.
	private static final int PIN_WIDTH = 32;
	private static final int PIN_HEIGHT = 40;
	private static final int INFO_WIDTH = 200;
	private static final int INFO_HEIGHT = 60;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);
		void onMarkerDrag(Marker marker);
		void onMarkerDragEnd(Marker marker);
	}

	private final View mView;
	private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
	private int mMapType = MAP_TYPE_NORMAL;
	private boolean mMyLocationEnabled = false;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<TileOverlay> mTileOverlays = new ArrayList<TileOverlay>();
	private int mNextMarkerId = 0;
	private OnCameraChangeListener mOnCameraChangeListener;
	private OnMarkerClickListener mOnMarkerClickListener;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;
	private OnMarkerDragListener mOnMarkerDragListener;

	GoogleMap(View view) {
		mView = view;
	}

	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	/**
	 * As the map does, tells the camera-change listener after the move, from the main thread's queue.
	 */
	public void moveCamera(CameraUpdate update) {
		final CameraPosition position = mCameraPosition = update.mCameraPosition;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mOnCameraChangeListener != null)
					mOnCameraChangeListener.onCameraChange(position);
			}
		});
	}

	/**
	 * The stand-in does not animate: this is moveCamera.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * Uses the MapView's current size, so before layout the visible region is a single point.
	 */
	public Projection getProjection() {
		return new Projection(mCameraPosition, mView.getWidth(), mView.getHeight());
	}

	public int getMapType() {
		return mMapType;
	}

	public void setMapType(int type) {
		mMapType = type;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(mMarkers, "m" + mNextMarkerId++, options);
		mMarkers.add(marker);
		return marker;
	}

	public TileOverlay addTileOverlay(TileOverlayOptions options) {
		TileOverlay overlay = new TileOverlay(options.getTileProvider());
		mTileOverlays.add(overlay);
		return overlay;
	}

	/**
	 * Stand-in only: lets a test read the tiles of the overlays added.
	 */
	public List<TileOverlay> getTileOverlays() {
		return mTileOverlays;
	}

	/**
	 * Removes every marker and tile overlay.
	 */
	public void clear() {
		for (Marker marker : mMarkers)
			marker.hideInfoWindow();
		mMarkers.clear();
		mTileOverlays.clear();
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mOnCameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		mOnMarkerDragListener = listener;
	}

	// Touch handling, called by MapView with view coordinates.

	private boolean hits(Marker marker, float x, float y, int width, int height, int bottom) {
		Point point = getProjection().toScreenLocation(marker.getPosition());
		float density = mView.getResources().getDisplayMetrics().density;
		return Math.abs(x - point.x) <= width * density / 2
				&& y <= point.y - bottom * density && y >= point.y - (bottom + height) * density;
	}

	/**
	 * The last added marker whose box holds the point, or null.
	 */
	Marker markerAt(float x, float y) {
		for (int i = mMarkers.size() - 1; i >= 0; i--) {
			if (hits(mMarkers.get(i), x, y, PIN_WIDTH, PIN_HEIGHT, 0))
				return mMarkers.get(i);
		}
		return null;
	}

	/**
	 * A tap on the open info window clicks it. A tap on a marker clicks the marker and, unless
	 * the listener answers true, opens its info window and centres the camera on it. A tap
	 * elsewhere closes the open info window.
	 */
	void tap(float x, float y) {
		for (Marker marker : mMarkers) {
			if (marker.isInfoWindowShown() && hits(marker, x, y, INFO_WIDTH, INFO_HEIGHT, PIN_HEIGHT)) {
				if (mOnInfoWindowClickListener != null)
					mOnInfoWindowClickListener.onInfoWindowClick(marker);
				return;
			}
		}
		Marker marker = markerAt(x, y);
		if (marker == null) {
			for (Marker shown : mMarkers)
				shown.hideInfoWindow();
		}
		else if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
			marker.showInfoWindow();
			moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mCameraPosition.zoom));
		}
	}

	/**
	 * Moves the camera so the map follows a finger that moved by dx, dy pixels.
	 */
	void pan(float dx, float dy) {
		LatLng target = getProjection().fromScreen(mView.getWidth() / 2.0 - dx, mView.getHeight() / 2.0 - dy);
		moveCamera(CameraUpdateFactory.newLatLngZoom(target, mCameraPosition.zoom));
	}

	/**
	 * Picks up the draggable marker at the point, or answers null.
	 */
	Marker startDrag(float x, float y) {
		Marker marker = markerAt(x, y);
		if (marker == null || !marker.isDraggable())
			return null;
		if (mOnMarkerDragListener != null)
			mOnMarkerDragListener.onMarkerDragStart(marker);
		return marker;
	}

	void drag(Marker marker, float x, float y) {
		marker.setPosition(getProjection().fromScreen(x, y));
		if (mOnMarkerDragListener != null)
			mOnMarkerDragListener.onMarkerDrag(marker);
	}

	void endDrag(Marker marker) {
		if (mOnMarkerDragListener != null)
			mOnMarkerDragListener.onMarkerDragEnd(marker);
	}
}
