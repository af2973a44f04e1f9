package com.syremex.hotelduoduo.bean;

/**
 * @Title: 酒团 取消订单（结果）
 * @Package com.syremex.hotelduoduo.bean
 */
public class ResultOfHotelCancelOrder {

	public String Result;
	public String ErrorText;
	/**
	 * Returns UserId alongside the outcome fields.
	 */
	public String UserId;
}
