/*
 * Result entry for a district or zone: type, id, name, coordinates and a nested CityZone list.
 */
package com.syremex.hotelduoduo.bean;

import java.util.List;

/**
 * @Title: 获取市的县列表及商圈列表（结果）
 * @Package com.syremex.hotelduoduo.bean
 */
public class ResultOfCityAreaList {

	public String Result;
	public String ErrorText;
	public int Type;
	public String Id;
	public String Name;
	public double Lat;
	public double Lon;
	public List<CityZone> cityZoneList;
}
