/*
 * Withdrawal creation result: status fields and the user id.
 */
package com.syremex.hotelduoduo.bean;

/**
 * @Title: 创建申请提现（结果）
 * @Package com.syremex.hotelduoduo.bean
 */
public class ResultOfCreateApplyMoney {

	public String Result;
	public String ErrorText;
	public String UserId;
}
