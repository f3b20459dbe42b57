// Stand-in for Play services' com.google.android.gms.location.LocationSettingsRequest: the
// requests whose settings are to be checked.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsRequest {
	private final List<LocationRequest> mRequests;
	private final boolean mAlwaysShow;

	LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow) {
		mRequests = requests;
		mAlwaysShow = alwaysShow;
	}

	public static final class Builder {
		private final ArrayList<LocationRequest> mRequests = new ArrayList<LocationRequest>();
		private boolean mAlwaysShow;

		public Builder addLocationRequest(LocationRequest request) {
			mRequests.add(request);
			return this;
		}

		public Builder setAlwaysShow(boolean show) {
			mAlwaysShow = show;
			return this;
		}

		public LocationSettingsRequest build() {
			return new LocationSettingsRequest(mRequests, mAlwaysShow);
		}
	}
}
