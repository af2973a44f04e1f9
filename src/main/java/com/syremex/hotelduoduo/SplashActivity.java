/*
 * Splash screen that checks the app version, then after a one second delay validates the device
 * IMEI, fills the shared GlobalVar state (settings, GPS, current city, screen density, city index)
 * and logs in. UpdateApk calls initUI back by name, initUI posts SplashRunnable, and the runnable
 * runs initGlobalVar before any login attempt. With a connection it logs in online; otherwise it
 * accepts a locally stored user. It opens MainTabActivity on success; on failure it stores a
 * message in m_alertInfo and signals alertHandler, whose dialog closes the splash.
 */
package com.syremex.hotelduoduo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.syremex.hotelduoduo.bean.ResultOfCity;
import com.syremex.hotelduoduo.bean.ResultOfCityDetail;
import com.syremex.hotelduoduo.bean.ResultOfCityList;
import com.syremex.hotelduoduo.bean.ResultOfUser;
import com.syremex.hotelduoduo.bean.Users;
import com.syremex.hotelduoduo.bizlayer.CitysBiz;
import com.syremex.hotelduoduo.bizlayer.UsersBiz;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.ExitApplication;
import com.syremex.hotelduoduo.utils.FileManager;
import com.syremex.hotelduoduo.utils.GlobalFunc;
import com.syremex.hotelduoduo.utils.GlobalVar;
import com.syremex.hotelduoduo.utils.GpsLocation;
import com.syremex.hotelduoduo.utils.UpdateApk;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Function 闪屏页面
 */
public class SplashActivity extends OrmLiteBaseActivity<DatabaseHelper> {

	/**
	 * Login response from the online path; a Result other than "0" counts as failure.
	 */
	private ResultOfUser resultOfUser = null;
	/**
	 * Application context set in initUI; SplashRunnable reads it, so it is null until the version
	 * check calls back.
	 */
	private Context m_context;
	/**
	 * Text for the failure dialog; written by SplashRunnable before alertHandler is signalled.
	 */
	private String m_alertInfo;
	/**
	 * Written by the loadCityAreaList worker thread and read by loadCityAreaListHandler once the
	 * message arrives.
	 */
	private String m_cityAreaList;
	/**
	 * Filled in by userLogin and, on success, published as GlobalVar.g_user.
	 */
	private Users m_user;
	private CitysBiz m_citysBiz;
	private UsersBiz m_usersBiz;

