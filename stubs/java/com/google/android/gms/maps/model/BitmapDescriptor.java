// Stand-in for Google Maps Android API v2's com.google.android.gms.maps.model.BitmapDescriptor: the
// drawable resource of a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}
}
