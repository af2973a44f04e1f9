/*
 * Drives the search tab's HotelSearchActivity and each picker it opens under Robolectric, where no
 * screen starts another by itself. open takes the intent the caller last started for result,
 * checks its class and request code, and builds that activity. returnTo hands the finished
 * picker's result code and intent back through receiveResult. Each helper that clicks or starts a
 * screen idles the main looper afterwards, so posted work has run before the next assertion. setUp
 * fills g_appSetting and g_lastCityDetail as the splash screen would, and a test overrides them
 * when it needs another starting state.
 */
package com.syremex.hotelduoduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syremex.hotelduoduo.bizlayer.CitysBiz;
import com.syremex.hotelduoduo.control.timessquare.CalendarPickerView;
import com.syremex.hotelduoduo.utils.GlobalFunc;
import com.syremex.hotelduoduo.utils.GlobalVar;
import com.syremex.hotelduoduo.utils.GpsLocation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The search tab's form and its pickers, against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HotelSearchTest {
	/**
	 * Shared by setUp and the advanced-filter test, which caches an area list with it.
	 */
	private final CitysBiz citysBiz = new CitysBiz();

	@Before
	public void setUp() throws Exception {
		TestService.start();
		// What SplashActivity.initGlobalVar sets: the settings, then the city found at the default position.
		GlobalVar.g_appSetting = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
		// The first argument is the longitude, 104.065762, and the second the latitude, as the map
		// test's fix near the same spot shows.
		GlobalVar.g_lastCityDetail = citysBiz.getCityDetail(citysBiz.getCityByCoordinate(104.065762, 30.659259).CityId);
	}

	@Test
	public void searchFormDefaultsToTonightAndSubmitsPriceAndCity() throws Exception {
		// No city yet (the splash could not fetch its detail): the form looks it up at the position.
		GlobalVar.g_lastCityDetail = null;
		// With no city set, the form finds one at the device position, so a GpsLocation has to
		// exist.
		GlobalVar.g_gps = new GpsLocation(RuntimeEnvironment.getApplication());
		HotelSearchActivity search = start(HotelSearchActivity.class, null);
		Calendar today = Calendar.getInstance();
		assertEquals("成都", text(search, R.id.hotel_search_activity_txt_city));
		assertEquals(GlobalFunc.DateToString(today.getTime(), "MM月dd日"), text(search, R.id.hotel_search_activity_txt_checkindate));
		// The second line shows the weekday name and one night, for the default stay from tonight
		// to tomorrow.
		assertEquals(GlobalFunc.getWeekName(today.get(Calendar.DAY_OF_WEEK)) + "，共1晚", text(search, R.id.hotel_search_activity_txt_checkoutdate));

		click(search, R.id.hotel_search_activity_lin_price);
		HotelSearchPriceActivity price = open(search, HotelSearchPriceActivity.class, 3);
		// Row 2 is the 150-300元 band, which becomes minPrice 150 and maxPrice 300 in the extras
		// below.
		clickItem(price, R.id.hotel_search_price_activity_lv_list, 2);
		returnTo(search, price);
		assertEquals("150-300元", text(search, R.id.hotel_search_activity_txt_price));

		// An advanced filter keeps the chosen price.
		click(search, R.id.hotel_search_activity_lin_advance);
		HotelSearchAdvanceActivity advance = open(search, HotelSearchAdvanceActivity.class, 4);
		((TextView) advance.findViewById(R.id.hotel_search_advance_activity_txt_key)).setText("宽窄巷子");
		click(advance, R.id.hotel_search_advance_activity_btn_ok);
		returnTo(search, advance);
		// Only the keyword counts as a condition here, because the price band is not part of the
		// advanced filters.
		assertEquals("设置了1项搜索条件", text(search, R.id.hotel_search_activity_txt_advance));

		click(search, R.id.hotel_search_activity_btn_submitorder);
		// The list is started for result, so it is read from the for-result queue and not from
		// getNextStartedActivity.
		Intent list = shadowOf(search).getNextStartedActivityForResult().intent;
		assertEquals(HotelListActivity.class.getName(), list.getComponent().getClassName());
		Bundle extras = list.getExtras();
		assertEquals("search", extras.getString("action"));
		assertEquals("028", extras.getString("cityId"));
		assertEquals(150, extras.getInt("minPrice"));
		assertEquals(300, extras.getInt("maxPrice"));
		assertEquals("宽窄巷子", extras.getString("key"));
		// No category was picked, so "-1" is sent; with only keyword and price set, maxDistance is
		// 10, while the advanced test gets -1.
		assertEquals("-1", extras.getString("category"));
		assertEquals(10, extras.getInt("maxDistance"));
		// The longitude comes from the city that the form looked up.
		assertEquals(GlobalVar.g_lastCityDetail.Lon, extras.getDouble("lon"), 1e-9);
		assertEquals(1, extras.getInt("pageIndex"));

		// The arrow clears the filters and the chosen price.
		click(search, R.id.hotel_search_activity_img_rightarrow);
		assertEquals("星级/品牌/商圈/设施", text(search, R.id.hotel_search_activity_txt_advance));
		assertEquals("不限", text(search, R.id.hotel_search_activity_txt_price));
	}

	@Test
	public void startFarFromEveryCityAsksForACityUntilOneIsPicked() throws Exception {
		// A fresh process on a device whose fix is far from every city the service serves.
		GlobalVar.g_lastCityDetail = null;
		// Both city caches are cleared, so the splash starts as a fresh process would, with no
		// cities.
		GlobalVar.g_cityAry.clear();
		GlobalVar.g_cityMap.clear();
		Application app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(29.65);
		fix.setLongitude(91.13);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The splash reads this device id from the shadow TelephonyManager.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000913");
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Even with no city near the fix, the splash moves on to MainTabActivity.
		TestService.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The splash is destroyed before the search screen is built on its own.
		splash.destroy();

		HotelSearchActivity search = start(HotelSearchActivity.class, null);
		assertEquals("", text(search, R.id.hotel_search_activity_txt_city));
		click(search, R.id.hotel_search_activity_btn_submitorder);
		// Submitting without a city shows a toast and starts nothing.
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		click(search, R.id.hotel_search_activity_lin_city);
		CityListActivity cities = open(search, CityListActivity.class, 1);
		clickItem(cities, R.id.mainlist, 1);
		// The pick finishes only once the city detail has been fetched, so finishing is waited
		// for.
		TestService.waitFor(() -> cities.isFinishing());
		returnTo(search, cities);
		assertEquals("北京", text(search, R.id.hotel_search_activity_txt_city));
		click(search, R.id.hotel_search_activity_btn_submitorder);
		// Row 1 is 北京, and its id "010" reaches the list intent.
		assertEquals("010", shadowOf(search).getNextStartedActivity().getStringExtra("cityId"));
	}

	@Test
	public void cityListPicksCityAndSearchReloadsItsAreas() throws Exception {
		// Fills the grouped city list that CityListActivity shows; here no splash runs to do it.
		buildCityGroupsAsSplashDoes();
		HotelSearchActivity search = start(HotelSearchActivity.class, null);
		click(search, R.id.hotel_search_activity_lin_price);
		HotelSearchPriceActivity price = open(search, HotelSearchPriceActivity.class, 3);
		// A price band is picked first, so that the test can show a city change resetting it to
		// "不限".
		clickItem(price, R.id.hotel_search_price_activity_lv_list, 1);
		returnTo(search, price);

		click(search, R.id.hotel_search_activity_lin_city);
		final CityListActivity cities = open(search, CityListActivity.class, 1);
		ListView list = (ListView) cities.findViewById(R.id.mainlist);
		// Each row is one city and shows a group header only when it starts a group: rows 0-3 hot
		// cities, row 4 B, rows 5-6 C, row 7 S, row 8 X; row 1 hides its header.
		assertEquals(9, list.getCount()); // 4 hot, then B 1, C 2, S 1, X 1
		assertEquals("热门城市", rowText(list, 0, R.id.mainlist_item_tv01));
		assertEquals("北京", rowText(list, 1, R.id.mainlist_item_tv02));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.mainlist_item_tv01).getVisibility());
		assertEquals("C", rowText(list, 5, R.id.mainlist_item_tv01));
		assertEquals("重庆", rowText(list, 6, R.id.mainlist_item_tv02));

		clickItem(cities, R.id.mainlist, 1);
		TestService.waitFor(() -> cities.isFinishing());
		// The pick replaces the global city before the list screen finishes.
		assertEquals("010", GlobalVar.g_lastCityDetail.CityId);
		returnTo(search, cities);
		assertEquals("北京", text(search, R.id.hotel_search_activity_txt_city));
		assertEquals("不限", text(search, R.id.hotel_search_activity_txt_price));
		// The city id and its area list are saved to the settings later, so the saved id is waited
		// for before the list is read.
		TestService.waitFor(() -> "010".equals(GlobalVar.g_appSetting.getString("cityId", "")));
		assertTrue(GlobalVar.g_appSetting.getString("cityAreaList", "").contains("王府井"));

		// Cancel returns nothing.
		click(search, R.id.hotel_search_activity_lin_city);
		CityListActivity cancelled = open(search, CityListActivity.class, 1);
		click(cancelled, R.id.city_list_activity_btn_cancel);
		assertTrue(cancelled.isFinishing());
		// Cancel ends with RESULT_CANCELED and no result intent to pass back.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}

	@Test
	@Config(qualifiers = "h1400dp")
	public void calendarPicksRangeAndBroadcastsIt() throws Exception {
		HotelSearchActivity search = start(HotelSearchActivity.class, null);
		click(search, R.id.hotel_search_activity_lin_checkindate);
		StatesCalendar calendar = open(search, StatesCalendar.class, 2);
		CalendarPickerView picker = (CalendarPickerView) calendar.findViewById(R.id.calendar_view);
		Date today = day(0);
		assertTrue(cell(picker, today).isSelected());
		assertTrue(cell(picker, day(1)).isSelected());
		assertFalse(cell(picker, day(2)).isSelected());
		// The default range is tonight to tomorrow: two dates, both cells shown selected.
		assertEquals(List.of(today, day(1)), picker.getSelectedDates());

		// A day outside today .. one month ahead can't be picked.
		TextView outside = null;
		// Any disabled cell lies outside the pickable range, so the last one found will do.
		for (TextView c : cells(picker)) {
			if (!c.isEnabled()) outside = c;
		}
		tap(outside);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请选择"));
		// The refused tap leaves the earlier two-day selection as it was.
		assertEquals(2, picker.getSelectedDates().size());

		// A tap starts a new range, a later tap closes it.
		tap(cell(picker, day(3)));
		assertEquals(List.of(day(3)), picker.getSelectedDates());
		tap(cell(picker, day(6)));
		// The second, later tap fills the range from day 3 to day 6 inclusive: four dates.
		assertEquals(List.of(day(3), day(4), day(5), day(6)), picker.getSelectedDates());
		assertTrue(cell(picker, day(5)).isSelected());

		click(calendar, R.id.states_calendar_activity_btn_confirm);
		Intent result = shadowOf(calendar).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
		// The result uses yyyy-MM-dd, while the form shows MM月dd日.
		assertEquals(GlobalFunc.DateToString(day(3), "yyyy-MM-dd"), result.getStringExtra("checkInDate"));
		assertEquals(GlobalFunc.DateToString(day(6), "yyyy-MM-dd"), result.getStringExtra("checkOutDate"));
		// The broadcast alone updates the search form.
		assertEquals(GlobalFunc.DateToString(day(3), "MM月dd日"), text(search, R.id.hotel_search_activity_txt_checkindate));
		assertTrue(text(search, R.id.hotel_search_activity_txt_checkoutdate).endsWith("共3晚"));
	}

	@Test
	public void pricePickerTicksCurrentBandAndReturnsTappedOne() throws Exception {
		HotelSearchActivity search = start(HotelSearchActivity.class, null);
		click(search, R.id.hotel_search_activity_lin_price);
		HotelSearchPriceActivity price = open(search, HotelSearchPriceActivity.class, 3);
		ListView list = (ListView) price.findViewById(R.id.hotel_search_price_activity_lv_list);
		assertEquals("不限", rowText(list, 0, R.id.hotel_search_price_item_txt_title));
		// Only row 0, "不限", is ticked among the 5 bands at first.
		assertTicked(list, 0, R.id.hotel_search_price_item_img_selected, 5);

		assertEquals("600元以上", rowText(list, 4, R.id.hotel_search_price_item_txt_title));
		clickItem(price, R.id.hotel_search_price_activity_lv_list, 4);
		// The returned text "600以上" differs from the row title "600元以上", and the form shows the
		// returned one.
		assertEquals("600以上", shadowOf(price).getResultIntent().getStringExtra("price"));
		returnTo(search, price);
		assertEquals("600以上", text(search, R.id.hotel_search_activity_txt_price));

		// Opened again, the current band is ticked; back returns nothing.
		click(search, R.id.hotel_search_activity_lin_price);
		price = open(search, HotelSearchPriceActivity.class, 3);
		// When the picker is opened again, the current band, row 4, carries the tick.
		assertTicked((ListView) price.findViewById(R.id.hotel_search_price_activity_lv_list), 4,
				R.id.hotel_search_price_item_img_selected, 5);
		click(price, R.id.hotel_search_price_activity_img_back);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(price).getResultCode());
	}

	@Test
	public void advancedFiltersFromFourPickersReachTheSearch() throws Exception {
		// The area list cached the way SplashActivity caches it.
		GlobalVar.g_appSetting.edit().putString("cityId", "028")
				.putString("cityAreaList", citysBiz.GetCityAreaString("028")).commit();
		HotelSearchActivity search = start(HotelSearchActivity.class, null);
		click(search, R.id.hotel_search_activity_lin_advance);
		HotelSearchAdvanceActivity advance = open(search, HotelSearchAdvanceActivity.class, 4);
		assertEquals("不限", text(advance, R.id.hotel_search_advance_activity_txt_category));
		((TextView) advance.findViewById(R.id.hotel_search_advance_activity_txt_key)).setText("春熙");

		click(advance, R.id.hotel_search_advance_activity_lin_category);
		HotelSearchCategoryActivity category = open(advance, HotelSearchCategoryActivity.class, 1);
		clickItem(category, R.id.hotel_search_category_activity_lv_list, 1);
		// The category picker allows several picks, and the form joins their names with commas.
		clickItem(category, R.id.hotel_search_category_activity_lv_list, 4);
		click(category, R.id.hotel_search_category_activity_btn_ok);
		returnTo(advance, category);
		assertEquals("经济型,五星/豪华型", text(advance, R.id.hotel_search_advance_activity_txt_category));

		click(advance, R.id.hotel_search_advance_activity_lin_brand);
		HotelSearchBrandActivity brand = open(advance, HotelSearchBrandActivity.class, 2);
		ListView brands = (ListView) brand.findViewById(R.id.hotel_search_brand_activity_lv_list);
		assertEquals("不限", rowText(brands, 0, R.id.hotel_search_brand_item_txt_title));
		assertEquals("汉庭", rowText(brands, 3, R.id.hotel_search_brand_item_txt_title));
		// Row 3, 汉庭, is sent as brandId "B03".
		clickItem(brand, R.id.hotel_search_brand_activity_lv_list, 3);
		click(brand, R.id.hotel_search_brand_activity_btn_ok);
		returnTo(advance, brand);
		assertEquals("汉庭", text(advance, R.id.hotel_search_advance_activity_txt_brandname));

		click(advance, R.id.hotel_search_advance_activity_lin_area);
		HotelSearchAreaActivity area = open(advance, HotelSearchAreaActivity.class, 3);
		ListView areas = (ListView) area.findViewById(R.id.hotel_search_area_activity_lv_arealist);
		// The area list fills later, so the test waits for rows, then idles so they are laid out.
		TestService.waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() > 0);
		idle();
		assertEquals("春熙路", rowText(areas, 0, R.id.hotel_search_area_item_txt_name)); // zones first
		click(area, R.id.hotel_search_area_activity_btn_subway);
		ExpandableListView lines = (ExpandableListView) area.findViewById(R.id.hotel_search_area_activity_lv_expandlist);
		// The subway button shows the expandable list with 2 lines.
		assertEquals(2, lines.getExpandableListAdapter().getGroupCount());
		click(area, R.id.hotel_search_area_activity_btn_dirstrict);
		// The district button hides the expandable list and reuses the flat list; row 1, 青羊区,
		// becomes districtId D02802 with an empty zoneId.
		assertEquals(View.GONE, lines.getVisibility());
		assertEquals("青羊区", rowText(areas, 1, R.id.hotel_search_area_item_txt_name));
		clickItem(area, R.id.hotel_search_area_activity_lv_arealist, 1);
		returnTo(advance, area);
		assertEquals("青羊区", text(advance, R.id.hotel_search_advance_activity_txt_areaname));

		click(advance, R.id.hotel_search_advance_activity_lin_amenity);
		HotelSearchAmenityActivity amenity = open(advance, HotelSearchAmenityActivity.class, 4);
		clickItem(amenity, R.id.hotel_search_amenity_activity_lv_list, 2);
		clickItem(amenity, R.id.hotel_search_amenity_activity_lv_list, 4);
		click(amenity, R.id.hotel_search_amenity_activity_btn_ok);
		returnTo(advance, amenity);
		assertEquals("宽带服务,免费早餐", text(advance, R.id.hotel_search_advance_activity_txt_amenity));

		click(advance, R.id.hotel_search_advance_activity_btn_ok);
		returnTo(search, advance);
		// Five conditions are counted: keyword, category, brand, area and amenity.
		assertEquals("设置了5项搜索条件", text(search, R.id.hotel_search_activity_txt_advance));

		click(search, R.id.hotel_search_activity_btn_submitorder);
		Bundle extras = shadowOf(search).getNextStartedActivityForResult().intent.getExtras();
		assertEquals("春熙", extras.getString("key"));
		assertEquals("1,2,5,", extras.getString("category"));
		assertEquals("B03", extras.getString("brandId"));
		assertEquals("D02802", extras.getString("districtId"));
		assertEquals("", extras.getString("zoneId"));
		assertEquals("2,4,", extras.getString("generalAmenity"));
		// With an area chosen, maxDistance is -1, where the first test got 10.
		assertEquals(-1, extras.getInt("maxDistance"));

		// Offline, the brand picker does not open.
		click(search, R.id.hotel_search_activity_lin_advance);
		advance = open(search, HotelSearchAdvanceActivity.class, 4);
		// With no active network, the brand row shows a toast and starts nothing.
		shadowOf((ConnectivityManager) advance.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(advance, R.id.hotel_search_advance_activity_lin_brand);
		assertEquals("请检查网络是否开启", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(advance).getNextStartedActivityForResult());

		// Opened with no extras, the area and amenity pickers still answer.
		HotelSearchAreaActivity plain = start(HotelSearchAreaActivity.class, new Intent(advance, HotelSearchAreaActivity.class));
		ListView plainAreas = (ListView) plain.findViewById(R.id.hotel_search_area_activity_lv_arealist);
		TestService.waitFor(() -> plainAreas.getAdapter() != null && plainAreas.getAdapter().getCount() > 0);
		click(plain, R.id.hotel_search_area_activity_btn_college);
		assertEquals("四川大学(望江校区)", rowText(plainAreas, 0, R.id.hotel_search_area_item_txt_name));
		clickItem(plain, R.id.hotel_search_area_activity_lv_arealist, 0);
		assertEquals("四川大学(望江校区)", shadowOf(plain).getResultIntent().getStringExtra("areaName"));
		HotelSearchAmenityActivity none = start(HotelSearchAmenityActivity.class, new Intent(advance, HotelSearchAmenityActivity.class));
		click(none, R.id.hotel_search_amenity_activity_btn_ok);
		// With no amenity picked, OK returns an empty string, not a missing extra.
		assertEquals("", shadowOf(none).getResultIntent().getStringExtra("generalAmenity"));
	}

	// ---- helpers ----

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() runs the activity through resume; the idle then runs what onCreate or onResume
		// posted.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the screen the caller just asked for, with the caller's own intent. */
	private static <T extends Activity> T open(Activity caller, Class<T> cls, int requestCode) {
		// Fails when the caller started another screen or used another request code than the test
		// expects.
		IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(cls.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		return start(cls, next.intent);
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void returnTo(Activity caller, Activity finished) {
		// The result is passed back only if the picker actually finished; its own intent goes back
		// as the request intent.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		idle();
	}

	private static void click(Activity activity, int id) {
		// Zeroed before every click, so the time of an earlier click in the same test never
		// carries over into this one.
		GlobalVar.g_lastClickTime = 0;
		activity.findViewById(id).performClick();
		idle();
	}

	private static void tap(View view) {
		view.performClick();
		idle();
	}

	private static void clickItem(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// The row view comes from getChildAt(position), which matches the adapter position only
		// while the list sits at its top; the position also serves as the id.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	/**
	 * A row counts as ticked when its image has a background; exactly the given row among the
	 * first rows must be ticked.
	 */
	private static void assertTicked(ListView list, int ticked, int imageId, int rows) {
		for (int i = 0; i < rows; i++) {
			assertEquals("row " + i, i == ticked, list.getChildAt(i).findViewById(imageId).getBackground() != null);
		}
	}

	private static void idle() {
		// Runs every task queued on the main looper, so posted UI work has finished before the
		// caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Date day(int fromToday) {
		Calendar cal = Calendar.getInstance();
		// Formatting to yyyy-MM-dd and parsing back drops the time of day, so day(3) is midnight
		// three days ahead and equals the picker's Date tags; Calendar.add carries over month
		// ends.
		cal.setTime(GlobalFunc.StringToDate(GlobalFunc.DateToString(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd"));
		cal.add(Calendar.DATE, fromToday);
		return cal.getTime();
	}

	private static List<TextView> cells(View view) {
		List<TextView> found = new ArrayList<TextView>();
		// Depth-first walk: a TextView tagged with a Date counts as a day cell, and every other
		// ViewGroup is searched through its children.
		if (view instanceof TextView && view.getTag() instanceof Date) {
			found.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(cells(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}

	private static TextView cell(CalendarPickerView picker, Date date) {
		for (TextView c : cells(picker)) {
			// Matches on Date equality of the tag and fails the test when no cell has that day.
			if (c.getTag().equals(date)) return c;
		}
		throw new AssertionError("no cell for " + date);
	}

	/** SplashActivity.getCityData, run on a fresh start: groups Citys.data into g_title/g_cityAry. */
	private static void buildCityGroupsAsSplashDoes() throws Exception {
		// The caches are cleared so that getCityData builds the groups from empty.
		GlobalVar.g_cityAry.clear();
		GlobalVar.g_cityMap.clear();
		// get() without setup() leaves onCreate unrun, so the m_citysBiz field is set by
		// reflection before the private method is called.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
		Field biz = SplashActivity.class.getDeclaredField("m_citysBiz");
		biz.setAccessible(true);
		biz.set(splash, new CitysBiz());
		Method getCityData = SplashActivity.class.getDeclaredMethod("getCityData");
		getCityData.setAccessible(true);
		getCityData.invoke(splash);
	}
}
