// Stand-in for Play services' com.google.android.gms.location.LocationResult: the fixes delivered
// at once, oldest first.
package com.google.android.gms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class LocationResult {
	private final List<Location> mLocations;

	private LocationResult(List<Location> locations) {
		mLocations = locations;
	}

	public static LocationResult create(List<Location> locations) {
		return new LocationResult(new ArrayList<Location>(locations));
	}

	public Location getLastLocation() {
		return mLocations.isEmpty() ? null : mLocations.get(mLocations.size() - 1);
	}
}
