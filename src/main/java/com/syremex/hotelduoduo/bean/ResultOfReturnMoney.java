/*
 * Holds a single ReturnMoney amount with Result and ErrorText.
 */
package com.syremex.hotelduoduo.bean;

public class ResultOfReturnMoney 
{
	public double ReturnMoney;
	public String Result;
	public String ErrorText;
}
