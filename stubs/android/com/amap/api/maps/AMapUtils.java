// Stand-in for the AMap SDK's AMapUtils: distance between two map points.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class AMapUtils {
	private static final double EARTH_RADIUS_METRES = 6371008.8;

	private AMapUtils() {
	}

	/** Great-circle (haversine) distance in metres between two points, on a sphere of the Earth's mean radius. */
	public static float calculateLineDistance(LatLng from, LatLng to) {
		double lat1 = Math.toRadians(from.latitude);
		double lat2 = Math.toRadians(to.latitude);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(to.longitude - from.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (float) (2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h))));
	}
}
