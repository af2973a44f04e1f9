/*
 * Search request for hotel lists: location ids, brand, price and distance ranges, network,
 * amenities, breakfast, star category, keyword, sort order, coordinates and paging.
 */
package com.syremex.hotelduoduo.bean;

/**
 * @Title: 获取入住酒店列表（酒团）(请求)
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfHotelList {

	public String CityId;
	public String DistrictId;
	public String ZoneId;
	public String BrandId;
	public int MinPrice;
	public int MaxPrice;
	public int HasNet;
	public String GeneralAmenity;
	public int Breakfast;
	public String Category;// 酒店星级
	public String Key;
	public int Sort;
	public int MinDistance;
	public int MaxDistance;
	public double Lat;
	public double Lon;
	public int PageIndex;
	public int PageSize;
}
