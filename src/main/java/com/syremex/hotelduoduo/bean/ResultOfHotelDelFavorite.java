/*
 * Result of removing a favorite, with hotel group id and hotel id.
 */
package com.syremex.hotelduoduo.bean;

/**
 * @Title: 从主页删除（结果）
 * @Package com.syremex.hotelduoduo.bean
 */
public class ResultOfHotelDelFavorite {

	public String Result;
	public String ErrorText;
	public String HotelGroupId;
	public String HotelId;
}
