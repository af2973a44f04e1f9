package com.syremex.hotelduoduo.bean;

/**
 * @Title: 获取城市详情（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfCityDetail {

	/**
	 * CityId is a String, so an unset request holds null, not an empty id.
	 */
	public String CityId;
}
