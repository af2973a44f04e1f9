/*
 * Robolectric tests for the favorites, more, cash-back, feedback and registration screens, run
 * against TestService, which @Before starts for every test. `logIn` fills the global user through
 * UsersBiz. `open` builds an activity and records its controller so @After can tear it down. The
 * screens answer asynchronously, so each test polls with TestService.waitFor or waitPosted until a
 * view or handler reflects the answer. Tests share the static GlobalVar state (user and last-click
 * time) and the app's database through `helper`.
 */
package com.syremex.hotelduoduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.syremex.hotelduoduo.bean.Hotel_Favorites;
import com.syremex.hotelduoduo.bean.ResultOfUserInfo;
import com.syremex.hotelduoduo.bean.Users;
import com.syremex.hotelduoduo.bizlayer.Hotel_FavoritesBiz;
import com.syremex.hotelduoduo.bizlayer.UsersBiz;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.GlobalVar;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My favorites, more, cash-back, feedback and registration against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MoreTabsTest {

	private DatabaseHelper helper;
	/**
	 * Every controller built by `open`, kept so `close` can take each activity through the rest of
	 * its lifecycle.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void startService() throws Exception {
		// Started before any activity is built, because the screens contact the service as soon as
		// they are created.
		TestService.start();
		helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		// pause, stop and destroy mirror the create, start and resume that `setup()` ran.
		for (ActivityController<?> c : opened)
			c.pause().stop().destroy();
		helper.close();
	}

	/** Logs the device in as SplashActivity does. */
	private Users logIn(String imei) {
		Users user = new Users();
		// The login must report Result "0". The filled user then becomes GlobalVar.g_user, which
		// the screens read for the user id.
		assertEquals("0", new UsersBiz(helper).userLogin(imei, user).Result);
		GlobalVar.g_user = user;
		return user;
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	private static void click(View v) {
		// Zeroes the global last-click time before every click, so a value left by an earlier
		// click cannot affect whether this one is handled.
		GlobalVar.g_lastClickTime = 0;
		v.performClick();
	}

	private static String text(View row, int id) {
		// Reads a TextView by id inside any view: a list row or a window's decor view.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void favoritesListAddedHotelsWithTheirCategoryAndDeleteOne() throws Exception {
		Users user = logIn("860000000000901");
		MyFavoritesActivity a = open(MyFavoritesActivity.class, new Intent());
		ListView list = a.findViewById(R.id.my_favorites_activity_lv_hotelFavorites);
		TextView tip = a.findViewById(R.id.my_favorites_activity_txt_tip);
		// The tip showing means the first load, with no favorites yet, has finished before any are
		// added.
		TestService.waitFor(() -> tip.getVisibility() == View.VISIBLE);

		// Added the way HotelDetailPictureActivity does, then its broadcast.
		for (String[] h : new String[][] { { "G001", "H001", "如家快捷酒店(成都春熙路店)" }, { "G008", "H008", "成都华西坝希尔顿酒店" } }) {
			Hotel_Favorites favorite = new Hotel_Favorites();
			favorite.setHotelGroupId(h[0]);
			favorite.setHotelId(h[1]);
			favorite.setHotelName(h[2]);
			favorite.setUserId(user.getUserId());
			// The favorite is written through the activity's own helper, so it lands in the same
			// store the screen reads.
			assertEquals("0", new Hotel_FavoritesBiz(a.getHelper()).addHotelFavorite(favorite).Result);
		}
		// The action string the activity listens for; receiving it makes the list load again.
		a.sendBroadcast(new Intent("com.syremex.hotelduoduo.MyFavoritesActivity"));
		TestService.waitFor(() -> list.getChildCount() == 2);
		assertEquals(View.GONE, tip.getVisibility());

		// Fetched again to learn the prices the service serves. Page 1 with size 100 covers every
		// favorite of this user.
		List<Hotel_Favorites> served = new Hotel_FavoritesBiz(helper).getHotelFavoriteList(a, user.getUserId(), 1, 100);
		// The second-added hotel comes back first, so the Hilton row is at index 0 and the economy
		// hotel at index 1.
		View hilton = list.getChildAt(0), economy = list.getChildAt(1);
		assertEquals("成都华西坝希尔顿酒店", text(hilton, R.id.my_favorites_list_item_txt_hotelname));
		// The price is the yuan sign plus the integer part; a served 458.5 is shown as "￥458".
		assertEquals("￥" + (int) served.get(0).getPrice(), text(hilton, R.id.my_favorites_list_item_txt_price));
		// A starred category shows the star image and hides the text. The economy row does the
		// reverse: text shown, image gone.
		assertEquals(R.drawable.star4, shadowOf(hilton.findViewById(R.id.my_favorites_list_item_img_category).getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, hilton.findViewById(R.id.my_favorites_list_item_txt_category).getVisibility());
		assertEquals("经济型", text(economy, R.id.my_favorites_list_item_txt_category));
		assertEquals(View.GONE, economy.findViewById(R.id.my_favorites_list_item_img_category).getVisibility());

		// Deleting the economy row leaves only H008, checked both in the adapter and in what the
		// service now serves.
		click(economy.findViewById(R.id.my_favorites_list_item_btn_delete));
		TestService.waitFor(() -> list.getAdapter().getCount() == 1);
		served = new Hotel_FavoritesBiz(helper).getHotelFavoriteList(a, user.getUserId(), 1, 100);
		assertEquals(1, served.size());
		assertEquals("H008", served.get(0).getHotelId());

		// a refresh the service refuses (a user it does not know) keeps the stored favorite
		String userId = user.getUserId();
		// This Users object is GlobalVar.g_user, so changing its id changes which user the screen
		// asks the service about.
		user.setUserId("99999");
		reload(a);
		assertEquals(1, list.getAdapter().getCount());
		// the last one deleted, a refresh finds none
		user.setUserId(userId);
		// The real id is restored first, so the delete and the later refresh are for the user that
		// owns the favorite.
		click(list.getChildAt(0).findViewById(R.id.my_favorites_list_item_btn_delete));
		TestService.waitFor(() -> list.getAdapter().getCount() == 0);
		reload(a);
		assertEquals(0, list.getAdapter().getCount());
		// With nothing left, the empty-list tip shows again.
		assertEquals(View.VISIBLE, tip.getVisibility());
	}

	/** What the broadcast of an added favorite does: the list loads again. */
	private static void reload(MyFavoritesActivity a) throws Exception {
		// Sends the reload broadcast and idles the main looper so the receiver runs. It then waits
		// for the progress bar to go away, which happens whether the load succeeded or was
		// refused.
		a.sendBroadcast(new Intent("com.syremex.hotelduoduo.MyFavoritesActivity"));
		shadowOf(Looper.getMainLooper()).idle();
		TestService.waitFor(() -> a.findViewById(R.id.my_favorites_activity_pgb_waiting).getVisibility() == View.GONE);
	}

	@Test
	public void offlineFavoritesListTheHotelAddedOnThisDevice() throws Exception {
		Users user = logIn("860000000000903");
		Hotel_Favorites favorite = new Hotel_Favorites();
		favorite.setHotelGroupId("G001");
		favorite.setHotelId("H001");
		favorite.setHotelName("如家快捷酒店(成都春熙路店)");
		favorite.setUserId(user.getUserId());
		assertEquals("0", new Hotel_FavoritesBiz(helper).addHotelFavorite(favorite).Result);
		// Connectivity is dropped only after the favorite is stored locally, so the offline screen
		// has one record to show.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		MyFavoritesActivity a = open(MyFavoritesActivity.class, new Intent());
		ListView list = a.findViewById(R.id.my_favorites_activity_lv_hotelFavorites);
		// Offline, the single row comes from the local store alone.
		TestService.waitFor(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("如家快捷酒店(成都春熙路店)", text(row, R.id.my_favorites_list_item_txt_hotelname));
		// Joining the three fields and comparing with "" proves all are empty in one check; the
		// locally stored record carries no category, price or check-in date.
		assertEquals("", text(row, R.id.my_favorites_list_item_txt_category) + text(row, R.id.my_favorites_list_item_txt_price)
				+ text(row, R.id.my_favorites_list_item_txt_checkindate));
	}

	@Test
	public void moreShowsAccountAndAboutAndOpensBalanceFeedbackShare() throws Exception {
		logIn("860000000000001");
		// Expected account figures are read straight from the service for user id 10001 and
		// compared with the account row.
		ResultOfUserInfo info = new UsersBiz().getUserInfo("10001");
		MoreActivity a = open(MoreActivity.class, new Intent());
		ExpandableListView list = a.getExpandableListView();
		// Seven group rows once loaded; row 1 is the account row.
		TestService.waitFor(() -> list.getChildCount() == 7);
		View account = list.getChildAt(1);
		assertEquals(info.LevelName + "(" + info.Level + "级)", text(account, R.id.more_account_item_txt_levelname));
		assertEquals(Integer.toString(info.Score), text(account, R.id.more_account_item_txt_score));
		assertEquals(Integer.toString(info.OrderCount), text(account, R.id.more_account_item_txt_ordercount));
		assertEquals(Integer.toString(info.CheckInCount), text(account, R.id.more_account_item_txt_checkincount));

		// performItemClick with position and id runs the list's click handling as a tap would.
		// Position 2 opens the balance screen, 3 feedback, 4 share and 6 about.
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		Intent balance = shadowOf(a).getNextStartedActivity();
		assertEquals(ApplyMoneyActivity.class.getName(), balance.getComponent().getClassName());
		// The balance screen receives the user info as the serializable "entity"; a delta of 0
		// demands the exact amount.
		assertEquals(info.TransactionMoney, ((ResultOfUserInfo) balance.getSerializableExtra("entity")).TransactionMoney, 0);

		list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
		assertEquals(FeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		list.performItemClick(list.getChildAt(4), 4, list.getItemIdAtPosition(4));
		// Share starts a chooser that wraps an ACTION_SEND intent under EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("酒店多多"));

		list.performItemClick(list.getChildAt(6), 6, list.getItemIdAtPosition(6));
		// Clicking group 6 expands it, adding one child row at index 7.
		TestService.waitFor(() -> list.getChildCount() == 8);
		assertEquals("酒店多多 1.0", text(list.getChildAt(7), R.id.more_about_item_txt_productname));
	}

	@Test
	public void cashBackApplicationIsCheckedSentAndListed() throws Exception {
		Users user = logIn("860000000000001");
		MoreActivity more = open(MoreActivity.class, new Intent());
		ExpandableListView groups = more.getExpandableListView();
		TestService.waitFor(() -> groups.getChildCount() == 7);
		groups.performItemClick(groups.getChildAt(2), 2, groups.getItemIdAtPosition(2));
		Intent intent = shadowOf(more).getNextStartedActivity();
		// The balance is read from the service after the more screen has loaded, for the same user
		// the apply screen shows.
		double before = new UsersBiz().getUserInfo(user.getUserId()).TransactionMoney;

		ApplyMoneyActivity a = open(ApplyMoneyActivity.class, intent);
		// The balance is shown in whole yuan. The default amount rounds down to a multiple of 50:
		// for a balance of 237.5, 237.5 - 37.5 = 200, so the field shows "200".
		assertEquals("￥" + (int) before + "元", text(a.getWindow().getDecorView(), R.id.apply_money_activity_txt_applymoney));
		assertEquals(Integer.toString((int) (before - before % 50)), text(a.getWindow().getDecorView(), R.id.apply_money_activity_edt_applymoney));
		assertEquals("13800000001", text(a.getWindow().getDecorView(), R.id.apply_money_activity_edt_number));
		EditText amount = a.findViewById(R.id.apply_money_activity_edt_applymoney);
		View submit = a.findViewById(R.id.apply_money_activity_btn_submitorder);
		// 30 is not a positive multiple of 50, so submit only shows the toast and sends nothing.
		amount.setText("30");
		click(submit);
		assertEquals("提现金额必须大于0，并且为50元的整数倍，请重新输入", ShadowToast.getTextOfLatestToast());

		amount.setText("50");
		((EditText) a.findViewById(R.id.apply_money_activity_edt_accountname)).setText("张三");
		click(submit);
		// Waits for both the result dialog and the re-enabled submit button, which together mark
		// the request as finished.
		TestService.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && submit.isEnabled());
		assertEquals("申请提现成功！我们将在7个工作日内给您划款。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A successful application lowers the balance by exactly 50; 0.001 absorbs double
		// rounding.
		assertEquals(before - 50, new UsersBiz().getUserInfo(user.getUserId()).TransactionMoney, 0.001);

		click(a.findViewById(R.id.apply_money_activity_btn_history));
		// The history screen is built from the intent the apply screen started.
		ApplyMoneyListActivity history = open(ApplyMoneyListActivity.class, shadowOf(a).getNextStartedActivity());
		ListView list = history.findViewById(R.id.apply_money_list_activity_lv_applymoneys);
		TestService.waitFor(() -> list.getChildCount() > 0);
		// The newest application is at the top of the list, still in review.
		View newest = list.getChildAt(0);
		assertEquals("张三", text(newest, R.id.apply_money_list_item_txt_accountname));
		assertEquals("50", text(newest, R.id.apply_money_list_item_txt_applymoney));
		assertEquals("审核中", text(newest, R.id.apply_money_list_item_txt_state));

		// back before the service answers: the answer shows no dialog on the closed screen
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// Back is pressed right after submit. waitPosted waits until the answer is queued as
		// message 0 or 1 on createApplyMoneyHandler, and the idle then delivers it to the
		// finishing screen. The latest dialog must still be the earlier one.
		click(submit);
		a.onBackPressed();
		TestService.waitPosted(() -> a.createApplyMoneyHandler.hasMessages(0) || a.createApplyMoneyHandler.hasMessages(1));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == shown);
	}

	@Test
	public void feedbackScoresChecksAndSends() throws Exception {
		Users user = logIn("860000000000902");
		FeedbackActivity a = open(FeedbackActivity.class, new Intent());
		// A PopupMenu supplies a Menu to pass to onCreateOptionsMenu, since the test has no action
		// bar.
		PopupMenu popup = new PopupMenu(a, a.findViewById(R.id.feedback_activity_btn_submit));
		a.onCreateOptionsMenu(popup.getMenu());
		assertEquals("设置", popup.getMenu().findItem(R.id.menu_settings).getTitle());

		// After tapping star 3, stars up to 3 use the bright bitmap and star 4 the gray one,
		// compared pixel by pixel with the decoded resources.
		click(a.findViewById(R.id.feedback_activity_img_star3));
		assertTrue(bitmapOf(a, R.id.feedback_activity_img_star3).sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.star_big)));
		assertTrue(bitmapOf(a, R.id.feedback_activity_img_star4).sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.star_big_gray)));

		View submit = a.findViewById(R.id.feedback_activity_btn_submit);
		// Empty text only shows a toast; no dialog is created.
		click(submit);
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		((EditText) a.findViewById(R.id.feedback_activity_txt_feedback)).setText("房间很干净，希望多些地图功能");
		click(submit);
		AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("感谢您的反馈！", shadowOf(thanks).getMessage().toString());
		// TestService records advices per user; the list must hold the submitted text exactly
		// once.
		assertEquals(List.of("房间很干净，希望多些地图功能"), TestService.service().advices(user.getUserId()));
		// The positive button of the thanks dialog finishes the screen once the looper runs the
		// posted work.
		thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void registrationScreenShows() {
		RegistrationActivity a = open(RegistrationActivity.class, new Intent());
		// isShown is true only when the content view and all its parents are visible and attached.
		assertTrue(a.findViewById(android.R.id.content).isShown());
	}

	private static android.graphics.Bitmap bitmapOf(Activity a, int id) {
		// The cast expects the star image to hold a BitmapDrawable, as the resources set in the
		// click handler do.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}
}
