/*
 * Paged request for a hotel group's comments, filtered by an integer score.
 */
package com.syremex.hotelduoduo.bean;

/**
 * @Title: 酒店点评列表（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfHotelCommentList {

	public int Score;
	public int PageIndex;
	public int PageSize;
	public String HotelGroupId;
}
