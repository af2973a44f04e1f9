package com.syremex.hotelduoduo.bean;

/**
 * @Title: 根据经纬度获取当前城市（国内或国内）（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfCity {

	public int Kind;
	/**
	 * Unset Lat and Lon read as 0.0, a real coordinate, not a missing value.
	 */
	public double Lat;
	public double Lon;
}
