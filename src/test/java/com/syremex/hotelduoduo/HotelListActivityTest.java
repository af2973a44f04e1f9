/*
 * Drives HotelListActivity under Robolectric against TestService. The tests cover the first page
 * with thumbnails, paging, sorting, a date change through the calendar, opening a hotel and
 * applying the detail screen's broadcast, and keyword search through the voice dialog. setUp()
 * fills the GlobalVar position type, GPS, last city detail for code "028" and a one-night stay
 * before any activity is built. searchIntent() supplies search extras, while the second test
 * starts with none. Taps go through click(), which zeros the shared tap time so GlobalFunc's
 * double-tap guard lets them through.
 */
package com.syremex.hotelduoduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.ui.RecognizerDialog;
import com.syremex.hotelduoduo.bean.ResultOfHotel;
import com.syremex.hotelduoduo.bizlayer.CitysBiz;
import com.syremex.hotelduoduo.utils.GlobalFunc;
import com.syremex.hotelduoduo.utils.GlobalVar;
import com.syremex.hotelduoduo.utils.GpsLocation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hotel list against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HotelListActivityTest {

	@Before
	public void setUp() throws Exception {
		TestService.start();
		Application app = RuntimeEnvironment.getApplication();
		// as SplashActivity and HotelSearchActivity leave them
		GlobalVar.g_postionType = 0;
		GlobalVar.g_gps = new GpsLocation(app);
		// Fetched through CitysBiz from TestService; its name is what the list's city label is
		// checked against.
		GlobalVar.g_lastCityDetail = new CitysBiz().getCityDetail("028");
		Calendar cal = Calendar.getInstance();
		// Check-in today and check-out a day later, the one-night default.
		GlobalVar.g_checkInDate = cal.getTime();
		cal.add(Calendar.DATE, 1);
		GlobalVar.g_checkOutDate = cal.getTime();
	}

	/** The extras HotelSearchActivity's submit sends with its default filters. */
	private Intent searchIntent() {
		Bundle bundle = new Bundle();
		bundle.putString("category", "-1");
		bundle.putString("brandId", "");
		bundle.putString("cityId", GlobalVar.g_lastCityDetail.CityId);
		bundle.putString("districtId", "");
		bundle.putString("zoneId", "");
		// Position comes from the GPS helper's last known location, the same source the activity
		// itself is given in GlobalVar.
		bundle.putDouble("lon", GlobalVar.g_gps.getLastKnowLocation().getLongitude());
		bundle.putDouble("lat", GlobalVar.g_gps.getLastKnowLocation().getLatitude());
		bundle.putString("areaName", "");
		bundle.putInt("hasNet", 0);
		bundle.putInt("breakfast", 0);
		bundle.putInt("minDistance", -1);
		bundle.putInt("maxDistance", -1);
		bundle.putInt("minPrice", -1);
		bundle.putInt("maxPrice", -1);
		// Sort 1 with page size 10 gives the distance-ordered first page of ten that the first
		// test checks.
		bundle.putInt("sort", 1);
		bundle.putString("generalAmenity", "");
		bundle.putString("key", "");
		bundle.putInt("pageIndex", 1);
		bundle.putInt("pageSize", 10);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelListActivity.class);
		intent.putExtras(bundle);
		intent.putExtra("action", "search");
		intent.putExtra("entity", new Bundle());
		return intent;
	}

	private static List<ResultOfHotel> rows(ListView list) {
		List<ResultOfHotel> rows = new ArrayList<ResultOfHotel>();
		// The adapter counts footer views too; they come after the data rows, so stopping that
		// many short leaves only hotels.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add((ResultOfHotel) list.getAdapter().getItem(i));
		}
		return rows;
	}

	private static void click(View v) {
		GlobalVar.g_lastClickTime = 0;
		v.performClick();
	}

	@Test
	public void listsPagesSortsChangesDatesAndOpensAHotel() throws Exception {
		ActivityController<HotelListActivity> controller = Robolectric.buildActivity(HotelListActivity.class, searchIntent()).setup();
		HotelListActivity activity = controller.get();
		final ListView list = (ListView) activity.findViewById(R.id.hotel_list_activity_lv_hotels);
		// The list becomes visible only once the first page has arrived.
		TestService.waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals("成都", ((TextView) activity.findViewById(R.id.hotel_list_activity_txt_city)).getText().toString());
		List<ResultOfHotel> page1 = rows(list);
		assertEquals(10, page1.size());
		for (int i = 1; i < page1.size(); i++) {
			assertTrue(page1.get(i - 1).Distance <= page1.get(i).Distance);
		}
		TextView more = (TextView) activity.findViewById(R.id.list_more_page_item_txt_waiting);
		assertEquals("点击加载更多(1/2页)..", more.getText().toString());

		// the first row shows its hotel, and its thumbnail arrives from the stand-in, scaled
		View row = list.getChildAt(0);
		assertEquals(page1.get(0).HotelName, ((TextView) row.findViewById(R.id.hotel_list_item_txt_hotelname)).getText().toString());
		assertEquals((int) page1.get(0).Price + "", ((TextView) row.findViewById(R.id.hotel_list_item_txt_price)).getText().toString());
		final ImageView thumb = (ImageView) row.findViewById(R.id.hotel_list_item_img_hotel_img);
		// The thumbnail is fetched asynchronously and scaled, so the test waits for a bitmap 137
		// wide and then checks its height of 104.
		TestService.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 137);
		Bitmap bmp = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
		assertEquals(104, bmp.getHeight());

		// load more: page 2 is the last one, the footer goes and the end notice shows
		click(more);
		TestService.waitFor(() -> list.getFooterViewsCount() == 0 && "数据全部加载完成，没有更多数据！".equals(ShadowToast.getTextOfLatestToast()));
		// Page 2 adds two rows, 12 in all, and is the last page.
		assertEquals(12, rows(list).size());

		// rating: best first; distance: nearest first again
		click(activity.findViewById(R.id.hotel_list_activity_btn_commentgoodsort));
		// Read right after the tap with no wait, so rating and distance sorting reorder the loaded
		// rows in place.
		List<ResultOfHotel> byRating = rows(list);
		for (int i = 1; i < byRating.size(); i++) {
			assertTrue(byRating.get(i - 1).CommentGood >= byRating.get(i).CommentGood);
		}
		click(activity.findViewById(R.id.hotel_list_activity_btn_distancesort));
		List<ResultOfHotel> byDistance = rows(list);
		for (int i = 1; i < byDistance.size(); i++) {
			assertTrue(byDistance.get(i - 1).Distance <= byDistance.get(i).Distance);
		}

		// price: the service sorts (sort 3, cheapest first) and the list reloads from page 1, pageable again
		click(activity.findViewById(R.id.hotel_list_activity_btn_pricesort));
		// Price sort refetches from page 1, so the test waits for the list to reappear with ten
		// rows and the footer back.
		TestService.waitFor(() -> list.getVisibility() == View.VISIBLE);
		List<ResultOfHotel> byPrice = rows(list);
		assertEquals(10, byPrice.size());
		assertEquals(1, list.getFooterViewsCount());
		assertEquals("点击加载更多(1/2页)..", more.getText().toString());
		for (int i = 1; i < byPrice.size(); i++) {
			assertTrue(byPrice.get(i - 1).Price <= byPrice.get(i).Price);
		}

		// page 2 arrives (the rows stay as shown until the screen takes it), then price again while
		// the service holds the reload: the late page is dropped, the reload's page 1 stands alone
		GlobalVar.g_lastClickTime = 0;
		more.performClick();
		// waitPosted returns once page 2's message is queued but not yet handled, so the adapter
		// still shows 10 rows and the footer.
		TestService.waitPosted(() -> activity.loadHotelListHandler.hasMessages(0));
		assertEquals(11, list.getAdapter().getCount());
		// Holding TestService's lock stalls the price reload while idle() handles the queued page
		// 2. The late page must be dropped, leaving the reload's ten rows and footer.
		synchronized (TestService.service()) {
			click(activity.findViewById(R.id.hotel_list_activity_btn_pricesort));
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
		TestService.waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(10, rows(list).size());
		assertEquals(1, list.getFooterViewsCount());

		// the date row opens the calendar; its result changes the dates and reloads
		click(activity.findViewById(R.id.hotel_list_activity_lin_checkindate));
		Intent calendar = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(StatesCalendar.class.getName(), calendar.getComponent().getClassName());
		assertEquals(GlobalFunc.DateToString(GlobalVar.g_checkInDate, "yyyy-MM-dd"), calendar.getStringExtra("begindate"));
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 2);
		// Check-in two days ahead and check-out three days after that gives the three nights the
		// header must end with.
		Date in = cal.getTime();
		cal.add(Calendar.DATE, 3);
		// The reply starts from the calendar's own extras and adds both dates as yyyy-MM-dd
		// strings.
		Intent result = new Intent().putExtras(calendar.getExtras())
				.putExtra("checkInDate", GlobalFunc.DateToString(in, "yyyy-MM-dd"))
				.putExtra("checkOutDate", GlobalFunc.DateToString(cal.getTime(), "yyyy-MM-dd"));
		shadowOf(activity).receiveResult(calendar, Activity.RESULT_OK, result);
		assertTrue(((TextView) activity.findViewById(R.id.hotel_list_activity_txt_checkindate)).getText().toString().endsWith("共3晚"));
		// The list hides at once while the reload for the new dates runs.
		assertEquals(View.GONE, list.getVisibility());
		TestService.waitFor(() -> list.getVisibility() == View.VISIBLE);

		// a row opens the hotel; the detail's broadcast updates that row's room state and price
		GlobalVar.g_lastClickTime = 0;
		// Position 1 and id 1 select the second row, whose hotel travels to the detail screen as
		// "entity".
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("view", detail.getStringExtra("action"));
		ResultOfHotel opened = (ResultOfHotel) detail.getSerializableExtra("entity");
		assertEquals(rows(list).get(1).HotelId, opened.HotelId);
		// The reply reuses the detail Intent's extras, hotel included, so the list can find the
		// row. It adds a room state of true and a price of 1234, which the row shows along with
		// its room-state icon.
		Bundle back = new Bundle(detail.getExtras());
		back.putBoolean("roomstate", true);
		back.putDouble("price", 1234);
		activity.sendBroadcast(new Intent("com.syremex.hotelduoduo.HotelListActivity").putExtras(back));
		TestService.waitFor(() -> "1234".equals(((TextView) list.getChildAt(1).findViewById(R.id.hotel_list_item_txt_price)).getText().toString()));
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.hotel_list_item_img_roomstate).getVisibility());

		// the map button opens the hotels around the last city
		click(activity.findViewById(R.id.hotel_list_activity_img_map));
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(HotelMapActivity.class.getName(), map.getComponent().getClassName());
		// The map screen is opened with type "list".
		assertEquals("list", map.getStringExtra("type"));
		controller.pause().stop().destroy();
	}

	@Test
	public void voiceKeywordReloadsAndNoMatchShowsNotice() throws Exception {
		// the nearby tab starts the list with no extras: the defaults around the user
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelListActivity.class);
		// With no extras the list falls back to its defaults around the user and still loads a
		// page of ten.
		HotelListActivity activity = Robolectric.buildActivity(HotelListActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.hotel_list_activity_lv_hotels);
		TestService.waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(10, rows(list).size());

		searchByVoice(activity, "如家。");
		TestService.waitFor(() -> list.getVisibility() == View.VISIBLE);
		List<ResultOfHotel> found = rows(list);
		// Only the two hotels whose names contain the keyword come back.
		assertEquals(2, found.size());
		for (ResultOfHotel hotel : found) {
			assertTrue(hotel.HotelName, hotel.HotelName.contains("如家"));
		}

		// results in two parts: one keyword dialog, with both
		click(activity.findViewById(R.id.hotel_list_activity_img_voice));
		ArrayList<RecognizerResult> part = new ArrayList<RecognizerResult>();
		part.add(new RecognizerResult("如家"));
		// A partial result is held until the final one, and both are joined into one keyword in a
		// single dialog.
		activity.onResults(part, false);
		part.set(0, new RecognizerResult("快捷。"));
		activity.onResults(part, true);
		AlertDialog keyword = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("如家快捷", ((EditText) keyword.findViewById(R.id.sms_dialog_ed_value)).getText().toString());

		searchByVoice(activity, "没有这家酒店");
		final TextView waiting = (TextView) activity.findViewById(R.id.hotel_list_activity_txt_waiting);
		// A keyword with no match shows the sorry text in the waiting view and keeps the list
		// hidden.
		TestService.waitFor(() -> waiting.getText().toString().equals("非常抱歉，没有为您找到合适的酒店！"));
		assertEquals(View.GONE, list.getVisibility());
	}

	/** Taps the voice button, lets the recognizer hear text, and confirms the keyword dialog. */
	private void searchByVoice(HotelListActivity activity, String text) throws Exception {
		click(activity.findViewById(R.id.hotel_list_activity_img_voice));
		RecognizerDialog voice = (RecognizerDialog) ShadowDialog.getLatestDialog();
		assertTrue(voice.isShowing());
		// deliverResult stands for the recognizer hearing the text. The keyword dialog then shows
		// it with full stops removed, and confirming runs the search, which idle() lets start.
		voice.deliverResult(text);
		AlertDialog keyword = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText value = (EditText) keyword.findViewById(R.id.sms_dialog_ed_value);
		assertNotNull(value);
		assertEquals(text.replace("。", ""), value.getText().toString());
		keyword.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
