package com.syremex.hotelduoduo.bean;

/**
 *@Title: 获取用户注册验证码
 *@Package com.syremex.hotelduoduo.bean
 */
public class RequestOfUserVerifyCode {
	/**
	 * Mobile is text, so leading zeros and a plus sign are kept.
	 */
	public String Mobile;
}
