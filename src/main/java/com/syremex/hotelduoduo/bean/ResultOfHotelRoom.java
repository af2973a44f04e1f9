/*
 * One room and rate plan: bed, network flags, quantity, area, floor, price with currency and
 * totals. IsNetFee and HasNet are boxed Booleans, so check them for null before unboxing.
 */
package com.syremex.hotelduoduo.bean;

public class ResultOfHotelRoom
{
	public String RoomId;
	public String RoomName;
	public String RatePlanId;
	public String RatePlanCode;
	public String RatePlanName;
	public String BedDescription;
	public Boolean IsNetFee;
	public Boolean HasNet;
	public int Quantity;
	public String Area;
	public String Floor;
	public double Price;
	public String CurrencyCode;
	public String Remark;
	public String PriceList;
	public String Result;
	public String RoomState;
	public double TotalPrice;
	public double ReturnMoney;
	public String ErrorText;
}
