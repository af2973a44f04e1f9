/*
 * City detail result; its coordinates are float, not double, so they carry fewer significant
 * digits.
 */
package com.syremex.hotelduoduo.bean;

/**
 * @Title: 获取城市详情（结果）
 * @Package com.syremex.hotelduoduo.bean
 */
public class ResultOfCityDetail {

	public String Result;
	public String ErrorText;
	public String CityId;
	public String CityName;
	public float Lon;
	public float Lat;
}
