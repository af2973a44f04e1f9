/*
 * Result naming the city found for a coordinate, with status text.
 */
package com.syremex.hotelduoduo.bean;

/**
 * @Title: 根据经纬度获取当前城市（国内或国内）（结果）
 * @Package com.syremex.hotelduoduo.bean
 */
public class ResultOfCity {

	public String Result;
	public String ErrorText;
	public String CityId;
	public String CityName;
}
