// Stand-in for Google Maps Android API v2's com.google.android.gms.maps.GoogleMapOptions: no
// options are read.
package com.google.android.gms.maps;

/**
 * Has none of the real class's option setters.
 */
public final class GoogleMapOptions {
	public GoogleMapOptions() {
	}
}
