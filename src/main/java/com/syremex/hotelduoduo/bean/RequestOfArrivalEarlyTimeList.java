package com.syremex.hotelduoduo.bean;

import java.util.Date;

/**
 * @Title: 获取客人预计到达时间列表（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfArrivalEarlyTimeList {

	/**
	 * A java.util.Date also carries a time of day. The field holds whatever instant is stored.
	 */
	public Date CheckInDate;
}
