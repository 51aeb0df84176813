/*
 * Stand-in for com.google.android.maps.OverlayItem of the Google Maps v1 add-on, which no
 * registry serves: a point on the map with a title and a snippet.
 */
package com.google.android.maps;

public class OverlayItem {

	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}
}
