/*
 * Plain public-field holder for one hotel's detail: location, rating, images, nested Hotel_Details
 * and Hotel_Rooms, and Result and ErrorText. Distance here is text, while ResultOfHotelOrderDetail
 * holds it as an int.
 */
package com.syremex.hotelduoduo.bean;

import java.io.Serializable;
import java.util.List;

public class ResultOfHotelDetail implements Serializable
{
	private static final long serialVersionUID = 1560598817826175340L;
	public String HotelId;
	public String HotelName;
	public int Category;
	public String Intro;
	public String Policy;
	public double CommentGood;
	public double Lon;
	public double Lat;
	public int Breakfast;
	public String Distance;
	public String Result;
	public String ErrorText;
	public List<String> ImageURLs;
	public Hotel_Details HotelDetail;
	public List<Hotel_Rooms> Hotel_Rooms;
	public boolean IsAddFavorite;
}
