package com.syremex.hotelduoduo.bean;

/**
 * @Title: 订单列表（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfHotelOrderList {

	public String UserId;
	/**
	 * An unset Kind holds 0, which is neither listed value.
	 */
	public int Kind;// 1：待点评，2：已点评
	public int PageIndex;
	public int PageSize;
}
