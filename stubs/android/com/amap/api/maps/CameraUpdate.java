// Stand-in for the AMap SDK's CameraUpdate: a camera move made by CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
	private final CameraPosition position;
	private final LatLng target;

	CameraUpdate(CameraPosition position, LatLng target) {
		this.position = position;
		this.target = target;
	}

	/** The camera after this move: the given position, or the current one recentred on the target. */
	CameraPosition applyTo(CameraPosition current) {
		if (position != null) {
			return position;
		}
		return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
	}
}
