/*
 * Request asking whether a room and rate plan can be booked for given dates, arrival time and
 * number of rooms.
 */
package com.syremex.hotelduoduo.bean;

import java.util.Date;

/**
 * @Title: 酒团获取产品可预订信息（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfHotelProductVouch {

	public String HotelId;
	public String RoomId;
	public String RatePlanId;
	public Date CheckInDate;
	public Date CheckOutDate;
	public String ArrivalEarlyTime;
	public int RoomAmount;
}
