package com.syremex.hotelduoduo.bean;

/**
 * @Title: 获取用户资料
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfUserInfo {

	/**
	 * UserId is the only field, and it is null until set.
	 */
	public String UserId;
}
