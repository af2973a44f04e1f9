package com.syremex.hotelduoduo.bean;

/**
 * @Title: 酒团 创建订单（结果）
 * @Package com.syremex.hotelduoduo.bean
 */
public class ResultOfHotelCreateOrder {

	public String Result;
	public String ErrorText;
	public String State;
	/**
	 * OrderId is a String, the same type as the Hotel_Orders primary key.
	 */
	public String OrderId;
}
