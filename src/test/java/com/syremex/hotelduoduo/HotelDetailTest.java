/*
 * Drives HotelDetailActivity and its four tab activities under Robolectric against TestService.
 * Between them the tests cover rooms for chosen dates and booking, the gallery and favorites,
 * comments by kind with paging, and the map with walking navigation. Before each test, login()
 * logs in through UsersBiz and resets the shared GlobalVar user, dates and hotel detail. tab()
 * builds each tab's activity itself from the Intent its tab spec holds. start() records every
 * controller it builds, and close() winds them all down after the test.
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.syremex.hotelduoduo.bean.Hotel_Favorites;
import com.syremex.hotelduoduo.bean.Hotel_Orders;
import com.syremex.hotelduoduo.bean.ResultOfHotel;
import com.syremex.hotelduoduo.bean.ResultOfHotelCommentList;
import com.syremex.hotelduoduo.bean.Users;
import com.syremex.hotelduoduo.bizlayer.HotelsBiz;
import com.syremex.hotelduoduo.bizlayer.UsersBiz;
import com.syremex.hotelduoduo.control.FlingGallery;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.GlobalFunc;
import com.syremex.hotelduoduo.utils.GlobalVar;
import com.syremex.hotelduoduo.utils.GpsLocation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** The hotel detail tabs against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HotelDetailTest {

	private Application app;
	/**
	 * Holds every controller built by start(), tab activities included, so close() can take each
	 * one through pause, stop and destroy.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@BeforeClass
	public static void service() throws Exception {
		// Runs once for the class, so every test talks to the same TestService. Data one test
		// adds, such as a favorite or comments, can be seen by later tests.
		TestService.start();
	}

	@Before
	public void login() {
		app = RuntimeEnvironment.getApplication();
		// As the splash screen does: locate, log in by IMEI, and the search form's default dates.
		GlobalVar.g_gps = new GpsLocation(app);
		Users user = new Users();
		// userLogin fills the Users object passed in, which becomes the global user. Order and
		// favorite user ids are checked against it. Each ORMLite getHelper is paired with
		// releaseHelper so the helper's use count returns to where it was.
		new UsersBiz(OpenHelperManager.getHelper(app, DatabaseHelper.class)).userLogin("860000000000707", user);
		OpenHelperManager.releaseHelper();
		GlobalVar.g_user = user;
		// Check-in now and check-out 24 hours later, so the room tab opens on a one-night stay.
		GlobalVar.g_checkInDate = new Date(System.currentTimeMillis());
		GlobalVar.g_checkOutDate = new Date(System.currentTimeMillis() + 24 * 3600 * 1000L);
		// Cleared so hotel detail left by an earlier test cannot reach the next one.
		GlobalVar.g_hotel_Detail = null;
	}

	@After
	public void close() {
		for (ActivityController<?> c : started)
			c.pause().stop().destroy();
	}

	/** A hotel as the list screen hands it on: a row of the stand-in's list for Chengdu. */
	private static ResultOfHotel listed(String hotelId) {
		// Queries page 1, size 20, of city code "028" around these coordinates and picks the row
		// by id. The same coordinates come back as the route's first point in the map test.
		for (ResultOfHotel h : new HotelsBiz().getHotelList("", "", "028", "", "", 104.065762, 30.659259, 0, 0, 0, 0,
				0, 0, 0, "", "", 1, 20))
			if (h.HotelId.equals(hotelId))
				return h;
		// An id not among those 20 rows fails the test, with the id as the message.
		throw new AssertionError(hotelId);
	}

	private static ResultOfHotel unknownHotel() {
		// Keeps H002's listed fields, name included, but gives it hotel and group ids TestService
		// does not hold, so every lookup by id comes back empty or failed.
		ResultOfHotel h = listed("H002");
		h.HotelId = "H999";
		h.HotelGroupId = "G999";
		return h;
	}

	private HotelDetailActivity detail(ResultOfHotel hotel) {
		// The same extras the list screen sends when a row is tapped: action "view" and the hotel
		// as the serializable "entity".
		Intent intent = new Intent(app, HotelDetailActivity.class).putExtra("action", "view").putExtra("entity", hotel);
		return start(HotelDetailActivity.class, intent);
	}

	/** Starts a tab's activity from the Intent the detail screen gave that tab. */
	private <T extends Activity> T tab(HotelDetailActivity detail, Class<T> type) {
		ShadowTabHost tabs = shadowOf(detail.getTabHost());
		// Each tab's tag is its activity's simple class name; the spec's content Intent carries
		// whatever extras the detail screen gave that tab.
		return start(type, shadowOf(tabs.getSpecByTag(type.getSimpleName())).getContentAsIntent());
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity from create through resume and makes it visible before it is
		// recorded for teardown.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		started.add(c);
		return c.get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(View v) {
		// Zeroing the shared tap time keeps GlobalFunc.isFastDoubleClick from dropping taps the
		// test makes in quick succession.
		GlobalVar.g_lastClickTime = 0;
		v.performClick();
	}

	private HotelDetailRoomActivity loadedRooms(HotelDetailActivity detail) throws Exception {
		HotelDetailRoomActivity room = tab(detail, HotelDetailRoomActivity.class);
		final View waiting = room.findViewById(R.id.hotel_detail_room_activity_pgb_waiting);
		// The spinner goes GONE once the room request ends, whether it succeeded or failed.
		// Callers then check either the room list or the network error row.
		TestService.waitFor(() -> waiting.getVisibility() == View.GONE);
		return room;
	}

	@Test
	public void roomsForTheChosenDatesBookAndBack() throws Exception {
		HotelDetailActivity detail = detail(listed("H002"));
		TabHost tabs = detail.getTabHost();
		// The room tab is left out here; the other three tabs are each handed action "view".
		for (String tag : new String[] { "HotelDetailPictureActivity", "HotelDetailCommentActivity",
				"HotelDetailLocationActivity" })
			assertEquals("view", shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent().getStringExtra("action"));
		// The room tab is the one shown first; the radio buttons then switch tabs by tag.
		assertEquals("HotelDetailRoomActivity", tabs.getCurrentTabTag());
		click(detail.findViewById(R.id.hotel_detail_activity_rdobtn_comment));
		assertEquals("HotelDetailCommentActivity", tabs.getCurrentTabTag());
		click(detail.findViewById(R.id.hotel_detail_activity_rdobtn_roomtype));
		assertEquals("HotelDetailRoomActivity", tabs.getCurrentTabTag());

		HotelDetailRoomActivity room = loadedRooms(detail);
		assertEquals("7天连锁酒店(成都天府广场店)", text(room, R.id.hotel_detail_room_activity_txt_hotelname));
		// With login()'s one-night stay the date header ends with the one-night count.
		assertTrue(text(room, R.id.hotel_detail_room_activity_txt_checkindate).endsWith("，共1晚"));

		// The date row opens the calendar; its answer (next Monday to Wednesday) reloads the rooms.
		click(room.findViewById(R.id.hotel_detail_room_activity_lin_checkindate));
		// The calendar is started for a result and told the current check-in date as "begindate"
		// in yyyy-MM-dd form.
		Intent calendar = shadowOf(room).getNextStartedActivityForResult().intent;
		assertEquals(StatesCalendar.class.getName(), calendar.getComponent().getClassName());
		assertEquals(GlobalFunc.DateToString(GlobalVar.g_checkInDate, "yyyy-MM-dd"), calendar.getStringExtra("begindate"));
		// Steps at least one day forward until Monday, so check-in is never today. Two days on
		// gives a Monday-to-Wednesday stay whose weekday names the header can be checked for. If
		// today is a Monday, the loop lands seven days later.
		Calendar monday = Calendar.getInstance();
		do
			monday.add(Calendar.DAY_OF_MONTH, 1);
		while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
		String in = GlobalFunc.DateToString(monday.getTime(), "yyyy-MM-dd");
		monday.add(Calendar.DAY_OF_MONTH, 2);
		String out = GlobalFunc.DateToString(monday.getTime(), "yyyy-MM-dd");
		// The reply carries both dates as yyyy-MM-dd strings, the form the room screen parses on
		// return.
		shadowOf(room).receiveResult(calendar, Activity.RESULT_OK,
				new Intent().putExtra("checkInDate", in).putExtra("checkOutDate", out));
		final ListView rooms = room.findViewById(R.id.hotel_detail_room_activity_lv_rooms);
		// Waits until the list is visible and has drawn rows, since the reload for the new dates
		// runs off the main thread.
		TestService.waitFor(() -> rooms.getVisibility() == View.VISIBLE && rooms.getChildCount() > 0);
		String header = text(room, R.id.hotel_detail_room_activity_txt_checkindate);
		// Month and day are cut from the yyyy-MM-dd string: "2026-03-02" gives "03月02日", followed
		// by 周一.
		assertTrue(header, header.startsWith(in.substring(5, 7) + "月" + in.substring(8) + "日 周一 至 ")
				&& header.endsWith(" 周三 ，共2晚"));

		// H002's three rate plans; two weekday nights of the 159 plan cost 318, 5% cash-back 15.
		assertEquals(3, rooms.getAdapter().getCount());
		View row = rooms.getChildAt(0);
		assertEquals("经济大床房", ((TextView) row.findViewById(R.id.hotel_detail_room_item_txt_roomname)).getText().toString());
		assertEquals("大床1.5米不含早",
				((TextView) row.findViewById(R.id.hotel_detail_room_item_txt_beddescription)).getText().toString());
		assertEquals("159", ((TextView) row.findViewById(R.id.hotel_detail_room_item_txt_price)).getText().toString());
		// 5% of the two-night total of 318 is 15.9, which shows as 15.
		assertEquals("15", ((TextView) row.findViewById(R.id.hotel_detail_room_item_txt_returnmoney)).getText().toString());

		// Booking opens CreateOrderActivity with action "add" and a Hotel_Orders entity for the
		// chosen rate plan and dates.
		click(row.findViewById(R.id.hotel_detail_room_item_img_pay_confrim));
		Intent order = shadowOf(room).getNextStartedActivity();
		assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("add", order.getStringExtra("action"));
		Hotel_Orders o = (Hotel_Orders) order.getSerializableExtra("entity");
		assertEquals("H002", o.getHotelId());
		assertEquals("H002R1P1", o.getRatePlanId());
		assertEquals(in, GlobalFunc.DateToString(o.getCheckInDate(), "yyyy-MM-dd"));
		assertEquals(out, GlobalFunc.DateToString(o.getCheckOutDate(), "yyyy-MM-dd"));
		// 159 a night times 2 nights.
		assertEquals(318.0, o.getTotalPrice(), 0);
		assertEquals(GlobalVar.g_user.getUserId(), o.getUserId());

		// Back tells the hotel list the room state and the first room's price.
		room.onBackPressed();
		assertTrue(room.isFinishing());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The newest broadcast is the one back just sent.
		Intent state = sent.get(sent.size() - 1);
		assertEquals("com.syremex.hotelduoduo.HotelListActivity", state.getAction());
		assertFalse(state.getBooleanExtra("roomstate", true));
		assertEquals(159.0, state.getDoubleExtra("price", 0), 0);
	}

	@Test
	public void unknownHotelRetriesAndFullRoomIsNotBooked() throws Exception {
		// For an unknown id the room request fails: error text, network row shown, room list
		// hidden.
		HotelDetailRoomActivity room = loadedRooms(detail(unknownHotel()));
		assertEquals("网络可能有问题,请稍后再试一下或试试别的", text(room, R.id.hotel_detail_room_activity_txt_waiting));
		final View network = room.findViewById(R.id.hotel_detail_room_activity_lin_network);
		assertEquals(View.VISIBLE, network.getVisibility());
		assertEquals(View.GONE, room.findViewById(R.id.hotel_detail_room_activity_lv_rooms).getVisibility());
		// Retry puts the loading text back at once; the second request fails the same way, so the
		// network row returns.
		click(room.findViewById(R.id.hotel_detail_room_activity_btn_retry));
		assertEquals("数据加载中", text(room, R.id.hotel_detail_room_activity_txt_waiting));
		TestService.waitFor(() -> network.getVisibility() == View.VISIBLE);
		// Broadcasts are counted before the back button so the test can show that leaving after a
		// failed load sends none.
		int broadcasts = shadowOf(app).getBroadcastIntents().size();
		click(room.findViewById(R.id.hotel_detail_room_activity_btn_back));
		assertTrue(room.isFinishing());
		assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());

		// H010 has no twin room left: its book button only says so.
		HotelDetailRoomActivity h010 = loadedRooms(detail(listed("H010")));
		ListView rooms = h010.findViewById(R.id.hotel_detail_room_activity_lv_rooms);
		// Waits for both of H010's rows to be drawn; the second is the twin room that has none
		// left.
		TestService.waitFor(() -> rooms.getChildCount() == 2);
		View full = rooms.getChildAt(1);
		assertEquals("商务双床房", ((TextView) full.findViewById(R.id.hotel_detail_room_item_txt_roomname)).getText().toString());
		click(full.findViewById(R.id.hotel_detail_room_item_img_pay_confrim));
		assertEquals("亲，此房型已人满为患，请换其他房型吧。", ShadowToast.getTextOfLatestToast());
		// The full room only raises a toast; no order screen is started.
		assertNull(shadowOf(h010).getNextStartedActivity());
	}

	@Test
	public void picturesFlipAndFavoriteIsAdded() throws Exception {
		HotelDetailActivity detail = detail(listed("H002"));
		// The room tab's request is run to completion before the picture tab is started from the
		// same detail screen.
		loadedRooms(detail);
		HotelDetailPictureActivity picture = tab(detail, HotelDetailPictureActivity.class);
		assertEquals("7天连锁酒店(成都天府广场店)", text(picture, R.id.hotel_detail_picture_activity_txt_hotelname2));
		assertEquals("紧邻天府广场，地铁1、2号线换乘站旁。", text(picture, R.id.hotel_detail_picture_activity_txt_Intro));
		assertEquals("宽带服务", text(picture, R.id.hotel_detail_picture_activity_txt_generalamenity));
		assertTrue(text(picture, R.id.hotel_detail_picture_activity_txt_traffics).startsWith("地铁1/2号线天府广场站步行300米；"));

		// The gallery holds the hotel's three images and moves on every 5 s.
		FlingGallery gallery = (FlingGallery) ((LinearLayout) picture.findViewById(R.id.viewFlingLayout)).getChildAt(0);
		// One adapter item per image URL; the third ends with H002's third image path.
		assertEquals(3, gallery.getBaseAdapter().getCount());
		assertTrue(((String) gallery.getBaseAdapter().getItem(2)).endsWith("/images/h002-3.png"));
		assertTrue(gallery.isFlipping());
		final ViewFlipper pages = (ViewFlipper) gallery.getChildAt(1);
		assertEquals(3, pages.getChildCount());
		// Waits until the third page's image has been fetched and set.
		TestService.waitFor(() -> ((ImageView) pages.getChildAt(2)).getDrawable() != null);
		// Robolectric never tells a window it is shown (a flipper flips only then): do what the
		// window manager does. Its ViewAnimator shadow bypasses the gallery's page counter, so the
		// shown page is read off the flipper.
		Object root = picture.getWindow().getDecorView().getViewRootImpl();
		// ViewRootImpl is a hidden class, so dispatchAppVisibility is looked up and called by
		// reflection.
		root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
		// After 4.9 s the first page still shows and after 5.1 s the second does, so the flip
		// interval lies between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertEquals(0, pages.getDisplayedChild());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(1, pages.getDisplayedChild());
		assertEquals(View.VISIBLE, pages.getChildAt(1).getVisibility());

		Button favorite = picture.findViewById(R.id.hotel_detail_picture_activity_btn_favorite);
		assertEquals("收藏", favorite.getText().toString());
		// One tap relabels the button, stores a Hotel_Favorites row for H002 and the current user
		// in the local database, and broadcasts to MyFavoritesActivity's action.
		click(favorite);
		assertEquals("已收藏", favorite.getText().toString());
		// A fresh helper is taken just for the query and released straight after, so the use count
		// stays balanced.
		List<Hotel_Favorites> stored = OpenHelperManager.getHelper(app, DatabaseHelper.class).getHotel_FavoriteDao()
				.queryForAll();
		OpenHelperManager.releaseHelper();
		assertEquals(1, stored.size());
		assertEquals("H002", stored.get(0).getHotelId());
		assertEquals(GlobalVar.g_user.getUserId(), stored.get(0).getUserId());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.syremex.hotelduoduo.MyFavoritesActivity", sent.get(sent.size() - 1).getAction());

		// Opened again, the stand-in reports the hotel as a favorite from the start.
		HotelDetailActivity again = detail(listed("H002"));
		loadedRooms(again);
		HotelDetailPictureActivity second = tab(again, HotelDetailPictureActivity.class);
		// The second detail screen reads the favorite state from TestService, so the label is
		// right without a tap.
		assertEquals("已收藏", text(second, R.id.hotel_detail_picture_activity_btn_favorite));

		// A hotel the stand-in does not know: names only, no gallery, the favorite button does nothing.
		HotelDetailActivity unknown = detail(unknownHotel());
		loadedRooms(unknown);
		HotelDetailPictureActivity none = tab(unknown, HotelDetailPictureActivity.class);
		// With no detail found, the name lands in the other name view, hotelname rather than
		// hotelname2.
		assertEquals("7天连锁酒店(成都天府广场店)", text(none, R.id.hotel_detail_picture_activity_txt_hotelname));
		assertEquals(0, ((LinearLayout) none.findViewById(R.id.viewFlingLayout)).getChildCount());
		// performClick returns false when no click listener is set, so the button has none for an
		// unknown hotel.
		assertFalse(none.findViewById(R.id.hotel_detail_picture_activity_btn_favorite).performClick());
	}

	@Test
	public void commentsByKindWithPaging() throws Exception {
		// The comment tab is built straight from its spec without loading rooms first; it fetches
		// comments on its own.
		HotelDetailCommentActivity comment = tab(detail(listed("H002")), HotelDetailCommentActivity.class);
		final ListView list = comment.findViewById(R.id.hotel_detail_comment_activity_lv);
		TestService.waitFor(() -> list.getChildCount() > 0);
		// What the stand-in holds for H002 (fourteen 5-star comments in its data, and any another
		// test added): the three kinds' counts, the excellent ones newest first, ten a page.
		List<ResultOfHotelCommentList> best = new HotelsBiz().getHotelCommentList("G002", 1, 1, 100);
		ResultOfHotelCommentList top = best.get(0);
		// Other tests may add comments, so only a range is checked. More than 10 and at most 20 is
		// what makes "1/2页" right with ten a page.
		assertTrue(top.BestCount >= 14 && top.BestCount <= 20);
		assertEquals(String.valueOf(top.BestCount), text(comment, R.id.hotel_detail_comment_activity_txt_excellentnum));
		assertEquals(String.valueOf(top.GoodCount), text(comment, R.id.hotel_detail_comment_activity_txt_goodnum));
		assertEquals(String.valueOf(top.BadCount), text(comment, R.id.hotel_detail_comment_activity_txt_fairnum));
		View first = list.getChildAt(0);
		assertEquals(top.Comment,
				((TextView) first.findViewById(R.id.hotel_detail_comment_item_txt_comment)).getText().toString());
		assertEquals(GlobalFunc.DateToString(top.CreateDate, "yyyy-MM-dd"),
				((TextView) first.findViewById(R.id.hotel_detail_comment_item_txt_createdate)).getText().toString());
		// Ten comment rows plus the load-more footer.
		assertEquals(11, list.getAdapter().getCount());
		TextView more = list.findViewById(R.id.list_more_page_item_txt_waiting);
		assertEquals("点击加载更多(1/2页)..", more.getText().toString());

		// Page 2 arrives (the rows stay as shown until the screen takes it), and the user moves on
		// to 差评 while the service holds 差评's page: the late page is dropped, 差评 shows alone.
		GlobalVar.g_lastClickTime = 0;
		more.performClick();
		// waitPosted returns once page 2's message is queued on the handler but not yet handled,
		// so the adapter still holds 11 items.
		TestService.waitPosted(() -> comment.loadHotelCommentListHandler.hasMessages(0));
		assertEquals(11, list.getAdapter().getCount());
		// Holding TestService's lock keeps it from answering the fair-kind request. The sleep lets
		// that request reach the service, and idle() then handles the queued excellent page 2,
		// which the screen must drop because the kind has changed.
		synchronized (TestService.service()) {
			click(comment.findViewById(R.id.hotel_detail_comment_activity_rlt_fair));
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The count must equal BadCount exactly, with no leftover excellent rows mixed in; fair
		// fits on one page, so no footer remains.
		TestService.waitFor(() -> list.getAdapter().getCount() == top.BadCount);
		assertEquals(0, list.getFooterViewsCount());
		// Switching kind leaves the three count labels untouched.
		assertEquals(String.valueOf(top.BestCount), text(comment, R.id.hotel_detail_comment_activity_txt_excellentnum));

		// Back to 好评 (a second tap at once is ignored), and its two pages.
		click(comment.findViewById(R.id.hotel_detail_comment_activity_rlt_excellent));
		View good = comment.findViewById(R.id.hotel_detail_comment_activity_rlt_good);
		// This tap comes straight after the previous one without clearing the tap time, so the
		// double-tap guard drops it and the good tab's tag stays FALSE.
		good.performClick();
		assertEquals(Boolean.FALSE, good.getTag());
		TestService.waitFor(() -> list.getAdapter().getCount() == 11);
		click(more);
		TestService.waitFor(() -> list.getFooterViewsCount() == 0);
		// Once page 2 arrives the footer is removed and every excellent comment is listed.
		assertEquals(top.BestCount, list.getAdapter().getCount());

		// A hotel the stand-in does not know shows the empty page.
		HotelDetailCommentActivity none = tab(detail(unknownHotel()), HotelDetailCommentActivity.class);
		final View empty = none.findViewById(R.id.hotel_detail_comment_activity_llt_null);
		// An unknown hotel shows the empty layout and hides the normal one.
		TestService.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.hotel_detail_comment_activity_llt).getVisibility());
	}

	@Test
	public void hotelOnTheMapAndWalkingRoute() throws Exception {
		ResultOfHotel hotel = listed("H002");
		HotelDetailLocationActivity location = tab(detail(hotel), HotelDetailLocationActivity.class);
		AMap map = ((SupportMapFragment) location.getSupportFragmentManager().findFragmentById(R.id.hoteldetailmap))
				.getMap();
		Marker marker = map.getMarkers().get(0);
		// The single marker is titled with the hotel id, sits at the hotel's coordinates and opens
		// its info window straight away. The camera is centred on it.
		assertEquals("H002", marker.getTitle());
		assertEquals(new LatLng(hotel.Lat, hotel.Lon), marker.getPosition());
		assertTrue(marker.isInfoWindowShown());
		View info = marker.getInfoWindowView();
		assertEquals(hotel.HotelName,
				((TextView) info.findViewById(R.id.hotel_detail_location_infolayer_txtName)).getText().toString());
		assertEquals("成都市青羊区人民南路一段86号",
				((TextView) info.findViewById(R.id.hotel_detail_location_infolayer_txtAddress)).getText().toString());
		assertEquals(new LatLng(hotel.Lat, hotel.Lon), map.getCameraPosition().target);

		// On: a straight walk from the current position (none yet: the app's default) to the hotel.
		Button gps = location.findViewById(R.id.hotel_detail_location_activity_btn_gps);
		assertEquals("启动导航", gps.getText().toString());
		click(gps);
		assertEquals("关闭导航", gps.getText().toString());
		// Navigation draws a single two-point line from the current position to the hotel.
		assertEquals(1, map.getPolylines().size());
		assertEquals(new LatLng(30.659259, 104.065762), map.getPolylines().get(0).getPoints().get(0));
		assertEquals(new LatLng(hotel.Lat, hotel.Lon), map.getPolylines().get(0).getPoints().get(1));

		// A new fix redraws the route from there.
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		fix(lm, 30.6650, 104.0700);
		// The new fix replaces the old line rather than adding one, and the camera follows the
		// fix.
		assertEquals(1, map.getPolylines().size());
		assertEquals(new LatLng(30.6650, 104.0700), map.getPolylines().get(0).getPoints().get(0));
		assertEquals(new LatLng(30.6650, 104.0700), map.getCameraPosition().target);

		// Off: later fixes leave the route alone.
		click(gps);
		assertEquals("启动导航", gps.getText().toString());
		fix(lm, 30.6620, 104.0680);
		// With navigation off, the old line stays as drawn and ignores the new fix.
		assertEquals(new LatLng(30.6650, 104.0700), map.getPolylines().get(0).getPoints().get(0));

		// On again, then a fix in Shanghai: over 30 km, navigation turns itself off.
		click(gps);
		assertEquals("关闭导航", gps.getText().toString());
		fix(lm, 31.2304, 121.4737);
		// The too-distant fix switches navigation off: the label flips back and a toast explains
		// why.
		assertEquals("启动导航", gps.getText().toString());
		assertEquals("距离过远，关闭导航", ShadowToast.getTextOfLatestToast());

		// The map turns its location layer off and on again: fixes still redraw the route.
		fix(lm, 30.6630, 104.0690);
		map.setMyLocationEnabled(false);
		map.setMyLocationEnabled(true);
		click(gps);
		// This fix only reaches the line if the listener survives the location layer being turned
		// off and on.
		fix(lm, 30.6650, 104.0700);
		assertEquals(new LatLng(30.6650, 104.0700), map.getPolylines().get(0).getPoints().get(0));

		// Opened with no hotel: no marker, and navigation has nothing to draw.
		HotelDetailLocationActivity none = start(HotelDetailLocationActivity.class,
				new Intent(app, HotelDetailLocationActivity.class));
		// Opened with no extras, the screen adds no marker, and tapping navigation must not fail.
		click(none.findViewById(R.id.hotel_detail_location_activity_btn_gps));
		assertTrue(((SupportMapFragment) none.getSupportFragmentManager().findFragmentById(R.id.hoteldetailmap))
				.getMap().getMarkers().isEmpty());
	}

	/** A network fix, 16 s after the last (the screen asks for one at most every 15 s). */
	private static void fix(LocationManager lm, double lat, double lon) {
		// Moves the clock 16 s so the screen's request accepts another fix. The Location gets the
		// current wall time and elapsed time so it reads as fresh, and the final idle() runs
		// whatever the listener posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
