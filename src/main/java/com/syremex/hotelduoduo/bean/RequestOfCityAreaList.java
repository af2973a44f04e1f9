package com.syremex.hotelduoduo.bean;

/**
 * @Title: 获取市的县列表及商圈列表（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfCityAreaList {

	/**
	 * CityId is a String, so an unset request holds null, not an empty id.
	 */
	public String CityId;
}
