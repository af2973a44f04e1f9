/*
 * One favorite hotel from the service; Hotel_FavoritesBiz copies each into a Hotel_Favorites row
 * when the first entry's Result is "0".
 */
package com.syremex.hotelduoduo.bean;

import java.util.Date;

public class ResultOfHotelFavorite
{
	public String FavoriteId;
	public Date CreateTime;
	public String HotelGroupId;
	public String HotelId;
	public String HotelName;
	public String Address;
	public int Category;
	public double Price;
	public String Result;
	public String ErrorText;
}
