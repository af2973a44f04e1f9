/*
 * One city in a list result: id, name, spelling, coordinates, integer grade and a hot flag.
 */
package com.syremex.hotelduoduo.bean;

/**
 * @Title: 获取城市列表（结果）
 * @Package com.syremex.hotelduoduo.bean
 */
public class ResultOfCityList {

	public String Result;
	public String ErrorText;
	public String CityId;
	public String CityName;
	public String Spell;
	public double Lat;
	public double Lon;
	public int Grade;
	public boolean IsHot;
}
