package com.syremex.hotelduoduo.bean;

/**
 * @Title: 获取当前版本号以及新版本APP更新地址（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfHotelVersion {

	/**
	 * Unset, Version holds 0, which names neither platform.
	 */
	public int Version;// 1为安卓版本号,2为IOS版本号
}
