/*
 * Stand-in for com.google.android.maps.Overlay of the Google Maps v1 add-on, which no registry
 * serves: something MapView draws over its background.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	/**
	 * Called by MapView each time it draws itself; draws nothing here.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Returns true when the overlay handled a tap at p; this one does not.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
