/*
 * Stand-in for com.google.android.maps.MapController of the Google Maps v1 add-on, which no
 * registry serves: sets the zoom level and the centre of its MapView.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * Sets the zoom level, kept between 1 and MapView.MAX_ZOOM, and returns the level set.
	 */
	public int setZoom(int zoomLevel) {
		mMapView.mZoomLevel = Math.max(1, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mMapView.invalidate();
		return mMapView.mZoomLevel;
	}

	public void setCenter(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.invalidate();
	}
}
