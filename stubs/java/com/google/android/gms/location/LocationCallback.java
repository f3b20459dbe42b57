// Stand-in for Play services' com.google.android.gms.location.LocationCallback (the location AAR
// needs the Play services app, which no machine here has): receives the fixes.
package com.google.android.gms.location;

public abstract class LocationCallback {
	public void onLocationResult(LocationResult result) {
	}
}
