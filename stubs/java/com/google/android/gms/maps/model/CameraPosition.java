// Stand-in for Google Maps Android API v2's com.google.android.gms.maps.model.CameraPosition: the
// map's centre and zoom level.
package com.google.android.gms.maps.model;

/**
 * Has no tilt or bearing, unlike the real class.
 */
public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		private LatLng mTarget;
		private float mZoom;

		public Builder target(LatLng target) {
			mTarget = target;
			return this;
		}

		public Builder zoom(float zoom) {
			mZoom = zoom;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(mTarget, mZoom);
		}
	}
}
