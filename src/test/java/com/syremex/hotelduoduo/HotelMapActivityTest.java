/*
 * Drives HotelMapActivity under Robolectric against the service that setUp starts, and reads the
 * activity's markers back from the AMap in its SupportMapFragment. The first test takes the centre
 * from a simulated network fix. It then checks the first page, paging with the more button, a
 * marker's info window and the click from it into HotelDetailActivity, and a new search after a
 * long-press. The second test centres on the last city and finds no hotels there. setUp fills the
 * GlobalVar fields the activity reads, and each test builds the activity only afterwards; the
 * second test swaps the city just before it does.
 */
package com.syremex.hotelduoduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.syremex.hotelduoduo.bean.ResultOfHotel;
import com.syremex.hotelduoduo.bizlayer.CitysBiz;
import com.syremex.hotelduoduo.utils.GlobalVar;
import com.syremex.hotelduoduo.utils.GpsLocation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Hotels around a point on the map against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HotelMapActivityTest {

	@Before
	public void setUp() throws Exception {
		// The service is started before the GlobalVar setup, so it is running when getCityDetail
		// is called below.
		TestService.start();
		Application app = RuntimeEnvironment.getApplication();
		// as SplashActivity leaves them
		GlobalVar.g_gps = new GpsLocation(app);
		GlobalVar.g_density = app.getResources().getDisplayMetrics().density;
		GlobalVar.g_lastCityDetail = new CitysBiz().getCityDetail("028");
	}

	/**
	 * Keeps only markers with a non-empty title, which drops the activity's own-position marker
	 * (its title is ""), so the size is the hotel count; hotel titles hold the HotelId, as the
	 * detail check below asserts.
	 */
	private static List<Marker> hotelMarkers(AMap map) {
		List<Marker> result = new ArrayList<Marker>();
		for (Marker marker : map.getMarkers()) {
			if (!marker.getTitle().equals("")) {
				result.add(marker);
			}
		}
		return result;
	}

	@Test
	public void showsHotelsAroundTheFixPagesAndOpensOne() throws Exception {
		// a network fix near 春熙路 (the stand-in for AMap's "lbs" positioning)
		Application app = RuntimeEnvironment.getApplication();
		// The fix goes into the shadow LocationManager, where the GpsLocation built in setUp can
		// read it.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.6535);
		fix.setLongitude(104.084);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		// the search screen's "around me" row
		Intent intent = new Intent(app, HotelMapActivity.class).putExtra("type", "gps");
		// setup() runs create, start and resume, so the search for type "gps" is already under way
		// on return.
		HotelMapActivity activity = Robolectric.buildActivity(HotelMapActivity.class, intent).setup().get();
		final AMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(30.6535, map.getCameraPosition().target.latitude, 1e-6);
		assertEquals(15, map.getCameraPosition().zoom, 0);
		// Ten hotel markers are the whole first page, so the count is waited for rather than
		// asserted at once.
		TestService.waitFor(() -> hotelMarkers(map).size() == 10);
		// own position: one marker with the my_place image
		assertEquals(11, map.getMarkers().size());
		// Index 0 is the own-position marker, which the map holds before any hotel marker.
		Marker me = map.getMarkers().get(0);
		assertEquals("", me.getTitle());
		assertEquals(104.084, me.getPosition().longitude, 1e-6);
		assertNotNull(me.getIcon().getBitmap());
		// hotels: price tag images
		Marker first = hotelMarkers(map).get(0);
		assertEquals(80, first.getIcon().getBitmap().getWidth());

		// more: page 2 brings the last hotel within the stand-in's 10 km, then there is no more
		activity.findViewById(R.id.hotel_map_activity_btn_more).performClick();
		// Page 2 adds one hotel: 11 hotel markers, 12 markers in all.
		TestService.waitFor(() -> hotelMarkers(map).size() == 11);
		assertEquals(12, map.getMarkers().size());
		activity.findViewById(R.id.hotel_map_activity_btn_more).performClick();
		// With nothing left, the next click only shows a toast and adds no markers.
		assertEquals("没有更多信息", ShadowToast.getTextOfLatestToast());

		// a tap shows the hotel's info window; a tap on it opens the hotel
		map.performMarkerClick(first);
		assertTrue(first.isInfoWindowShown());
		// Both views are read from the shown info window before the click, which leaves the
		// activity.
		TextView name = (TextView) first.getInfoWindowView().findViewById(R.id.hotel_map_infolayer_txtName);
		TextView price = (TextView) first.getInfoWindowView().findViewById(R.id.hotel_map_infolayer_txtPrice);
		map.performInfoWindowClick(first);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("view", detail.getStringExtra("action"));
		ResultOfHotel hotel = (ResultOfHotel) detail.getSerializableExtra("entity");
		assertEquals(first.getTitle(), hotel.HotelId);
		assertEquals(hotel.HotelName, name.getText().toString());
		// Both amounts are cast to int, so they truncate: a Price of 199.5 and a ReturnMoney of
		// 20.9 would read "￥199/返现：20".
		assertEquals("￥" + (int) hotel.Price + "/返现：" + (int) hotel.ReturnMoney, price.getText().toString());

		// long-press in Beijing: a new search there
		map.performMapLongClick(new LatLng(39.9042, 116.4074));
		// The long-press replaces the old results: 1 hotel plus the own marker makes 2, so the
		// earlier 11 hotel markers must be gone.
		TestService.waitFor(() -> hotelMarkers(map).size() == 1);
		assertEquals(2, map.getMarkers().size());
		assertEquals("H013", hotelMarkers(map).get(0).getTitle());
	}

	@Test
	public void noHotelsAroundTheCityLeavesOnlyOwnMarker() throws Exception {
		// the list's map button: around the last city, here one without hotels
		GlobalVar.g_lastCityDetail = new CitysBiz().getCityDetail("0065");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelMapActivity.class).putExtra("type", "list");
		HotelMapActivity activity = Robolectric.buildActivity(HotelMapActivity.class, intent).setup().get();
		final AMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Only the own-position marker appears, placed at the city's coordinate.
		TestService.waitFor(() -> map.getMarkers().size() == 1);
		assertEquals(1.3521, map.getMarkers().get(0).getPosition().latitude, 1e-4);
		// The more button still answers with the no-more toast, even when no page held any hotels.
		activity.findViewById(R.id.hotel_map_activity_btn_more).performClick();
		assertEquals("没有更多信息", ShadowToast.getTextOfLatestToast());
	}
}
