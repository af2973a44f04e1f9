/*
 * Static helpers shared across the app: date formatting, parsing and day arithmetic, weekday
 * names, a network check with an optional alert or toast, device id lookup, reading a text asset,
 * and a double-click guard. The guard keeps the last accepted time in GlobalVar.g_lastClickTime,
 * so one accepted tap anywhere blocks taps everywhere for 800 ms.
 */
package com.syremex.hotelduoduo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 公共函数
 */
public class GlobalFunc {

	/** 两次点击的最短间隔（毫秒） */
	private static final long DOUBLE_CLICK_TIME = 800;

	private static final String[] WEEK_NAMES = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * 日期转字符串
	 */
	public static String DateToString(Date date, String format) {
		// A new SimpleDateFormat per call, using the default locale and time zone, so calls from
		// different threads share no formatter.
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 字符串转日期，格式不符时返回null
	 */
	public static Date StringToDate(String str, String format) {
		try {
			// parse(String) reads from the start of the text and may ignore trailing characters;
			// text that does not match gives null.
			return new SimpleDateFormat(format).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 两个日期相隔的天数（按日历日计算）
	 */
	public static int getBetweenDays(Date beginDate, Date endDate) {
		// Both ends are truncated to midnight and the result is rounded, so a 23- or 25-hour day
		// across a daylight-saving change still counts as one. For example, 23:00 on the 1st to
		// 01:00 on the 3rd gives 2; a reversed order gives a negative count.
		return (int) Math.round((dayStart(endDate).getTime() - dayStart(beginDate).getTime()) / (24 * 60 * 60 * 1000.0));
	}

	/**
	 * 当天零点
	 */
	public static Date dayStart(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * 星期名称
	 * 
	 * @param dayOfWeek
	 *            Calendar.DAY_OF_WEEK
	 */
	public static String getWeekName(int dayOfWeek) {
		// Expects Calendar.SUNDAY (1) to SATURDAY (7): 1 gives 周日 and 7 gives 周六; 0 or 8 throws
		// ArrayIndexOutOfBoundsException.
		return WEEK_NAMES[dayOfWeek - 1];
	}

	/**
	 * 检测网络连接
	 * 
	 * @param isAlert
	 *            无网络时弹出对话框
	 * @param isToast
	 *            无网络时提示
	 * @return 有网络时返回true
	 */
	public static boolean detectConnectInternet(Context context, boolean isAlert, boolean isToast) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		// The alert takes precedence, so with both flags true only the dialog appears; showing an
		// AlertDialog needs an Activity context.
		if (isAlert) {
			new AlertDialog.Builder(context).setTitle("网络错误").setMessage("请检查网络是否开启").setPositiveButton("确定", null)
					.show();
		} else if (isToast) {
			Toast.makeText(context, "请检查网络是否开启", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * 取得设备码，取不到时返回空字符串
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null id and any exception, such as a missing permission, both give an empty string.
		return imei == null ? "" : imei;
	}

	/**
	 * 读取assets中的文本文件
	 */
	public static String getStringFromAsset(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// Reads until the stream reports no more bytes, then decodes the whole content as
			// UTF-8; any failure returns an empty string.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 防止按钮连续点击
	 * 
	 * @return 距上次点击太近时返回true
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// Example: last accepted tap at 1000 ms, this one at 1500 ms: 500 < 800, so it returns
		// true and leaves g_lastClickTime unchanged, so the gap is measured from the last accepted
		// tap.
		if (time - GlobalVar.g_lastClickTime < DOUBLE_CLICK_TIME) {
			return true;
		}
		GlobalVar.g_lastClickTime = time;
		return false;
	}
}
