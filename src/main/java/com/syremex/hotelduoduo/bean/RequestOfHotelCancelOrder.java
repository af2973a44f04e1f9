package com.syremex.hotelduoduo.bean;

/**
 * @Title: 酒团 取消订单（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfHotelCancelOrder {

	/**
	 * Carries both OrderId and UserId. Either one left unset holds null.
	 */
	public String OrderId;
	public String UserId;
}
