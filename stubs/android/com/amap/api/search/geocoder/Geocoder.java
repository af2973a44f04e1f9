// Stand-in for the AMap SDK's Geocoder: turns a raw GPS position into an address at that position.
// No coordinate shift or place lookup is done; the address carries only the given coordinates.
package com.amap.api.search.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.search.core.AMapException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Geocoder {
	public Geocoder(Context context) {
	}

	/** At most maxResults addresses (so one, or none if maxResults < 1) at latitude/longitude. */
	public List<Address> getFromRawGpsLocation(double latitude, double longitude, int maxResults)
			throws AMapException {
		if (!(latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180)) {
			throw new AMapException("invalid position: " + latitude + "," + longitude);
		}
		List<Address> addresses = new ArrayList<Address>();
		if (maxResults > 0) {
			Address address = new Address(Locale.getDefault());
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			addresses.add(address);
		}
		return addresses;
	}
}
