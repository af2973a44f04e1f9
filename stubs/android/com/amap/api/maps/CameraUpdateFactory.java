// Stand-in for the AMap SDK's CameraUpdateFactory: makes camera moves for AMap.moveCamera/animateCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	/** Recentres on latLng, keeping zoom, tilt and bearing. */
	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(null, latLng);
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position, null);
	}
}
