// Stand-in for Play services' com.google.android.gms.location.LocationRequest (the location AAR
// needs the Play services app, which no machine here has): the request's priority and intervals.
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	private int mPriority;
	/**
	 * Zero by default, unlike the real hour.
	 */
	private long mInterval;
	private long mFastestInterval;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		mPriority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis) {
		mInterval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		mFastestInterval = millis;
		return this;
	}

	public long getInterval() {
		return mInterval;
	}
}
