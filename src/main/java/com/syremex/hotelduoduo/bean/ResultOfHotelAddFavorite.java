/*
 * Result of adding a favorite, with favorite id, hotel group id, hotel id, name and creation time.
 */
package com.syremex.hotelduoduo.bean;

import java.util.Date;

/**
 * @Title: 添加收藏（酒团）（结果）
 * @Package com.syremex.hotelduoduo.bean
 */
public class ResultOfHotelAddFavorite {

	public String Result;
	public String ErrorText;
	public String HotelGroupId;
	public String FavoriteId;
	public String HotelName;
	public Date CreateTime;
	public String HotelId;
}
