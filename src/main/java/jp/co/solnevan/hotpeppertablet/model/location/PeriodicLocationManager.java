/*
 * Holds the app's location request settings and one cached location in a lazily created singleton,
 * reached through static methods. The LocationRequest asks for high accuracy every 5 seconds, and
 * checkLocationServiceAvailable sends that same request to the settings client and reports the
 * result to the caller's listener. validateCache judges a Location by its age alone.
 * validateLocation also requires an accuracy of at most 100 metres.
 */
package jp.co.solnevan.hotpeppertablet.model.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;

public class PeriodicLocationManager {

	// Request location timeout
	public static final long LOCATION_SEARCH_TIMEOUT_DEFAULT_MS = 10 * 1000L;
	// Cached location expiration
	public static final long CACHE_EXPIRATION_MS = 30 * 1000L;
	// Last known location expiration
	public static final long LAST_LOCATION_EXPIRATION_MS = 10 * 1000L;
	
	private static final float ACCURACY_THRESHOLD_M       = 100.f;
	private static final long INTERVAL_MS                 = 5 * 1000L;
	/**
	 * Integer division: 5000 / 78 gives 64 ms.
	 */
	private static final long FASTEST_INTERVAL_MS         = INTERVAL_MS / 78;

	/**
	 * volatile makes the fully built instance visible to other threads once getInstance publishes
	 * it under the lock.
	 */
	private static volatile PeriodicLocationManager instance;
	@NonNull
	private final LocationRequest locationRequest;

	@Nullable
	private Location cache;

	private PeriodicLocationManager() {
		// Rejects a second construction once the singleton exists; normal creation happens only
		// inside getInstance's lock.
		if (instance != null) {
			throw new IllegalStateException("PeriodicLocationManager is Singleton");
		}

		locationRequest = createLocationRequest();
	}

	@NonNull
	private static LocationRequest createLocationRequest() {
		LocationRequest locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(INTERVAL_MS);
		locationRequest.setFastestInterval(FASTEST_INTERVAL_MS);

		return locationRequest;
	}

	@Nullable
	public static Location getCache() {
		return getInstance().cache;
	}

	public static void setCache(@Nullable Location location) {
		getInstance().cache = location;
	}

	public static boolean validateLocation(@Nullable Location location, long periodMs) {
		if (location == null) {
			return false;
		}

		long locationAge = calculateLocationAge(location);
		// A negative age means a timestamp ahead of the clock. For example, a 12 s old fix passes
		// with CACHE_EXPIRATION_MS (30000) but fails with LAST_LOCATION_EXPIRATION_MS (10000).
		if (locationAge < 0 || locationAge > periodMs) {
			return false;
		}

		return validateAccuracy(location);
	}

	private static boolean validateAccuracy(@NonNull Location location) {
		if (!location.hasAccuracy()) {
			return false;
		}

		// A fix without accuracy is rejected; 100.0 m passes and 100.5 m fails.
		return Float.compare(location.getAccuracy(), ACCURACY_THRESHOLD_M) <= 0;
	}

	public static boolean validateCache(@Nullable Location location, long periodMs) {
		long locationAge = calculateLocationAge(location);
		// Checks age only, with no accuracy check; a null location yields -1 and so is rejected.
		return locationAge >= 0 && locationAge <= periodMs;
	}

	private static long calculateLocationAge(@Nullable Location location) {
		if (location == null) {
			return -1;
		}

		// From API 17 the age comes from the monotonic elapsed-realtime clock, converted from
		// nanoseconds to milliseconds, so wall-clock changes do not affect it. Older versions
		// subtract wall-clock times.
		if (Build.VERSION.SDK_INT >= 17) {
			return (SystemClock.elapsedRealtimeNanos() -
					location.getElapsedRealtimeNanos()) / 1000000;
		} else {
			return System.currentTimeMillis() - location.getTime();
		}
	}

	public static LocationRequest getLocationRequest() {
		return getInstance().locationRequest;
	}

	public static LocationSettingsRequest createLocationSettingsRequest(@NonNull LocationRequest locationRequest) {
		return new LocationSettingsRequest.Builder()
				.addLocationRequest(locationRequest)
				.setAlwaysShow(true)
				.build();
	}

	public static void checkLocationServiceAvailable(@NonNull Context context,
	                                                 @NonNull OnCompleteListener<LocationSettingsResponse> onCompleteListener) {
		LocationServices.getSettingsClient(context)
				.checkLocationSettings(createLocationSettingsRequest(getLocationRequest()))
				.addOnCompleteListener(onCompleteListener);
	}

    public static void checkLocationServiceAvailable(@NonNull Activity activity,
                                                     @NonNull OnCompleteListener<LocationSettingsResponse> onCompleteListener) {
        // Passing the activity scopes the listener to it, so the listener is removed when the
        // activity stops instead of firing afterwards.
        LocationServices.getSettingsClient(activity)
                .checkLocationSettings(createLocationSettingsRequest(getLocationRequest()))
                .addOnCompleteListener(activity, onCompleteListener);
    }




    public static PeriodicLocationManager getInstance() {
		// Double-checked locking: the unlocked test keeps later calls cheap, and the second test
		// inside the lock stops two threads that both saw null from creating two instances.
		if (instance == null) {
			synchronized (PeriodicLocationManager.class) {
				if (instance == null) {
					instance = new PeriodicLocationManager();
				}
			}
		}
		return instance;
	}
}
