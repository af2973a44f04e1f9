// Stand-in for the AMap SDK's route segment: one step of a Route, as a line of points.
package com.amap.api.search.route;

import com.amap.api.search.core.LatLonPoint;

public class Segment {
	private final LatLonPoint[] shapes;
	private final int length;

	Segment(LatLonPoint[] shapes, int length) {
		this.shapes = shapes;
		this.length = length;
	}

	/** The step's points in order. */
	public LatLonPoint[] getShapes() {
		return shapes.clone();
	}

	/** The step's length in metres. */
	public int getLength() {
		return length;
	}
}
