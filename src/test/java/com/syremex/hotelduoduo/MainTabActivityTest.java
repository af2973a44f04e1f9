/*
 * Robolectric tests for MainTabActivity. Each test builds a fresh activity through `open`, then
 * drives it by clicking radio buttons or dispatching key events. It then checks the TabHost's
 * current tab, the activities the click started, and the latest toast. The tests share no fields.
 * The offline test sets the connectivity state before building the activity, because the start tab
 * is chosen while the activity is created.
 */
package com.syremex.hotelduoduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TabHost;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** The five tabs, switching by the radio buttons, the nearby list, "currentTab", back twice. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	/**
	 * `setup()` runs create, start and resume, so the tab host and radio buttons are live before
	 * any assertion runs.
	 */
	private MainTabActivity open(Intent intent) {
		return Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
	}

	private Intent tabsIntent() {
		// An explicit intent with no extras, so the activity falls back to its default start tab.
		return new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
	}

	private void click(Activity activity, int id) {
		// performClick runs the click listener synchronously, so the tab switch can be checked on
		// the next line.
		activity.findViewById(id).performClick();
	}

	@Test
	public void buttonsSwitchTabsAndNearbyAlsoOpensTheList() {
		MainTabActivity tabs = open(tabsIntent());
		TabHost host = tabs.getTabHost();
		ShadowTabHost shadowHost = shadowOf(host);
		// Each row holds a tab's tag, indicator label, indicator icon resource and the activity
		// class its content intent names. The nearby tab's content names the search activity; the
		// list itself is started by its radio button, which is checked at the end of this test.
		Object[][] specs = { { "HotelSearchActivity", "酒店搜索", R.drawable.btn_tab_find_pressed, HotelSearchActivity.class },
				{ "HotelListActivity", "周边酒店", R.drawable.btn_near, HotelSearchActivity.class },
				{ "MyOrdersActivity", "我的订单", R.drawable.btn_tab_order_pressed, MyOrdersActivity.class },
				{ "MyFavoritesActivity", "我的收藏", R.drawable.icon_4_n, MyFavoritesActivity.class },
				{ "MoreActivity", "更多", R.drawable.btn_tab_more_pressed, MoreActivity.class } };
		for (Object[] spec : specs) {
			TabHost.TabSpec tab = shadowHost.getSpecByTag((String) spec[0]);
			assertEquals(spec[1], shadowOf(tab).getIndicatorLabel());
			// getCreatedFromResId maps the indicator drawable back to the resource id it was
			// loaded from.
			assertEquals(spec[2], shadowOf(shadowOf(tab).getIndicatorIcon()).getCreatedFromResId());
			assertEquals(((Class<?>) spec[3]).getName(), shadowOf(tab).getContentAsIntent().getComponent().getClassName());
		}
		// online the start shows tab 1
		assertEquals(1, host.getCurrentTab());

		// Buttons and expected tags pair by index. The nearby button is left out here because it
		// also starts an activity.
		int[] buttons = { R.id.radio_button2, R.id.radio_button3, R.id.radio_button4, R.id.radio_button0 };
		String[] tags = { "MyOrdersActivity", "MyFavoritesActivity", "MoreActivity", "HotelSearchActivity" };
		for (int i = 0; i < buttons.length; i++) {
			click(tabs, buttons[i]);
			assertEquals(tags[i], host.getCurrentTabTag());
		}
		Application app = RuntimeEnvironment.getApplication();
		// getNextStartedActivity consumes the queue, so a null here proves the four switches
		// started nothing, and the intent read after the nearby click can only come from that
		// click.
		assertNull(shadowOf(app).getNextStartedActivity());
		click(tabs, R.id.radio_button1);
		// The tab stays at 1, the start tab, while the same click starts the hotel list screen.
		assertEquals(1, host.getCurrentTab());
		assertEquals(HotelListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineStartsOnSearchAndNearbyOnlyWarns() {
		Application app = RuntimeEnvironment.getApplication();
		// A null active network makes the app see no connection before the activity exists, so
		// onCreate picks tab 0.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainTabActivity tabs = open(tabsIntent());
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		click(tabs, R.id.radio_button1);
		// Offline, the nearby button neither switches the tab nor starts the list; it only shows
		// the network toast.
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertEquals("请检查网络是否开启", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void currentTabFromTheOrderDetailChecksItsButton() {
		// the order detail's way back names the tab to show
		MainTabActivity tabs = open(tabsIntent().putExtra("currentTab", 2));
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		// The radio button for the requested tab is checked and the default one is not, so the
		// button group matches the shown tab.
		assertTrue(((RadioButton) tabs.findViewById(R.id.radio_button2)).isChecked());
		assertFalse(((RadioButton) tabs.findViewById(R.id.radio_button0)).isChecked());
		// After starting on tab 2, button 0 still switches back to the search tab.
		click(tabs, R.id.radio_button0);
		assertEquals("HotelSearchActivity", tabs.getTabHost().getCurrentTabTag());
	}

	@Test
	public void backTwiceExitsTheApplication() {
		MainTabActivity tabs = open(tabsIntent());
		// Only a key-down event is sent. The first press returns false and shows the "press again"
		// toast without finishing the activity.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertFalse(tabs.dispatchKeyEvent(back));
		assertEquals("再按一次后退键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());

		// The second press calls System.exit. A temporary SecurityManager turns that call into a
		// SecurityException carrying the status, so the test JVM keeps running. checkPermission is
		// emptied so that installing this manager and restoring the old one are allowed.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			tabs.dispatchKeyEvent(back);
			// Reached only if the second press attempted no exit.
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally, so later tests run without the exit guard even when an
			// assertion fails.
			System.setSecurityManager(before);
		}
		// isFinishing is true although the exit was cut off, so the activity calls finish before
		// System.exit.
		assertTrue(tabs.isFinishing());
	}
}
