// Stand-in for Google Play services' MapView: an empty view holding a GoogleMap. Its size is the
// map's size, and touches on it tap, pan or drag that map: a tap is a press and release that
// stays within the touch slop, a drag is a move that starts on a draggable marker after the
// long-press timeout, and any other move pans.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {

	private final GoogleMap mMap;
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mMoved;
	private Marker mDragged;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMap = new GoogleMap(this);
	}

	public GoogleMap getMap() {
		return mMap;
	}

	// The lifecycle calls have nothing to start or stop in the stand-in.

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = event.getX();
				mDownY = mLastY = event.getY();
				mMoved = false;
				mDragged = null;
				break;

			case MotionEvent.ACTION_MOVE:
				if (!mMoved) {
					if (Math.hypot(event.getX() - mDownX, event.getY() - mDownY) < ViewConfiguration.get(getContext()).getScaledTouchSlop())
						break;
					mMoved = true;
					if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout())
						mDragged = mMap.startDrag(mDownX, mDownY);
				}
				if (mDragged != null)
					mMap.drag(mDragged, event.getX(), event.getY());
				else
					mMap.pan(event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
				break;

			case MotionEvent.ACTION_UP:
				if (mDragged != null)
					mMap.endDrag(mDragged);
				else if (!mMoved)
					mMap.tap(event.getX(), event.getY());
				break;
		}
		return true;
	}
}
