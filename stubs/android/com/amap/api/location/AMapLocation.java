// Stand-in for the AMap SDK's AMapLocation: an android Location as delivered by LocationManagerProxy.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	/** A copy of location (provider, coordinates, time, accuracy and the rest). */
	public AMapLocation(Location location) {
		super(location);
	}
}
