/*
 * ORMLite row for a logged-in user, keyed by UserId, with a mobile number and plain getters and
 * setters.
 */
package com.syremex.hotelduoduo.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * @Title: 登录用户（表）
 * @Package com.syremex.hotelduoduo.bean
 */
public class Users {

	@DatabaseField(id = true)
	String UserId;
	@DatabaseField
	String Mobile;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}
}
