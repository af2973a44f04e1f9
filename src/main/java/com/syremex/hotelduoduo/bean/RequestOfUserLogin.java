package com.syremex.hotelduoduo.bean;

/**
 * @Title: 酒团-用户登录（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfUserLogin {

	/**
	 * Login carries only IMEI, with no password field.
	 */
	public String IMEI;
}
