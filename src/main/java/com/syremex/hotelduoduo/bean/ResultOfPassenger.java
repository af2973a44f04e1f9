/*
 * One passenger's id, mobile and name, with paging counts and Result and ErrorText.
 */
package com.syremex.hotelduoduo.bean;

public class ResultOfPassenger 
{
	public int PassengerIdId;
	public String Mobile;
	public String PassengerName;
	public int RecordCount;
	public int PageCount;
	public String Result;
	public String ErrorText;
}
