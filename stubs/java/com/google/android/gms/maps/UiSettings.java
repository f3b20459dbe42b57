// Stand-in for Google Maps Android API v2's com.google.android.gms.maps.UiSettings: keeps the
// settings; the stand-in map draws no controls.
package com.google.android.gms.maps;

/**
 * Unlike the real class, it has no getters.
 */
public final class UiSettings {
	private boolean mZoomControlsEnabled;
	private boolean mMyLocationButtonEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		mMyLocationButtonEnabled = enabled;
	}
}
