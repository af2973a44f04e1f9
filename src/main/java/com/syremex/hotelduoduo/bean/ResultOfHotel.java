/*
 * Serializable hotel entry in a paged list result: each entry carries RecordCount and PageCount
 * beside its own ids, name, category, address, image, coordinates, distance, prices and return
 * money.
 */
package com.syremex.hotelduoduo.bean;

import java.io.Serializable;

/**
 * @Title: 获取入住酒店列表（酒团）(结果)
 * @Package com.syremex.hotelduoduo.bean
 */
public class ResultOfHotel implements Serializable {

	private static final long serialVersionUID = 6815780305657791217L;
	public String Result;
	public String ErrorText;
	public int RecordCount;
	public int PageCount;
	public String HotelGroupId;
	public String HotelId;
	public String HotelName;
	public int Category;
	public String Address;
	public String ImageURL;
	public double Lon;
	public double Lat;
	public String Breakfast;
	public String HasNet;
	/**
	 * RoomState is a boolean here, while Hotel_Rooms keeps RoomState as a String.
	 */
	public boolean RoomState;
	public double Distance;
	public double Price;
	public double DiscountPrice;
	public double CommentGood;
	public double ReturnMoney;
}
