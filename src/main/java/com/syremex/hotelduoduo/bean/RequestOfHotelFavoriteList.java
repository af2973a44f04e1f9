/*
 * Paged request for a user's favorite hotels.
 */
package com.syremex.hotelduoduo.bean;

/**
 * @Title: 获取收藏列表（酒团）（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfHotelFavoriteList {

	public int PageIndex;
	public int PageSize;
	public String UserId;
}
