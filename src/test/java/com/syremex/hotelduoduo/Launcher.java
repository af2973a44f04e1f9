package com.syremex.hotelduoduo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syremex.hotelduoduo.utils.GlobalVar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as a user does, Robolectric doing the host's part: the device gets an IMEI
 * (system property hotelduoduo.imei, default the stand-in's demo user), the app talks to the
 * service at hotelduoduo.server or else to a stand-in started here, the manifest's launcher
 * activity starts and the looper runs until the main tabs open, the current tab's activity is run
 * as Android's TabHost would; the screen's texts are printed and it is saved as
 * target/hotelduoduo-start.png.
 *
 * Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		if (System.getProperty("hotelduoduo.server") == null)
			TestService.start();
		System.out.println("service: " + System.getProperty("hotelduoduo.server"));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(System.getProperty("hotelduoduo.imei", "860000000000001"));

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
		TestService.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || alertShowing());
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next == null) {
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			throw new AssertionError(shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage());
		}
		activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
		if (!(activity instanceof MainTabActivity))
			throw new AssertionError("opened " + next);
		showCurrentTab((MainTabActivity) activity);

		System.out.println("user: " + GlobalVar.g_user.getUserId() + ", city: " + GlobalVar.g_lastCityDetail.CityName);
		System.out.println("screen: " + activity.getClass().getSimpleName());
		View screen = activity.getWindow().getDecorView();
		print(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/hotelduoduo-start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved: " + png.getAbsolutePath());
	}

	/**
	 * What Android's TabHost does and Robolectric's does not: runs the current tab's activity and
	 * shows its window in the tab content.
	 */
	private static void showCurrentTab(MainTabActivity tabs) {
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		try {
			Activity tab = Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null)
					.resume().get();
			((FrameLayout) tabs.findViewById(android.R.id.tabcontent)).addView(tab.getWindow().getDecorView(),
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			shadowOf(Looper.getMainLooper()).idle();
		} catch (Throwable e) {
			System.out.println("tab " + intent.getComponent().getShortClassName() + " not shown: " + e);
		}
	}

	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
	}

	private static boolean alertShowing() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert != null && alert.isShowing();
	}

	/** The texts of the visible views, a checked button marked with "*". */
	private static void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			boolean checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked();
			System.out.println("  " + (checked ? "* " : "") + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
