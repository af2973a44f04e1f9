package com.syremex.hotelduoduo.bean;

/**
 * @Title: 修改密码（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequstOfModifyPassword {

	/**
	 * Carries only UserId and Password. No field holds a previous password.
	 */
	public String UserId;
	public String Password;
}
