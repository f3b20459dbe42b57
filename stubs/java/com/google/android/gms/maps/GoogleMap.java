// Stand-in for Google Maps Android API v2's com.google.android.gms.maps.GoogleMap (the Maps AAR
// needs the Play services app, which no machine here has): keeps the markers and the camera, and
// calls the camera-move and marker-click listeners. The view it belongs to draws no map; taps on
// it hit markers by their Web Mercator position, and drags move the camera.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	/** The width of the whole world at zoom 0, in dp. */
	static final int TILE_SIZE_DP = 256;
	private static final float MIN_ZOOM = 2f;
	private static final float MAX_ZOOM = 21f;
	/**
	 * Markers are hit within this radius of their position, not by their icon's bounds as on the
	 * real map.
	 */
	private static final int MARKER_HIT_RADIUS_DP = 24;

	public interface OnCameraMoveListener {
		void onCameraMove();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final View mView;
	private final UiSettings mUiSettings = new UiSettings();
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private CameraPosition mCameraPosition = CameraPosition.builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
	private boolean mMyLocationEnabled;
	private OnCameraMoveListener mOnCameraMoveListener;
	private OnMarkerClickListener mOnMarkerClickListener;

	GoogleMap(View view) {
		mView = view;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public int getMapType() {
		// Always normal here, whereas the real map returns the type last set.
		return MAP_TYPE_NORMAL;
	}

	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		mView.invalidate();
		return marker;
	}

	public void clear() {
		mMarkers.clear();
		mView.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		CameraPosition position = update.apply(mCameraPosition, mView.getWidth(), mView.getHeight(), density());
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
		setCamera(CameraPosition.builder().target(position.target).zoom(zoom).build());
	}

	/**
	 * Moves at once; the stand-in has no animation.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * As the real map, throws SecurityException without a location permission.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && !hasLocationPermission()) {
			throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		}
		mMyLocationEnabled = enabled;
	}

	public void setOnCameraMoveListener(OnCameraMoveListener listener) {
		mOnCameraMoveListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	/**
	 * A tap at a view position: the top marker within reach gets the click listener; when the
	 * listener does not consume it, the camera centres on the marker, as the real map does.
	 */
	void onTap(float x, float y) {
		float reach = MARKER_HIT_RADIUS_DP * density();
		Marker hit = null;
		for (Marker marker : mMarkers) {
			float[] point = toScreen(marker.getPosition());
			if (Math.hypot(point[0] - x, point[1] - y) <= reach
					&& (hit == null || marker.getZIndex() >= hit.getZIndex())) {
				hit = marker;
			}
		}
		if (hit == null) {
			return;
		}
		if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(hit)) {
			moveCamera(CameraUpdateFactory.newLatLng(hit.getPosition()));
		}
	}

	/**
	 * A drag by dx, dy pixels moves the map with the finger.
	 */
	void onDrag(float dx, float dy) {
		double scale = scale();
		double x = worldX(mCameraPosition.target.longitude) - dx / scale;
		double y = worldY(mCameraPosition.target.latitude) - dy / scale;
		setCamera(CameraPosition.builder().target(fromWorld(x, y)).zoom(mCameraPosition.zoom).build());
	}

	private void setCamera(CameraPosition position) {
		boolean moved = !position.target.equals(mCameraPosition.target) || position.zoom != mCameraPosition.zoom;
		mCameraPosition = position;
		if (moved) {
			mView.invalidate();
			if (mOnCameraMoveListener != null) {
				mOnCameraMoveListener.onCameraMove();
			}
		}
	}

	private float[] toScreen(LatLng point) {
		double scale = scale();
		LatLng center = mCameraPosition.target;
		return new float[] {
				(float) ((worldX(point.longitude) - worldX(center.longitude)) * scale + mView.getWidth() / 2.0),
				(float) ((worldY(point.latitude) - worldY(center.latitude)) * scale + mView.getHeight() / 2.0) };
	}

	private double scale() {
		return TILE_SIZE_DP * density() * Math.pow(2, mCameraPosition.zoom);
	}

	private float density() {
		return mView.getResources().getDisplayMetrics().density;
	}

	private boolean hasLocationPermission() {
		return mView.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED
				|| mView.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
	}

	/** Web Mercator x of a longitude, from 0 (180W) to 1 (180E). */
	static double worldX(double longitude) {
		return (longitude + 180.0) / 360.0;
	}

	/** Web Mercator y of a latitude, from 0 (north) to 1 (south). */
	static double worldY(double latitude) {
		double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static LatLng fromWorld(double x, double y) {
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
		return new LatLng(latitude, x * 360.0 - 180.0);
	}
}
