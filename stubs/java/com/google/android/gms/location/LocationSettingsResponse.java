// Stand-in for Play services' com.google.android.gms.location.LocationSettingsResponse: the
// successful result of a settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse {
	LocationSettingsResponse() {
	}
}
