package com.syremex.hotelduoduo.bean;

/**
 * @Title: 新增乘机人（结果）
 * @Package com.syremex.hotelduoduo.bean
 */
public class ResultOfAddPassenger {

	/**
	 * Result and ErrorText are both Strings. Their values are not fixed by this class.
	 */
	public String Result;
	public String ErrorText;
}
