/*
 * One hotel order from the service: stay dates, room, guest and contact details, price, state and
 * payment fields, and Result and ErrorText. RecordCount and PageCount sit on every record, so each
 * item of a paged list carries the paging counts.
 */
package com.syremex.hotelduoduo.bean;

import java.util.Date;

public class ResultOfHotelOrder
{
	public String OrderId;
	public String UserId;
	public String HotelId;
	public String HotelName;
	public String Address;
	public int Category;
	public String RoomId;
	public String RoomName;
	public Date CheckInDate;
	public Date CheckOutDate;
	public String Mobile;
	public String GuestNames;
	public String GuestMobile;
	public int RoomAmount;
	public double TotalPrice;
	public String State;
	public String Contacts;
	public String ArrivalEarlyTime;
	public String PaymentType;
	public String HasNet;
	public String Breakfast;
	public String Remark;
	public double ReturnMoney;
	public String Result;
	public String ErrorText;
	public int RecordCount;
	public int PageCount;
	public int Kind;
}
