// Stand-in for the AMap SDK's Polyline: a line drawn on an AMap.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {
	private final List<LatLng> points;
	private final int color;
	private final float width;
	private boolean removed;

	/** Made by AMap.addPolyline. */
	public Polyline(PolylineOptions options) {
		this.points = Collections.unmodifiableList(new ArrayList<LatLng>(options.getPoints()));
		this.color = options.getColor();
		this.width = options.getWidth();
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}

	/** Takes the line off its map; AMap.getPolylines no longer lists it. */
	public void remove() {
		removed = true;
	}

	public boolean isRemoved() {
		return removed;
	}
}