	/**
	 * Any message shows the login failure dialog; pressing its button finishes the activity, so
	 * the app goes no further.
	 */
	Handler alertHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			new AlertDialog.Builder(SplashActivity.this).setTitle("登录失败").setMessage(m_alertInfo)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();

		}
	};

	/**
	 * Only what == 0 (area list loaded) saves anything; what == 1 is ignored, so the stored cityId
	 * stays old and the list is fetched again on the next start.
	 */
	Handler loadCityAreaListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				// Saving cityId only alongside a loaded area list means initGlobalVar's change
				// check, not a successful fetch alone, decides when a refetch happens.
				GlobalVar.g_appSetting.edit().putString("cityId", GlobalVar.g_lastCityDetail.CityId).commit();
				GlobalVar.g_appSetting.edit().putString("cityAreaList", m_cityAreaList).commit();

			}

		}
	};

	/**
	 * Fetches the area list for GlobalVar.g_lastCityDetail off the calling thread; that field and
	 * g_appSetting must already be set, as initGlobalVar does first.
	 */
	private void loadCityAreaList() {

		new Thread((new Runnable() {

			public void run() {

				// Cleared first so a failed fetch leaves null, which sends what == 1 rather than
				// stale data.
				m_cityAreaList = null;
				m_cityAreaList = m_citysBiz.GetCityAreaString(GlobalVar.g_lastCityDetail.CityId);

				if (m_cityAreaList == null) {
					loadCityAreaListHandler.sendEmptyMessage(1);
					return;
				} else {
					loadCityAreaListHandler.sendEmptyMessage(0);
				}

			}
		})).start();

	}

	/*
	 * 主函数
	 * 
	 * @see com.j256.ormlite.android.apptools.OrmLiteBaseActivity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_activity);
		m_citysBiz = new CitysBiz(getHelper());
		m_usersBiz = new UsersBiz(getHelper());

		// 检查版本，完成后回调 initUI
		UpdateApk updateApk = new UpdateApk(this, "initUI");
		updateApk.checkVersion();
	}

	/**
	 * Called back by UpdateApk once the version check ends; new Handler() binds to the calling
	 * thread's looper, so SplashRunnable runs there after 1000 ms.
	 */
	public void initUI() {
		m_context = getApplicationContext();
		Handler handler = new Handler();
		handler.postDelayed(new SplashRunnable(), 1000);
	}

	@Override
	public void onBackPressed() {
		ExitApplication.getInstance().exit(this);
	}

	// 使用dao为全局变量赋值
	private void initGlobalVar() {

		// // 获取定位类型
		GlobalVar.g_postionType = 0;

		// 初始化全局 preference
		GlobalVar.g_appSetting = getSharedPreferences("settings", Context.MODE_PRIVATE);

		// 开启定位应用
		GlobalVar.g_gps = new GpsLocation(this);

		// 获取定位的城市列表
		CitysBiz citysBiz = new CitysBiz(getHelper());

		// 有网络时按坐标获取当前城市
		if (GlobalFunc.detectConnectInternet(this, false, false)) {

			// Only reached with a network connection; the coordinates come from the last known GPS
			// fix.
			ResultOfCity city = citysBiz.getCityByCoordinate(GlobalVar.g_gps.getLastKnowLocation().getLongitude(),
					GlobalVar.g_gps.getLastKnowLocation().getLatitude());

			if (city != null) {
				GlobalVar.g_lastCityDetail = citysBiz.getCityDetail(city.CityId);
				// The area list is refetched only when the located city differs from the saved
				// cityId; the same city reuses the stored list.
				if (!city.CityId.equals(GlobalVar.g_appSetting.getString("cityId", ""))) {
					loadCityAreaList();
				}
			} else {
				// 附近没有开通的城市时同无网络一样使用空城市，保留已知的位置
				if (GlobalVar.g_lastCityDetail == null)
					GlobalVar.g_lastCityDetail = new ResultOfCityDetail();
				// Empty id and name mark "no city" while keeping any other fields of an earlier
				// detail object.
				GlobalVar.g_lastCityDetail.CityId = "";
				GlobalVar.g_lastCityDetail.CityName = "";
			}

		} else {
			// 无网络时使用空城市
			GlobalVar.g_lastCityDetail = new ResultOfCityDetail();
			GlobalVar.g_lastCityDetail.CityId = "";
			GlobalVar.g_lastCityDetail.CityName = "";
		}

		// 屏幕参数
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		GlobalVar.g_density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		GlobalVar.g_densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）

		// Runs before the city index is built; it prunes old cached files on every start.
		deleteFileCache(FileManager.getSaveFilePath());
		// 获取城市
		getCityData();
	}

	/**
	 * Walks the tree recursively and deletes plain files whose last change is more than 10 days
	 * before now: 11 days old is removed, 10 is kept. It then calls delete on the path itself,
	 * which for a directory works only if it is empty by then. It returns false for a null or
	 * missing path and true otherwise.
	 */
	private boolean deleteFileCache(String path) {
		if (path == null)
			return false;
		File file = new File(path);
		if (file == null)
			return false;
		if (file.exists() == false)
			return false;
		if (file.isDirectory()) {
			Date now_date = new Date(System.currentTimeMillis());
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteFileCache(files[i].getAbsolutePath());
				} else {
					// 获取存在时间
					Date last_modify_date = new Date(files[i].lastModified());
					int day = GlobalFunc.getBetweenDays(last_modify_date, now_date);
					if (day > 10) {
						files[i].delete();
					}
				}
			}
		}
		file.delete();
		return true;
	}

	/**
	 * Builds the city picker index from the bundled list: a hot group "热" plus groups A–Z by each
	 * city's Spell, each entry as "CityId^CityName", with every grouped city also put in g_cityMap
	 * by id. A hot city also appears in its letter group.
	 */
	private void getCityData() {
		// 0.获取城市列表
		List<ResultOfCityList> hotel_citys = m_citysBiz.getHotCityListFromAsset(this);
		List<String> delList = new ArrayList<String>();

		// 1.获取数据
		// 2.先将数据分类
		List<String> titles = new ArrayList<String>();
		titles.add("热");
		titles.add("A");
		titles.add("B");
		titles.add("C");
		titles.add("D");
		titles.add("E");
		titles.add("F");
		titles.add("G");
		titles.add("H");
		titles.add("I");
		titles.add("J");
		titles.add("K");
		titles.add("L");
		titles.add("M");
		titles.add("N");
		titles.add("O");
		titles.add("P");
		titles.add("Q");
		titles.add("R");
		titles.add("S");
		titles.add("T");
		titles.add("U");
		titles.add("V");
		titles.add("W");
		titles.add("X");
		titles.add("Y");
		titles.add("Z");
		// With no city list, g_title and g_cityAry are left as they were.
		if (hotel_citys != null) {

			for (int i = 0; i < titles.size(); i++) {
				List<String> cityGroup = new ArrayList<String>();
				if (titles.get(i) == "热") {
					for (int j = 0; j < hotel_citys.size(); j++) {
						if (hotel_citys.get(j).IsHot) {
							ResultOfCityList hotel_city = hotel_citys.get(j);
							if (hotel_city != null) {
								cityGroup.add(hotel_city.CityId.toString() + "^" + hotel_city.CityName.toString());
								// 往城市表中添加城市
								GlobalVar.g_cityMap.put(hotel_city.CityId, hotel_city);
							}
						}
					}
				} else {
					for (int j = 0; j < hotel_citys.size(); j++) {
						if (hotel_citys.get(j).Spell.equals(titles.get(i))) {
							ResultOfCityList hotel_city = hotel_citys.get(j);
							if (hotel_city != null) {
								cityGroup.add(hotel_city.CityId.toString() + "^" + hotel_city.CityName.toString());
								// 往城市表中添加城市
								GlobalVar.g_cityMap.put(hotel_city.CityId, hotel_city);
							}
						}
					}
				}

				// ！！！往数组中添加得数组
				if (cityGroup.size() != 0) {
					GlobalVar.g_cityAry.add(cityGroup);
				} else {
					// Empty letters are dropped from titles, so g_title[k] labels
					// g_cityAry.get(k); if no city has Spell "I", neither holds an entry for it.
					delList.add(titles.get(i));
				}

			}

			try {
				titles.removeAll(delList);
				GlobalVar.g_title = titles.toArray(new String[titles.size()]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Order matters: device id check, then globals, then online login or local fallback. isFailed
	 * = true means the failure alert must be shown.
	 */
	class SplashRunnable implements Runnable {

		/**
		 * An empty or all-zero IMEI such as "000000000000000" leaves isNotZero false and fails
		 * before any globals or login.
		 */
		public void run() {

			boolean isFailed = false;
			// Read before the connection check; it only matters on the offline path.
			boolean localLoginFlag = UsersBiz.loadLocalUser(getHelper());
			boolean isConnect = GlobalFunc.detectConnectInternet(m_context, false, true);
			isFailed = false;
			m_user = new Users();
			boolean isNotZero = false;

			String imei = GlobalFunc.getIMEI(m_context);
			if (!imei.isEmpty()) {
				char[] strNum = imei.toCharArray();
				for (int i = 0; i < strNum.length; i++) {
					if (strNum[i] != '0') {
						isNotZero = true;
						break;
					}
				}
			}
			if (!isNotZero) {
				isFailed = true;
				m_alertInfo = "没有获取到设备码";
			} else {
				initGlobalVar();

				if (isConnect) {

					resultOfUser = m_usersBiz.userLogin(GlobalFunc.getIMEI(m_context), m_user);

					// A null response and a non-"0" Result both show the same network hint.
					if (resultOfUser == null || !resultOfUser.Result.equals("0")) {
						isFailed = true;
						m_alertInfo = "请检查网络是否开启";
					} else {
						// 保存登录用户
						GlobalVar.g_user = m_user;
						Intent intent = new Intent(m_context, MainTabActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					// 从本地取得上一位登录用户的信息，若为空则提示
					if (localLoginFlag) {
						Intent intent = new Intent(getApplication(), MainTabActivity.class);
						startActivity(intent);
						finish();
					} else {
						isFailed = true;
						m_alertInfo = "请检查网络是否开启";
					}
				}
			}

			if (isFailed)
				alertHandler.sendEmptyMessage(0);

		}
	}

}
