/*
 * One withdrawal record: Result and ErrorText status fields, then id, amount, state, apply time,
 * payout type, account details, mobile and remark.
 */
package com.syremex.hotelduoduo.bean;

import java.util.Date;

/**
 * @Title: 自己记录（结果）
 * @Package com.syremex.hotelduoduo.bean
 */
public class ResultOfApplyMoneyList {

	public String Result;
	public String ErrorText;
	public int ApplyMoneyId;
	public double ApplyMoney;
	public String State;
	public Date ApplyTime;
	public String Type;
	public String AlipayAccount;
	public String AccountName;
	public String Mobile;
	public String Remark;
}
