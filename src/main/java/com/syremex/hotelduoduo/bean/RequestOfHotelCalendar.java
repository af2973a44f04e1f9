/*
 * Request for one room's state calendar at a hotel between a check-in and a check-out date.
 */
package com.syremex.hotelduoduo.bean;

import java.util.Date;

/**
 * @Title: 酒团 获取房态日历（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfHotelCalendar {

	public String HotelId;
	public String RoomId;
	public Date CheckInDate;
	public Date CheckOutDate;
}
