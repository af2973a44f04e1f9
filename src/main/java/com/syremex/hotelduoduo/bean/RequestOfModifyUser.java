/*
 * Request updating a user's name, email and QQ number.
 */
package com.syremex.hotelduoduo.bean;

/**
 * @Title: 修改用户资料（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfModifyUser {

	public String UserId;
	public String UserName;
	public String Email;
	public String QQ;
}
