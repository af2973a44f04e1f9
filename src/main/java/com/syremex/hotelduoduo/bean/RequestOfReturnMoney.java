package com.syremex.hotelduoduo.bean;

/**
 * @Title: 返现（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfReturnMoney {

	/**
	 * TotalPrice is a double. Unset, it holds 0.0.
	 */
	public double TotalPrice;
}
