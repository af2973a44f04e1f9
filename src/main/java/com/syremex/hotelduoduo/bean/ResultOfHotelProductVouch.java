/*
 * Holds VouchMoneyType, a text description and LastCancelTime, with Result and ErrorText.
 */
package com.syremex.hotelduoduo.bean;

import java.util.Date;

public class ResultOfHotelProductVouch 
{
	public int VouchMoneyType;
	public String Description_CN;
	public Date LastCancelTime;
	public String Result;
	public String ErrorText;
}
