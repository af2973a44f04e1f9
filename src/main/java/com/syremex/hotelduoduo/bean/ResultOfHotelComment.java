package com.syremex.hotelduoduo.bean;

/**
 * @Title: 提交酒店点评（结果）
 * @Package com.syremex.hotelduoduo.bean
 */
public class ResultOfHotelComment {

	/**
	 * Carries only Result and ErrorText.
	 */
	public String Result;
	public String ErrorText;
}
