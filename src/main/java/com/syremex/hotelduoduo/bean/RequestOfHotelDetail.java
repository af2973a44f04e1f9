package com.syremex.hotelduoduo.bean;

import java.util.Date;

/**
 * @Title: 酒店详情（酒团）（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfHotelDetail {

	public String UserId;
	public String HotelId;
	public Date CheckInDate;
	public Date CheckOutDate;
	/**
	 * Unset Lat and Lon read as 0.0, a real coordinate.
	 */
	public double Lat;// 纬度
	public double Lon;// 经度
}
