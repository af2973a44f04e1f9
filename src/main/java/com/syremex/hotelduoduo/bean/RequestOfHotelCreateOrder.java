/*
 * Request to create a hotel order, carrying room and rate plan ids, stay dates, arrival time, room
 * count, contacts, guests, price list, total, and card and identity data; most field names and
 * types match Hotel_Orders.
 */
package com.syremex.hotelduoduo.bean;

import java.util.Date;

/**
 * @Title: 酒团 创建订单（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfHotelCreateOrder {

	public String HotelId;
	public String RoomId;
	public String RatePlanId;
	public String RatePlanCode;
	public String GuestTypeCode;
	public Date CheckInDate;
	public Date CheckOutDate;
	public String ArrivalEarlyTime;
	public int RoomAmount;
	public String Contacts;
	public String Mobile;
	public String GuestNames;
	public String GuestMobile;
	public String UserId;
	public String PriceList;
	public double TotalPrice;
	public String CardHolderName;
	public String CreditcardNumber;
	public String VeryfyCode;
	public int ValidMonth;
	public int ValidYear;
	public String IdTypeCode;
	public String IdNumber;
	public String RatePlanName;
}
