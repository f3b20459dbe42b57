// Stand-in for Google Maps Android API v2's com.google.android.gms.maps.model.Marker: a marker kept
// by the map, with its position, snippet, icon and z-index.
package com.google.android.gms.maps.model;

public final class Marker {
	private final LatLng mPosition;
	private final String mSnippet;
	private BitmapDescriptor mIcon;
	private float mZIndex;

	public Marker(MarkerOptions options) {
		if (options.getPosition() == null) {
			throw new IllegalArgumentException("no position is set for the marker");
		}
		mPosition = options.getPosition();
		// The title is dropped, while the real Marker keeps it for getTitle().
		mSnippet = options.getSnippet();
		mIcon = options.getIcon();
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		mIcon = icon;
	}

	public float getZIndex() {
		return mZIndex;
	}

	public void setZIndex(float zIndex) {
		mZIndex = zIndex;
	}
}
