/*
 * Result carrying a list of expected arrival-time strings with Result and ErrorText status fields.
 */
package com.syremex.hotelduoduo.bean;

import java.util.List;

/**
 * @Title: 获取客人预计到达时间列表（结果）
 * @Package com.syremex.hotelduoduo.bean
 */
public class ResultOfArrivalEarlyTimeList {

	public List<String> ArrivalEarlyTimeList;
	public String Result;
	public String ErrorText;
}
