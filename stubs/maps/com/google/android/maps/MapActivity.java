/*
 * Stand-in for com.google.android.maps.MapActivity of the Google Maps v1 add-on, which no
 * registry serves: a plain Activity that leaves isRouteDisplayed() to its subclass.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/**
	 * Tells whether the activity shows a route; the stand-in never asks.
	 */
	protected abstract boolean isRouteDisplayed();
}
