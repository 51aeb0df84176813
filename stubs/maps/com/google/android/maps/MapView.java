/*
 * Stand-in for com.google.android.maps.MapView of the Google Maps v1 add-on, which no registry
 * serves. It renders no map: it keeps the centre, zoom level and overlays it is given and draws a
 * plain background with its overlays on top, the points placed by the Web Mercator projection
 * around the centre.
 */
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class MapView extends ViewGroup {

	static final int MAX_ZOOM = 21;
	private static final int BACKGROUND_COLOR = Color.rgb(0xE8, 0xE4, 0xD8);

	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	GeoPoint mCenter = new GeoPoint(0, 0);
	int mZoomLevel = 1;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/**
	 * The stand-in draws no zoom controls, built in or not.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * The stand-in draws no zoom controls.
	 */
	public void displayZoomControls(boolean takeFocus) {
	}

	public MapController getController() {
		return mController;
	}

	/**
	 * The overlays drawn over the background, first to last.
	 */
	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public int getZoomLevel() {
		return mZoomLevel;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND_COLOR);
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this, false);
		}
	}

	/**
	 * Where point lies in this view: the world is 256 pixels wide at zoom 0 and doubles with each
	 * level, and the centre is in the middle of the view.
	 */
	Point toPixels(GeoPoint point) {
		double world = 256.0 * (1 << mZoomLevel);
		int x = (int) Math.round((mercatorX(point) - mercatorX(mCenter)) * world) + getWidth() / 2;
		int y = (int) Math.round((mercatorY(point) - mercatorY(mCenter)) * world) + getHeight() / 2;

		return new Point(x, y);
	}

	private static double mercatorX(GeoPoint point) {
		return (point.getLongitudeE6() / 1E6 + 180) / 360;
	}

	private static double mercatorY(GeoPoint point) {
		double latitude = Math.toRadians(point.getLatitudeE6() / 1E6);

		return (1 - Math.log(Math.tan(latitude) + 1 / Math.cos(latitude)) / Math.PI) / 2;
	}
}
