/*
 * A user's profile numbers: level, score, experience, transaction money, and check-in, comment,
 * cancel, login and order counts, plus Result and ErrorText. Serializable with a fixed
 * serialVersionUID.
 */
package com.syremex.hotelduoduo.bean;

import java.io.Serializable;
import java.util.Date;

public class ResultOfUserInfo implements Serializable
{
	private static final long serialVersionUID = -742718389873878292L;
	public String UserId;
	public String Mobile;
	public int Level;
	public String LevelName;
	public int Score;
	public int Experience;
	public double TransactionMoney;
	public int CheckInCount;
	public int CommentCount;
	public int CancelCount;
	public double LimitApplyMoney;
	public Date CreateTime;
	public String Result;
	public String ErrorText;
	public int LoginCount;
	public int  OrderCount;
}
