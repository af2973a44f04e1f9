/*
 * Request to withdraw an amount for a user, with payout type, account details, contact mobile and
 * remark.
 */
package com.syremex.hotelduoduo.bean;

/**
 * @Title: 创建申请提现（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfCreateApplyMoney {

	public String UserId;
	public double ApplyMoney;
	public int Type;// 1：支付宝，2：微信红包
	public String AlipayAccount;
	public String AccountName;
	public String Mobile;
	public String Remark;
}
