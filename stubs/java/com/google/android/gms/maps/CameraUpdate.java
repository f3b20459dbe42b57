// Stand-in for Google Maps Android API v2's com.google.android.gms.maps.CameraUpdate: a change of
// the camera's centre and zoom, applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	private final LatLng mTarget;
	private final float mZoom;
	private final LatLngBounds mBounds;
	private final int mPadding;

	/**
	 * A null target keeps the centre, a NaN zoom keeps the zoom; bounds, when given, set both.
	 */
	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		mTarget = target;
		mZoom = zoom;
		mBounds = bounds;
		mPadding = padding;
	}

	CameraPosition apply(CameraPosition current, int width, int height, float density) {
		LatLng target = mTarget != null ? mTarget : current.target;
		float zoom = Float.isNaN(mZoom) ? current.zoom : mZoom;
		if (mBounds != null) {
			double west = GoogleMap.worldX(mBounds.southwest.longitude);
			double east = GoogleMap.worldX(mBounds.northeast.longitude);
			double north = GoogleMap.worldY(mBounds.northeast.latitude);
			double south = GoogleMap.worldY(mBounds.southwest.latitude);
			target = GoogleMap.fromWorld((west + east) / 2, (north + south) / 2);
			// Unlike the real map, an unmeasured map keeps its zoom instead of throwing.
			if (width > 0 && height > 0) {
				double scale = GoogleMap.TILE_SIZE_DP * density;
				double zoomX = (width - 2.0 * mPadding) / Math.max((east - west) * scale, 1e-9);
				double zoomY = (height - 2.0 * mPadding) / Math.max((south - north) * scale, 1e-9);
				zoom = (float) (Math.log(Math.min(zoomX, zoomY)) / Math.log(2));
			}
		}
		return CameraPosition.builder().target(target).zoom(zoom).build();
	}
}
