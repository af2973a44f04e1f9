/*
 * Holds process-wide state as public static fields that any screen reads and writes directly:
 * booking dates, the user, settings, the selected hotel, the location helper and the city tables
 * for pinyin quick search. Nothing here synchronizes access or persists values, so they are lost
 * when the process ends. GpsLocation reads g_gps and writes g_lastCityDetail when a fix arrives.
 */
package com.syremex.hotelduoduo.utils;

import android.content.SharedPreferences;

import com.syremex.hotelduoduo.bean.ResultOfCity;
import com.syremex.hotelduoduo.bean.ResultOfCityDetail;
import com.syremex.hotelduoduo.bean.ResultOfCityList;
import com.syremex.hotelduoduo.bean.ResultOfHotelDetail;
import com.syremex.hotelduoduo.bean.Users;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 系统环境常量
 * 
 */
public class GlobalVar {

	/** 表单提交按钮上次点击时间 */
	public static long g_lastClickTime = 0;

	/** 位置的类型 */
	public static int g_postionType;

	/** 选中城市 */
	private static ResultOfCity g_lastCity;

	/** 最后一次定位保存的城市信息 */
	public static ResultOfCityDetail g_lastCityDetail;

	public static float g_density;

	public static int g_densityDpi;

	/** 手机GPS信息 */
	public static GpsLocation g_gps;

	/** 首页日历 - 开始 - 结束时间 */
	public static Date g_checkInDate, g_checkOutDate;

	/** 用户信息 */
	public static Users g_user;

	/** 保存设置 */
	public static SharedPreferences g_appSetting;

	/** 所选酒店详细 */
	public static ResultOfHotelDetail g_hotel_Detail;

	/** 用于快捷搜索的拼音首字母集合（二维数组），每个数组按城市的拼音排序放入 */
	public static List<List<String>> g_cityAry = new ArrayList<List<String>>();
	/** 用于快捷搜索的所有城市(Key Value型) */
	public static HashMap<String, ResultOfCityList> g_cityMap = new HashMap<String, ResultOfCityList>();
	/** 拼音首字母分组 */
	public static String[] g_title;
}
