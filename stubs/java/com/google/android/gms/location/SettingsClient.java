// Stand-in for Play services' com.google.android.gms.location.SettingsClient: checks the
// settings against Android's LocationManager. The check passes when the GPS or network provider
// is on, and fails with SETTINGS_CHANGE_UNAVAILABLE otherwise.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
	private final Context mContext;

	SettingsClient(Context context) {
		mContext = context;
	}

	public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
			return Tasks.forResult(new LocationSettingsResponse());
		}
		// Real checks may give RESOLUTION_REQUIRED instead; this one never does.
		return Tasks.forException(new ApiException(
				new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)));
	}
}
