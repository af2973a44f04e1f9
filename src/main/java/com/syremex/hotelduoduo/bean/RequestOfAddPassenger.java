/*
 * Request adding a passenger to a user, with name and mobile.
 */
package com.syremex.hotelduoduo.bean;

/**
 * @Title: 新增乘机人（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfAddPassenger {

	public String UserId;
	public String PassengerName;
	public String Mobile;
}
