/*
 * Registration request with mobile number, verification code and password.
 */
package com.syremex.hotelduoduo.bean;

/**
 * @Title: 酒团-用户注册（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfUserRegister {

	public String Mobile;
	public String VerifyCode;
	public String Password;
}
