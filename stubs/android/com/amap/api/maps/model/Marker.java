// Stand-in for the AMap SDK's Marker: a point on an AMap with a title and icon, whose info window
// is built by the map's InfoWindowAdapter.
package com.amap.api.maps.model;

import android.view.View;

import com.amap.api.maps.AMap;

public final class Marker {
	private final AMap map;
	private final LatLng position;
	private final String title;
	private final BitmapDescriptor icon;
	private boolean infoWindowShown;
	private View infoWindowView;
	private boolean removed;

	/** Made by AMap.addMarker. */
	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.icon = options.getIcon();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	/**
	 * Shows this marker's info window and hides any other one on the map. The view comes from the
	 * map's InfoWindowAdapter: getInfoWindow first, then getInfoContents if that gave null.
	 */
	public void showInfoWindow() {
		if (removed) {
			return;
		}
		for (Marker other : map.getMarkers()) {
			if (other != this) {
				other.hideInfoWindow();
			}
		}
		infoWindowView = null;
		AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
		if (adapter != null) {
			infoWindowView = adapter.getInfoWindow(this);
			if (infoWindowView == null) {
				infoWindowView = adapter.getInfoContents(this);
			}
		}
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
		infoWindowView = null;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	/** The view the adapter gave for the shown info window, or null (none shown, no adapter, or the adapter gave null). */
	public View getInfoWindowView() {
		return infoWindowView;
	}

	/** Takes the marker off its map; AMap.getMarkers no longer lists it. */
	public void remove() {
		hideInfoWindow();
		removed = true;
	}

	public boolean isRemoved() {
		return removed;
	}
}
