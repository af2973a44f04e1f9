package com.syremex.hotelduoduo.bean;

import java.util.Date;

/**
 * @Title: 酒团 获取房态日历（结果）
 * @Package com.syremex.hotelduoduo.bean
 */
public class ResultOfHotelCalendar {

	public String Result;
	public String ErrorText;
	/**
	 * Each result pairs one State string with one CheckInDate.
	 */
	public String State;
	public Date CheckInDate;
}
