package com.syremex.hotelduoduo.bean;

/**
 * @Title: 获取城市列表（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfCityList {

	/**
	 * Left unset, Kind holds 0, which is neither listed value.
	 */
	public int Kind;// 1：国内城市，2：国际城市
}
