/*
 * Minimal reply of UserId and Mobile plus Result and ErrorText; AdvicesBiz.addAdvice returns this
 * type.
 */
package com.syremex.hotelduoduo.bean;

public class ResultOfUser 
{
	public String UserId;
	public String Mobile;
	public String Result;
	public String ErrorText;
}
