// Stand-in for Google Maps Android API v2's com.google.android.gms.maps.OnMapReadyCallback (the
// Maps AAR needs the Play services app, which no machine here has).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
