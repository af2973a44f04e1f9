/*
 * Request to remove a hotel from a user's favorites by group and hotel id.
 */
package com.syremex.hotelduoduo.bean;

/**
 * @Title: 从主页删除
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfHotelDelFavorite {

	public String UserId;
	public String HotelGroupId;
	public String HotelId;
}
