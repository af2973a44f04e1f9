/*
 * Request for a hotel's rooms over a check-in to check-out range.
 */
package com.syremex.hotelduoduo.bean;

import java.util.Date;

/**
 * @Title: 酒团获取在线房型（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfHotelRoomList {

	public String HotelId;
	public Date CheckInDate;
	public Date CheckOutDate;
}
