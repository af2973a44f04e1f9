/*
 * Request submitting a user's integer score and comment text for a hotel group.
 */
package com.syremex.hotelduoduo.bean;

/**
 * @Title: 提交酒店点评（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfHotelComment {

	public String HotelGroupId;
	public String UserId;
	public int Score;
	public String Comment;
}
