// Stand-in for the AMap SDK's LocationSource: supplies the map's my-location layer with fixes.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	/** Called when the map's my-location layer starts; push fixes to listener. */
	void activate(OnLocationChangedListener listener);

	/** Called when the my-location layer stops. */
	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
