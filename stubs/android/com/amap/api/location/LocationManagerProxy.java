// Stand-in for the AMap SDK's LocationManagerProxy: hands requests on to Android's LocationManager
// and gives the app's AMapLocationListener each fix as an AMapLocation. The AMap provider "lbs"
// (network positioning) maps to LocationManager.NETWORK_PROVIDER; other names pass unchanged.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private static final String AMAP_NETWORK = "lbs";

	private final LocationManager locationManager;
	private final Map<AMapLocationListener, Forwarder> forwarders =
			new HashMap<AMapLocationListener, Forwarder>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		Forwarder forwarder = forwarders.get(listener);
		if (forwarder == null) {
			forwarder = new Forwarder(listener);
			forwarders.put(listener, forwarder);
		}
		locationManager.requestLocationUpdates(androidProvider(provider), minTime, minDistance, forwarder);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Forwarder forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			locationManager.removeUpdates(forwarder);
		}
	}

	/** The provider's last known fix, or null if it has none. */
	public AMapLocation getLastKnownLocation(String provider) {
		Location location = locationManager.getLastKnownLocation(androidProvider(provider));
		return location == null ? null : new AMapLocation(location);
	}

	/**
	 * In the real SDK, the "lbs" provider is AMap's own network positioning; in this stub, "lbs"
	 * fixes are whatever Android's network provider reports, so a test must give its fixes to that
	 * provider.
	 */
	private static String androidProvider(String provider) {
		return AMAP_NETWORK.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
	}

	private static final class Forwarder implements LocationListener {
		private final AMapLocationListener listener;

		Forwarder(AMapLocationListener listener) {
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			listener.onLocationChanged(new AMapLocation(location));
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			listener.onProviderDisabled(provider);
		}
	}
}
