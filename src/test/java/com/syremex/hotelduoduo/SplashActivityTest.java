/*
 * Drives SplashActivity through Robolectric from the manifest's launcher intent and checks each
 * startup outcome: opening MainTabActivity after an IMEI login, the update prompt and package
 * download, the offline fallback to a stored user, and the alerts that end the start. The app does
 * its work on background threads, so the helpers poll with TestService.waitFor, which idles the
 * main looper, before they read started intents or dialogs. GlobalVar's static login and city
 * state is reset before each test, and each started controller is recorded so that tearDown can
 * destroy it.
 */
package com.syremex.hotelduoduo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.syremex.hotelduoduo.bean.Users;
import com.syremex.hotelduoduo.bizlayer.UsersBiz;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.GlobalVar;

import hotelservice.HotelService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

/** The start — version check, device id, city, login by IMEI (or the stored user offline), tabs. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private static final String IMEI = "861234567890123";

	private Application app;
	private final List<ActivityController<SplashActivity>> started = new ArrayList<ActivityController<SplashActivity>>();

	@Before
	public void setUp() throws Exception {
		TestService.start();
		app = RuntimeEnvironment.getApplication();
		// a fresh process
		GlobalVar.g_user = null;
		GlobalVar.g_lastCityDetail = null;
		GlobalVar.g_cityAry.clear();
		GlobalVar.g_cityMap.clear();
		GlobalVar.g_title = null;
	}

	@After
	public void tearDown() {
		// gives back the activities' database helper
		for (ActivityController<SplashActivity> c : started)
			c.destroy();
	}

	/** Starts the app from the manifest's launcher intent on a device with this IMEI. */
	private SplashActivity start(String imei) {
		// The device id is set before the activity is built so that it is already in place when
		// startup reads it.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Guards that the manifest's launcher really is SplashActivity, so each test starts what a
		// user's tap would start.
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible before returning.
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, launch).setup();
		started.add(c);
		return c.get();
	}

	private Intent nextStarted() throws Exception {
		// Peeking leaves the intent queued, and getNextStartedActivity then removes it, so
		// successive calls return the started intents in order.
		TestService.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	private AlertDialog alert() throws Exception {
		// isShowing is also required because a dialog left over from an earlier step could still
		// be the latest one.
		TestService.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// The click's handling is posted to the main looper, so idling runs it before the test
		// asserts on its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startLocatesTheCityLogsInByImeiAndOpensTheTabs() throws Exception {
		// the device's network fix is in Beijing
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9150);
		fix.setLongitude(116.4040);
		// simulateLocation records this fix for the network provider and sends it to registered
		// listeners, which is the provider the AMap proxy maps its network positioning to.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		SplashActivity splash = start(IMEI);
		// the stand-in's version is the installed one: no prompt
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The stored user row must be the same user the app put in g_user.
		Users stored = splash.getHelper().getUserDao().queryForAll().get(0);
		assertEquals(GlobalVar.g_user.getUserId(), stored.getUserId());
		assertTrue(Integer.parseInt(stored.getUserId()) > 20000);

		assertEquals("010", GlobalVar.g_lastCityDetail.CityId);
		assertEquals("北京", GlobalVar.g_lastCityDetail.CityName);
		SharedPreferences settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// cityId is saved asynchronously, so the test polls for it before it reads the stored area
		// list.
		TestService.waitFor(() -> "010".equals(settings.getString("cityId", "")));
		assertTrue(settings.getString("cityAreaList", "").contains("三里屯"));

		// the city groups from assets/Citys.data: hot first, then the initials that have cities
		assertArrayEquals(new String[] { "热", "B", "C", "S", "X" }, GlobalVar.g_title);
		// Each entry is code^name, and group indexes follow g_title: index 0 is the hot list, and
		// index 2 is "C", which holds 成都 and 重庆.
		assertEquals(Arrays.asList("028^成都", "010^北京", "021^上海", "0065^新加坡"), GlobalVar.g_cityAry.get(0));
		assertEquals(Arrays.asList("028^成都", "023^重庆"), GlobalVar.g_cityAry.get(2));
		// Five map entries, the same count as the five titles.
		assertEquals(5, GlobalVar.g_cityMap.size());
	}

	@Test
	public void newerVersionPromptsAndUpdateDownloadsThePackage() throws Exception {
		// Raising the service's latest version to code 2 and name "1.1" makes it newer than the
		// installed 1.0; the finally block puts back 1, "1.0" so that later tests see no prompt.
		HotelService.running.setLatestVersion(2, "1.1", false);
		try {
			start(IMEI);
			AlertDialog prompt = alert();
			ShadowAlertDialog shadowPrompt = shadowOf(prompt);
			assertEquals("软件更新", shadowPrompt.getTitle());
			assertTrue(shadowPrompt.getMessage().toString().startsWith("当前版本:1.0, 发现新版本:1.1"));
			assertEquals("暂不更新", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText());

			// The positive button starts the download, shown in a progress dialog.
			press(prompt, DialogInterface.BUTTON_POSITIVE);
			ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertEquals("正在下载", shadowOf(progress).getTitle());

			// The install intent arrives only after the download ends, as a VIEW of the saved file
			// with the APK MIME type.
			Intent install = nextStarted();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			// More than 1 KB shows that actual content was written, not an empty file.
			assertTrue(apk.length() > 1024);
			// By this point the progress message has reached 100% and the dialog has been
			// dismissed.
			assertEquals("请稍候... 100%", ((ShadowProgressDialog) shadowOf(progress)).getMessage().toString());
			assertFalse(progress.isShowing());
		} finally {
			HotelService.running.setLatestVersion(1, "1.0", false);
		}
	}

	@Test
	public void offlineTheStoredUserIsUsedElseTheNetworkAlert() throws Exception {
		// a stored user from an earlier login
		DatabaseHelper helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
		Users user = new Users();
		// Logging in first stores a user row while the network is still up.
		new UsersBiz(helper).userLogin(IMEI, user);
		// With no active network the app treats the device as offline and falls back to the stored
		// user.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		start(IMEI);
		assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(user.getUserId(), GlobalVar.g_user.getUserId());
		assertEquals("", GlobalVar.g_lastCityDetail.CityId);

		// Once the stored user is removed there is no fallback left, so the second start must show
		// the network alert and finish.
		UsersBiz.clearLocalUser(helper);
		OpenHelperManager.releaseHelper();
		SplashActivity splash = start(IMEI);
		AlertDialog alert = alert();
		assertEquals("请检查网络是否开启", shadowOf(alert).getMessage());
		press(alert, DialogInterface.BUTTON_POSITIVE);
		assertTrue(splash.isFinishing());
		// Nothing was started after the first intent had been taken.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void allZeroImeiIsNoDeviceId() throws Exception {
		// An all-zero IMEI is expected to count as no device id: login fails with an alert, and no
		// user is set.
		SplashActivity splash = start("000000000000000");
		AlertDialog alert = alert();
		assertEquals("登录失败", shadowOf(alert).getTitle());
		assertEquals("没有获取到设备码", shadowOf(alert).getMessage());
		press(alert, DialogInterface.BUTTON_POSITIVE);
		assertTrue(splash.isFinishing());
		assertNull(GlobalVar.g_user);
	}
}
