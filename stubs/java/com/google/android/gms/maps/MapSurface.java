// Part of the Google Maps Android API v2 stand-in: the plain view that MapFragment and
// SupportMapFragment show. It draws only a background and hands taps and drags to its GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

final class MapSurface extends View {
	private static final int BACKGROUND_COLOR = 0xFFE8E4DC;

	private final GoogleMap mMap;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private float mLastY;
	private boolean mDragging;

	MapSurface(Context context) {
		super(context);
		setBackgroundColor(BACKGROUND_COLOR);
		mMap = new GoogleMap(this);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	GoogleMap getMap() {
		return mMap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// No gesture here changes the zoom, so unlike the real map a pinch or double tap does not
		// zoom.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = event.getX();
				mDownY = mLastY = event.getY();
				mDragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
					mDragging = true;
				}
				if (mDragging) {
					mMap.onDrag(event.getX() - mLastX, event.getY() - mLastY);
				}
				mLastX = event.getX();
				mLastY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				if (!mDragging) {
					mMap.onTap(event.getX(), event.getY());
					performClick();
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
