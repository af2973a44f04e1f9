/*
 * Hotel data for an order, with the same nested Hotel_Details and Hotel_Rooms as
 * ResultOfHotelDetail, but Distance, HasNet and CommentGood are ints and int prices are added.
 */
package com.syremex.hotelduoduo.bean;

import java.util.List;

public class ResultOfHotelOrderDetail
{
	public String HotelId;
	public String HotelName;
	public int Category;
	public int Price;
	public int DiscountPrice;
	public double Lon;
	public double Lat;
	public int Breakfast;
	public int Distance;
	public int HasNet;
	public int CommentGood;
	public String Result;
	public String ErrorText;
	public int RecordCount;
	public int PageCount;
	public List<String> ImageURLs;
	public Hotel_Details HotelDetail;
	public List<Hotel_Rooms> Hotel_Rooms;
}
