/*
 * Robolectric tests for booking, the card guarantee, the order detail and my orders, run against
 * TestService. `roomOrder` asks the service for the nearest hotel and a bookable room and fills a
 * Hotel_Orders as the room screen would. `booking` wraps that order in an intent through a parcel
 * round trip. The create-order screen is then driven with the click, pick and type helpers. `next`
 * waits for and copies each intent a screen starts, and that copy opens the following screen (card
 * guarantee, order detail, tabs). Tests share GlobalVar's user, stay dates and last-click time,
 * and check the local store through `helper`.
 */
package com.syremex.hotelduoduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syremex.hotelduoduo.bean.Hotel_Orders;
import com.syremex.hotelduoduo.bean.Hotel_Rooms;
import com.syremex.hotelduoduo.bean.ResultOfHotel;
import com.syremex.hotelduoduo.bean.ResultOfHotelDetail;
import com.syremex.hotelduoduo.bean.Users;
import com.syremex.hotelduoduo.bizlayer.HotelsBiz;
import com.syremex.hotelduoduo.bizlayer.Hotel_OrdersBiz;
import com.syremex.hotelduoduo.bizlayer.UsersBiz;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.GlobalVar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking a room, the card guarantee, the order's detail and cancel, my orders. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Opened on the app's database for each test, to read stored orders directly; closed in
	 * tearDown.
	 */
	private DatabaseHelper helper;
	/**
	 * Controllers of every activity started, each paused, stopped and destroyed after the test.
	 */
	private final List<ActivityController<?>> started = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		TestService.start();
		helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : started)
			c.pause().stop().destroy();
		helper.close();
	}

	@Test
	public void roomFromTheDetailScreenIsBookedAfterTheInputChecks() throws Exception {
		logIn("860000000000141");
		Hotel_Orders order = roomOrder(1);
		// Both amounts are for one room; later checks multiply the price by the room count.
		double price = order.getTotalPrice(), back = order.getReturnMoney();
		CreateOrderActivity a = start(CreateOrderActivity.class, booking(order));
		assertEquals(order.getHotelName(), text(a, R.id.create_order_activity_txt_hotelname));
		assertEquals(order.getRoomName(), text(a, R.id.create_order_activity_txt_roomname));
		// With price 199.0 and return 20.0, the text must be "1间 199元  返20元", including the two
		// spaces.
		assertEquals(String.format("1间 %d元  返%d元", (int) price, (int) back),
				text(a, R.id.create_order_activity_txt_roomamount));
		// roomOrder sets a one-night stay, so the date line ends with the one-night count.
		assertTrue(text(a, R.id.create_order_activity_txt_checkindate).endsWith("共1晚"));
		assertEquals("14:00-18:00", text(a, R.id.create_order_activity_txt_arrivalearlytime));

		// a late arrival asks for a guarantee, an early one no longer does
		pick(a, R.id.create_order_activity_lin_arrivalearlytime, 2);
		TestService.waitFor(() -> shown(a, R.id.create_order_activity_lin_creditvouch));
		assertTrue(text(a, R.id.create_order_activity_txt_description).startsWith("20:00以后到店需信用卡担保首晚房费"));
		// Choosing item 0, an early slot, hides the panel, checked without waiting.
		pick(a, R.id.create_order_activity_lin_arrivalearlytime, 0);
		assertFalse(shown(a, R.id.create_order_activity_lin_creditvouch));

		// the checks in their order: guest name, phone (a new user has none), a second guest for two rooms
		click(a, R.id.create_order_activity_btn_submitorder);
		assertEquals("请输入住客姓名", ShadowToast.getTextOfLatestToast());
		type(a, R.id.create_order_activity_edt_guestnames1, "王小明");
		click(a, R.id.create_order_activity_btn_submitorder);
		assertEquals("请输入联系电话。", ShadowToast.getTextOfLatestToast());
		// A two-digit number passes the form's own checks and reaches the service, which refuses
		// it below.
		type(a, R.id.create_order_activity_edt_guestmobile, "12");
		// Item 1 of the room-count dialog is two rooms, which reveals the second guest's name
		// field.
		pick(a, R.id.create_order_activity_lin_roomname, 1);
		assertTrue(shown(a, R.id.create_order_activity_lin_guestnames2));
		click(a, R.id.create_order_activity_btn_submitorder);
		assertEquals("请输入住客2姓名", ShadowToast.getTextOfLatestToast());
		type(a, R.id.create_order_activity_edt_guestnames2, "王小红");

		// the service refuses the phone number (9994) and the screen shows its reason
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		click(a, R.id.create_order_activity_btn_submitorder);
		TestService.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != picker);
		assertEquals("错误原因：联系电话不正确", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		type(a, R.id.create_order_activity_edt_guestmobile, "13900000141");
		click(a, R.id.create_order_activity_btn_submitorder);
		// Only a successful booking starts the detail screen, opened for viewing with the stored
		// order.
		Intent detail = next(a, OrderDetailActivity.class);
		Hotel_Orders booked = (Hotel_Orders) detail.getSerializableExtra("entity");
		assertEquals("view", detail.getStringExtra("action"));
		assertEquals("新订单，待确认", booked.getState());
		// Two rooms at the one-room price make the total price * 2.
		assertEquals("a second submit still prices two rooms", price * 2, booked.getTotalPrice(), 0.001);
		// The order must be stored locally under its OrderId, with the guest names joined by a
		// comma.
		Hotel_Orders stored = helper.getHotel_OrderDao().queryForEq("OrderId", booked.getOrderId()).get(0);
		assertEquals("王小明,王小红", stored.getGuestNames());
		// The service also returns the booked hotel's name for the new order id.
		assertEquals(order.getHotelName(),
				new Hotel_OrdersBiz(helper).getHotelOrderDetail(booked.getOrderId()).HotelName);
	}

	@Test
	public void checkInDayThatHasPassedCannotBeBooked() throws Exception {
		logIn("860000000000142");
		// Check-in starts today, and shiftStay then moves the order and the global dates back one
		// day.
		Hotel_Orders order = roomOrder(0);
		// the screen stayed open past midnight: the chosen day is now yesterday
		shiftStay(order, -1);
		CreateOrderActivity a = start(CreateOrderActivity.class, booking(order));
		type(a, R.id.create_order_activity_edt_guestnames1, "王小明");
		click(a, R.id.create_order_activity_btn_submitorder);
		assertEquals("今天无法预订了，（预订时间不能晚于保留时间），请修改入住日期再试试。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The refused booking starts no screen.
		assertTrue(shadowOf(a).getNextStartedActivity() == null);
	}

	@Test
	public void threeRoomsAreGuaranteedByCard() throws Exception {
		logIn("860000000000151");
		Hotel_Orders order = roomOrder(1);
		double price = order.getTotalPrice();
		CreateOrderActivity a = start(CreateOrderActivity.class, booking(order));
		// 3 rooms, then 1 while the answer for 3 waits to be shown: both answers are shown in turn
		click(a, R.id.create_order_activity_lin_roomname);
		// Item 2 is three rooms. waitPosted returns once the guarantee answer for three is queued
		// as message 0 on hotelProductVouchHandler but not yet handled.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		TestService.waitPosted(() -> a.hotelProductVouchHandler.hasMessages(0));
		// One room is chosen inside a block synchronized on the service object. The main looper is
		// idled inside it, so the answer already queued for three rooms is handled before the
		// block ends.
		synchronized (TestService.service()) {
			GlobalVar.g_lastClickTime = 0;
			a.findViewById(R.id.create_order_activity_lin_roomname).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The answer for one room arrives last and hides the guarantee panel.
		TestService.waitFor(() -> !shown(a, R.id.create_order_activity_lin_creditvouch));
		// Three rooms are chosen again, this time with no other answer pending.
		pick(a, R.id.create_order_activity_lin_roomname, 2);
		TestService.waitFor(() -> shown(a, R.id.create_order_activity_lin_creditvouch));
		assertTrue(text(a, R.id.create_order_activity_txt_description).startsWith("预订3间及以上需信用卡担保全部房费"));
		type(a, R.id.create_order_activity_edt_guestnames1, "王小明");
		type(a, R.id.create_order_activity_edt_guestnames2, "李四");
		type(a, R.id.create_order_activity_edt_guestnames3, "赵六");
		type(a, R.id.create_order_activity_edt_guestmobile, "13900000151");
		click(a, R.id.create_order_activity_btn_submitorder);
		// When a guarantee is needed, submit asks for card details instead of booking; its
		// positive button starts the card screen.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("填写信用卡担保信息", shadowOf(ask).getTitle());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		CreditVouchActivity c = start(CreditVouchActivity.class, next(a, CreditVouchActivity.class));
		// The order's IdTypeCode "0" shows as the first ID type.
		assertEquals("身份证", text(c, R.id.credit_vouch_activity_txt_idtypecode));
		click(c, R.id.credit_vouch_activity_btn_submitorder);
		assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
		type(c, R.id.credit_vouch_activity_edt_cardholdername, "王小明");
		type(c, R.id.credit_vouch_activity_edt_creditcardnumber, "6222020200112233445");
		// "1230" has no slash, so it fails the month/year format check further down.
		type(c, R.id.credit_vouch_activity_edt_validyearmonth, "1230");
		type(c, R.id.credit_vouch_activity_edt_veryfycode, "123");
		type(c, R.id.credit_vouch_activity_edt_idnumber, "E12345678");
		// Item 1 of the ID-type dialog switches the type to passport.
		pick(c, R.id.credit_vouch_activity_lin_idtypecode, 1);
		assertEquals("护照", text(c, R.id.credit_vouch_activity_txt_idtypecode));
		click(c, R.id.credit_vouch_activity_btn_submitorder);
		assertEquals("信用卡有效年月格式不正确，正确格式为：05/13", ShadowToast.getTextOfLatestToast());
		// a card that has run out is refused by the service
		type(c, R.id.credit_vouch_activity_edt_validyearmonth, "05/13");
		// Remembered so the wait below detects the service's refusal dialog.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		click(c, R.id.credit_vouch_activity_btn_submitorder);
		TestService.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != picker);
		assertEquals("错误原因：信用卡已过期", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// A date in the future lets the guaranteed booking through.
		type(c, R.id.credit_vouch_activity_edt_validyearmonth, "12/30");
		click(c, R.id.credit_vouch_activity_btn_submitorder);
		Hotel_Orders booked = (Hotel_Orders) next(c, OrderDetailActivity.class).getSerializableExtra("entity");
		assertEquals("担保订单，待确认", booked.getState());
		assertEquals("王小明,李四,赵六", booked.getGuestNames());
		assertEquals(price * 3, booked.getTotalPrice(), 0.001);
		// The guaranteed order is stored locally exactly once.
		assertEquals(1, helper.getHotel_OrderDao().queryForEq("OrderId", booked.getOrderId()).size());
	}

	@Test
	public void orderOpenedFromMyOrdersIsCancelledAndBackGoesToTheOrdersTab() throws Exception {
		logIn("860000000000161");
		// The order is created through the biz layer before the list loads, so it appears as a
		// current order.
		Hotel_Orders order = book(roomOrder(1));
		MyOrdersActivity list = loadedOrders();
		ListView rows = list.findViewById(R.id.my_orders_activity_lv_hotelorders);
		// A null view is enough; the list's click handling uses the position to pick the order.
		rows.performItemClick(null, 0, 0);
		OrderDetailActivity d = start(OrderDetailActivity.class, next(list, OrderDetailActivity.class));
		assertEquals(order.getOrderId(), text(d, R.id.order_detail_activity_txt_orderid));
		assertEquals(order.getHotelName(), text(d, R.id.order_detail_activity_txt_hotelname));
		assertEquals("王小明", text(d, R.id.order_detail_activity_txt_guestnames));
		assertEquals("新订单，待确认", text(d, R.id.order_detail_activity_txt_state));
		// The total is shown as its integer part followed by the yuan unit.
		assertEquals((int) order.getTotalPrice() + "元", text(d, R.id.order_detail_activity_txt_totalprice));

		cancel(d);
		assertEquals("订单已经为您成功取消！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("已取消", text(d, R.id.order_detail_activity_txt_state));
		assertEquals("已取消", helper.getHotel_OrderDao().queryForEq("OrderId", order.getOrderId()).get(0).getState());
		// cancelling twice: the service's reason and the service number
		cancel(d);
		assertEquals("订单取消失败，原因：订单已取消，请联系客服：000-12345678",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Back from a detail opened from my orders starts the tabs screen with currentTab 2, the
		// orders tab.
		d.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(d.isFinishing());
		Intent tabs = next(d, MainTabActivity.class);
		assertEquals(2, tabs.getIntExtra("currentTab", -1));
		// rowText builds a fresh row from the adapter, so it reads the list's data after the
		// cancel rather than an old child view.
		assertEquals("已取消", rowText(rows, 0, R.id.my_orders_list_item_txt_state));
	}

	@Test
	public void myOrdersShowsCurrentAndHistoryAndCallsCustomerService() throws Exception {
		logIn("860000000000171");
		MyOrdersActivity empty = loadedOrders();
		// With no orders, the waiting text turns into the empty message.
		assertEquals("您还没有订单", text(empty, R.id.my_orders_activity_txt_waiting));

		Hotel_Orders stay = book(roomOrder(1));
		Hotel_Orders dropped = book(roomOrder(2));
		// The second order is cancelled through the biz layer, so the current list holds only the
		// first.
		assertEquals("0", new Hotel_OrdersBiz(helper).cancelHotelOrder(dropped).Result);
		MyOrdersActivity a = loadedOrders();
		ListView rows = a.findViewById(R.id.my_orders_activity_lv_hotelorders);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(stay.getHotelName(), rowText(rows, 0, R.id.my_orders_list_item_txt_hotelname));
		assertEquals("新订单，待确认", rowText(rows, 0, R.id.my_orders_list_item_txt_state));
		// a row tapped while the history loads opens the order it shows
		a.findViewById(R.id.my_orders_activity_txt_history).performClick();
		// Waits until the history answer is queued as message 0 on hotelOrderHandler but not
		// handled, so the tap below still sees the current list.
		TestService.waitPosted(() -> a.hotelOrderHandler.hasMessages(0));
		rows.performItemClick(null, 0, 0);
		assertEquals(stay.getOrderId(),
				((Hotel_Orders) next(a, OrderDetailActivity.class).getSerializableExtra("entity")).getOrderId());
		// Once the history has loaded, its single row is the cancelled order.
		TestService.waitFor(() -> !shown(a, R.id.my_orders_activity_pgb_waiting));
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("已取消", rowText(rows, 0, R.id.my_orders_list_item_txt_state));

		// a refresh the service refuses (a user it does not know) keeps the stored orders
		GlobalVar.g_user.setUserId("99999");
		ListView kept = loadedOrders().findViewById(R.id.my_orders_activity_lv_hotelorders);
		assertEquals(stay.getOrderId(), ((Hotel_Orders) kept.getAdapter().getItem(0)).getOrderId());
		GlobalVar.g_user.setUserId(stay.getUserId());

		// customer service: dial, cancel, touch outside
		click(a, R.id.my_orders_activity_btn_contactcustometer);
		shadowOf(Looper.getMainLooper()).idle();
		// The customer-service popup is the activity's m_menuWindow field, read directly.
		ContactCustomerDialog pop = a.m_menuWindow;
		assertTrue(pop.isShowing());
		assertEquals(R.style.AnimBottom, pop.getAnimationStyle());
		pop.getContentView().findViewById(R.id.btn_telephone).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dial button starts ACTION_CALL on a tel: URI with the service number and closes the
		// popup.
		assertEquals("tel:000-12345678", call.getDataString());
		assertFalse(pop.isShowing());

		click(a, R.id.my_orders_activity_btn_contactcustometer);
		a.m_menuWindow.getContentView().findViewById(R.id.btn_cancel).performClick();
		assertFalse(a.m_menuWindow.isShowing());

		click(a, R.id.my_orders_activity_btn_contactcustometer);
		shadowOf(Looper.getMainLooper()).idle();
		View content = a.m_menuWindow.getContentView();
		// The panel's top edge inside the popup. If top is 600, y = 605 falls on the panel and
		// keeps the popup, while y = 300 lies above it and dismisses it.
		int top = content.findViewById(R.id.pop_layout).getTop();
		content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, top + 5, 0));
		assertTrue("a touch on the buttons' panel keeps it", a.m_menuWindow.isShowing());
		content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, top / 2, 0));
		assertFalse(a.m_menuWindow.isShowing());
	}

	/* ---------- the app's state and the screens before these ---------- */

	/** SplashActivity's login by IMEI. */
	private void logIn(String imei) {
		Users user = new Users();
		assertEquals("0", new UsersBiz(helper).userLogin(imei, user).Result);
		GlobalVar.g_user = user;
	}

	/** Stay of one night from today + days, as the search screen's calendar sets it. */
	private static void stay(int days) {
		// Check-in is today plus `days` and check-out one day later; days = 1 gives tomorrow to
		// the day after.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, days);
		GlobalVar.g_checkInDate = cal.getTime();
		cal.add(Calendar.DATE, 1);
		GlobalVar.g_checkOutDate = cal.getTime();
	}

	private static void shiftStay(Hotel_Orders order, int days) {
		// Sets the globals and copies the same dates into the order, so the form and the order
		// agree.
		stay(days);
		order.setCheckInDate(GlobalVar.g_checkInDate);
		order.setCheckOutDate(GlobalVar.g_checkOutDate);
	}

	/**
	 * The order HotelDetailRoomActivity fills when the book button of a bookable room is tapped:
	 * the nearest hotel of the list, its first room that needs no guarantee for one room.
	 */
	private static Hotel_Orders roomOrder(int days) {
		stay(days);
		HotelsBiz biz = new HotelsBiz();
		// Page 1 of size 10 around fixed coordinates; the first result is taken as the nearest
		// hotel.
		ResultOfHotel hotel = biz.getHotelListByCoordinate(104.065762, 30.659259, 1, 10).get(0);
		ResultOfHotelDetail detail = biz.getHotelDetail(hotel.HotelId, GlobalVar.g_checkInDate,
				GlobalVar.g_checkOutDate, hotel.Lon, hotel.Lat, GlobalVar.g_user.getUserId());
		Hotel_Rooms room = null;
		// Keeps the first room whose RoomState is "0" and whose Remark is empty; the room == null
		// test skips every later match.
		for (Hotel_Rooms r : detail.Hotel_Rooms)
			if (room == null && r.RoomState.equals("0") && r.Remark.isEmpty())
				room = r;
		Hotel_Orders o = new Hotel_Orders();
		o.setHotelId(hotel.HotelId);
		o.setHotelName(hotel.HotelName);
		o.setAddress(hotel.Address);
		// Contact and guest fields start empty so the form's input checks can be exercised.
		o.setKind(1);
		o.setCategory(hotel.Category);
		o.setRoomId(room.RoomId);
		o.setRoomName(room.RoomName);
		o.setRatePlanId(room.RatePlanId);
		o.setRatePlanCode(room.RatePlanCode);
		o.setRatePlanName(room.RatePlanName);
		o.setCheckInDate(GlobalVar.g_checkInDate);
		o.setCheckOutDate(GlobalVar.g_checkOutDate);
		o.setRoomAmount(1);
		o.setContacts("");
		o.setMobile("");
		o.setGuestNames("");
		o.setGuestMobile("");
		// The default arrival slot that the create screen shows as it stands.
		o.setArrivalEarlyTime("14:00-18:00");
		o.setPaymentType("前台现付");
		o.setTotalPrice(room.TotalPrice);
		o.setReturnMoney(room.ReturnMoney);
		o.setIdTypeCode("0");
		o.setGuestTypeCode(room.GuestTypeCode);
		o.setUserId(GlobalVar.g_user.getUserId());
		// Card fields are empty strings, not null, as an unguaranteed order carries them.
		o.CardHolderName = "";
		o.CreditcardNumber = "";
		o.VeryfyCode = "";
		o.IdNumber = "";
		return o;
	}

	private static Intent booking(Hotel_Orders order) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateOrderActivity.class);
		intent.putExtra("action", "add");
		intent.putExtra("entity", order);
		// The parcel round trip hands the activity a copy of the order, so the screen never shares
		// the test's object.
		return parcelled(intent);
	}

	/** What CreateOrderActivity sends for a filled form. */
	private Hotel_Orders book(Hotel_Orders order) throws Exception {
		// The fields a filled form sets before it sends; the service must answer Result "0".
		order.setContacts("王小明,");
		order.setGuestNames("王小明");
		order.setMobile("13900000000");
		order.setGuestMobile("13900000000");
		order.setState("新订单，待确认");
		assertEquals("0", new Hotel_OrdersBiz(helper).createHotelOrder(order).Result);
		return order;
	}

	private MyOrdersActivity loadedOrders() throws Exception {
		MyOrdersActivity a = start(MyOrdersActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyOrdersActivity.class));
		// The progress bar disappearing marks the end of the first load, whatever its outcome.
		TestService.waitFor(() -> !shown(a, R.id.my_orders_activity_pgb_waiting));
		return a;
	}

	/* ---------- driving the screens ---------- */

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		started.add(c);
		return c.get();
	}

	/** The next screen the activity started, as a device would hand it over (extras copied). */
	private static Intent next(Activity a, Class<?> type) throws Exception {
		// A screen may start only after a service answer, so this waits. peek leaves the intent
		// queued, and get then takes it.
		TestService.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return parcelled(intent);
	}

	private static Intent parcelled(Intent intent) {
		// Writes the intent, rewinds to position 0 before reading it back, then recycles the
		// parcel.
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	private static void cancel(OrderDetailActivity d) {
		click(d, R.id.order_detail_activity_btn_operate);
		// Item 1 of the operate dialog is the cancel action. The positive button confirms it, and
		// the idle runs the answer's posted work.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int id) {
		GlobalVar.g_lastClickTime = 0;
		a.findViewById(id).performClick();
		// Idles after every click so dialogs and posted UI work exist before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row and chooses item `which` of the dialog it opens. */
	private static void pick(Activity a, int id, int which) {
		click(a, id);
		// Choosing an item closes the list dialog. The idle applies the choice, which may start a
		// service request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String rowText(ListView rows, int position, int id) {
		// A null convertView makes the adapter inflate a new row bound to its current data.
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
