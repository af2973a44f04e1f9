/*
 * Exercises business-layer and API calls against the local hotel service that TestService starts,
 * with each test beginning from a fresh device-id login. The @Before method keeps the id of the
 * logged-in user, and the user-bound tests pass it on to passenger, profile, comment and password
 * calls. Besides the success code "0", several tests check that refused or unknown input comes
 * back as null rather than as a result object.
 */
package com.syremex.hotelduoduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syremex.hotelduoduo.api.UserApi;
import com.syremex.hotelduoduo.bean.Hotel_Citys;
import com.syremex.hotelduoduo.bean.Hotel_Orders;
import com.syremex.hotelduoduo.bean.RequestOfUserVerifyCode;
import com.syremex.hotelduoduo.bean.RequstOfModifyPassword;
import com.syremex.hotelduoduo.bean.ResultOfHotelCalendar;
import com.syremex.hotelduoduo.bean.ResultOfHotelOrderDetail;
import com.syremex.hotelduoduo.bean.ResultOfPassenger;
import com.syremex.hotelduoduo.bean.Users;
import com.syremex.hotelduoduo.bizlayer.CitysBiz;
import com.syremex.hotelduoduo.bizlayer.HotelsBiz;
import com.syremex.hotelduoduo.bizlayer.Hotel_OrdersBiz;
import com.syremex.hotelduoduo.bizlayer.PassengerBiz;
import com.syremex.hotelduoduo.bizlayer.UsersBiz;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.GlobalVar;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The public calls that no screen makes yet, against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

	private DatabaseHelper helper;
	private String userId;

	@Before
	public void logIn() throws Exception {
		// The service is created only on the first call, which also sets the hotelduoduo.server
		// property; later calls return at once.
		TestService.start();
		helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		Users user = new Users();
		// userLogin fills the passed Users object as a side effect, and Result "0" is the success
		// code, so the id read next is only valid after this assertion passes.
		assertEquals("0", new UsersBiz(helper).userLogin("860000000000002", user).Result);
		userId = user.getUserId();
	}

	@Test
	public void passengerAddedIsListed() throws Exception {
		PassengerBiz biz = new PassengerBiz();
		assertEquals("0", biz.addPassenger(userId, "李四", "13900000002").Result);
		List<ResultOfPassenger> list = biz.getPassengerList(userId, 1, 10);
		// The new passenger is expected last on page 1 of size 10, so this holds only while fewer
		// than ten passengers are stored for the user.
		assertEquals("李四", list.get(list.size() - 1).PassengerName);
		// RecordCount on the first row carries the total number of passengers, and the test
		// expects it to equal the length of this single page.
		assertEquals(list.size(), list.get(0).RecordCount);
	}

	@Test
	public void userChangesAndCommentsAreAcceptedAndLocalUserCleared() {
		UsersBiz biz = new UsersBiz(helper);
		assertEquals("0", biz.modifyUser(userId, "王五", "12345", "w@example.com").Result);
		// A refused change gives null instead of a result with an error code.
		assertNull("a bad e-mail is refused", biz.modifyUser(userId, "王五", "12345", "no-at-sign"));
		assertEquals("0", biz.hotelComment("G002", userId, 5, "干净安静").Result);
		// Clearing removes both the stored user and the global g_user, so loadLocalUser then finds
		// nothing and returns false.
		assertTrue(UsersBiz.clearLocalUser(helper));
		assertNull(GlobalVar.g_user);
		assertFalse(UsersBiz.loadLocalUser(helper));
	}

	@Test
	public void calendarHasOneStateADay() {
		Calendar cal = Calendar.getInstance();
		Date in = cal.getTime();
		cal.add(Calendar.DATE, 3);
		List<ResultOfHotelCalendar> days = new HotelsBiz().getHotelCalendar("H002", "H002R1", in, cal.getTime());
		// A check-in and a check-out three days apart give three entries, one state per day.
		assertEquals(3, days.size());
		assertEquals("0", days.get(0).State);
		assertNull("an unknown hotel gets the error path", new HotelsBiz().getHotelCalendar("H999", "", in, cal.getTime()));
	}

	@Test
	public void hotCitiesAreFetchedOnceThenReadFromTheTable() throws Exception {
		List<Hotel_Citys> cities = new CitysBiz(helper).getHotCityList(RuntimeEnvironment.getApplication());
		assertFalse(cities.isEmpty());
		// The table's row count equals the list length, which shows that the fetched list was
		// written to the table.
		assertEquals(cities.size(), helper.getHotel_CityDao().countOf());
	}

	@Test
	public void orderDetailOfAStoredOrder() {
		Hotel_OrdersBiz biz = new Hotel_OrdersBiz(helper);
		// The first order of user "10001" must exist, or get(0) throws before the detail call is
		// reached.
		List<Hotel_Orders> orders = biz.getHotelOrderList(RuntimeEnvironment.getApplication(), "10001", 0);
		ResultOfHotelOrderDetail detail = biz.getHotelOrderDetail(orders.get(0).getOrderId());
		assertEquals(orders.get(0).getHotelId(), detail.HotelId);
		// An order id the service does not know gives null.
		assertNull(biz.getHotelOrderDetail("HD-unknown"));
	}

	@Test
	public void verifyCodeAndNewPassword() throws Exception {
		UserApi api = new UserApi();
		RequestOfUserVerifyCode code = new RequestOfUserVerifyCode();
		code.Mobile = "13800000001";
		assertEquals("10001", api.createVerifyCode(code).UserId);
		RequstOfModifyPassword password = new RequstOfModifyPassword();
		password.UserId = userId;
		password.Password = "secret12";
		assertNotNull(api.modifyPassword(password));
		// The same request object is sent again with only a three-character password.
		password.Password = "123";
		assertNull("too short a password is refused", api.modifyPassword(password));
	}
}
