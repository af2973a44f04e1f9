package com.syremex.hotelduoduo.bean;

/**
 * @Title: 县（商圈）的名称和经纬度
 * @Package com.syremex.hotelduoduo.bean
 */
public class CityZone {

	/**
	 * Unset Lat and Lon read as 0.0, a real coordinate, not a missing one.
	 */
	public String Name;
	public double Lat;
	public double Lon;
}
