/*
 * Request to add a hotel to a user's favorites, by group id, hotel id and name.
 */
package com.syremex.hotelduoduo.bean;

/**
 * @Title: 添加收藏（酒团）（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfHotelAddFavorite {

	public String UserId;
	public String HotelGroupId;
	public String HotelId;
	public String HotelName;
}
