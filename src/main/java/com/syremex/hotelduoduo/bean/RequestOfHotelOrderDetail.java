package com.syremex.hotelduoduo.bean;

/**
 * @Title: 订单详情（酒团）（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfHotelOrderDetail {

	/**
	 * The order is identified by OrderId alone, which is null until set.
	 */
	public String OrderId;
}
