// Stand-in for the old Maps add-on's com.google.android.maps.MapController (not served by any
// registry): changes the zoom level of its MapView.
package com.google.android.maps;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * Sets the zoom level, kept within the map's levels; returns the level set.
	 */
	public int setZoom(int zoomLevel) {
		return mMapView.setZoomLevel(zoomLevel);
	}

	/**
	 * Zooms in one level. The stand-in has no projection, so the centre stays where it is.
	 */
	public boolean zoomInFixing(int xPixel, int yPixel) {
		int before = mMapView.getZoomLevel();
		return setZoom(before + 1) != before;
	}
}
