// Stand-in for Play services' com.google.android.gms.location.LocationServices: hands out the
// settings client and the fused location client.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

public class LocationServices {
	private LocationServices() {
	}

	public static SettingsClient getSettingsClient(Context context) {
		return new SettingsClient(context);
	}

	public static SettingsClient getSettingsClient(Activity activity) {
		return new SettingsClient(activity);
	}

	public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
		return new FusedLocationProviderClient(activity);
	}
}
