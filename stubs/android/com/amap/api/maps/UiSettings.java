// Stand-in for the AMap SDK's UiSettings: the map's control and gesture switches, kept as flags.
package com.amap.api.maps;

public final class UiSettings {
	private boolean compassEnabled;
	private boolean myLocationButtonEnabled;
	private boolean rotateGesturesEnabled = true;
	private boolean scrollGesturesEnabled = true;
	private boolean tiltGesturesEnabled = true;
	private boolean zoomControlsEnabled = true;
	private boolean zoomGesturesEnabled = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public boolean isRotateGesturesEnabled() {
		return rotateGesturesEnabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}

	public boolean isScrollGesturesEnabled() {
		return scrollGesturesEnabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
	}

	public boolean isTiltGesturesEnabled() {
		return tiltGesturesEnabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}

	public boolean isZoomGesturesEnabled() {
		return zoomGesturesEnabled;
	}
}
