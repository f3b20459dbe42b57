// Stand-in for Play services' com.google.android.gms.location.FusedLocationProviderClient (the
// location AAR needs the Play services app, which no machine here has): takes its fixes from
// Android's LocationManager, from the GPS and network providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	/** The LocationManager listener behind each callback, shared by all clients as in the real API. */
	private static final Map<LocationCallback, LocationListener> LISTENERS = new HashMap<LocationCallback, LocationListener>();

	private final LocationManager mManager;

	FusedLocationProviderClient(Context context) {
		mManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The newest last-known fix of the enabled providers, or null.
	 */
	public Task<Location> getLastLocation() {
		Location best = null;
		for (String provider : mManager.getProviders(true)) {
			Location location = mManager.getLastKnownLocation(provider);
			if (location != null && (best == null
					|| location.getElapsedRealtimeNanos() > best.getElapsedRealtimeNanos())) {
				best = location;
			}
		}
		return Tasks.forResult(best);
	}

	public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
		removeLocationUpdates(callback);
		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		for (String provider : PROVIDERS) {
			if (mManager.getAllProviders().contains(provider)) {
				// Priority and fastest interval are ignored here, unlike the real client, which
				// chooses its sources by the request's priority.
				mManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
			}
		}
		synchronized (LISTENERS) {
			LISTENERS.put(callback, listener);
		}
		return Tasks.forResult(null);
	}

	public Task<Void> removeLocationUpdates(LocationCallback callback) {
		LocationListener listener;
		synchronized (LISTENERS) {
			listener = LISTENERS.remove(callback);
		}
		if (listener != null) {
			mManager.removeUpdates(listener);
		}
		return Tasks.forResult(null);
	}
}
