/*
 * Serializable holder of one bookable room and rate plan offer: ids, counts, prices, bed, area and
 * floor text, and network flags.
 */
package com.syremex.hotelduoduo.bean;

import java.io.Serializable;

/**
 * @Title: 酒店房间
 * @Package com.syremex.hotelduoduo.bean
 */
public class Hotel_Rooms implements Serializable {

	private static final long serialVersionUID = -6494236865109077746L;

	public String RoomId;
	public String RatePlanId;
	public String RoomName;
	public String RatePlanCode;
	public int Quantity;// 房间数
	public double Price;
	public double TotalPrice;
	public double ReturnMoney;
	public String PriceList;
	public String RoomState;
	public String Remark;
	public String GuestTypeCode;
	public String CurrencyCode;
	public String BedDescription;
	public String RatePlanName;
	public String Area;
	/**
	 * Boolean wrappers may be null; unboxing a null one into boolean throws NullPointerException.
	 */
	public Boolean HasNet;
	public Boolean IsNetFee;
	public String Floor;
}
