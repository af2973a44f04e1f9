package com.syremex.hotelduoduo.bean;

/**
 * @Title: 根据经纬度获取国内酒店列表（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfHotelListByCoordinate {

	/**
	 * Lon is declared before Lat here. Unset, both read 0.0.
	 */
	public double Lon;// 经纬度
	public double Lat;
	public int PageIndex;
	public int PageSize;
}
