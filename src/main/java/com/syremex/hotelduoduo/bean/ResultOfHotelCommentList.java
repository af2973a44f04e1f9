/*
 * One comment in a paged result: id, double score, date, user and text, with Best, Good and Bad
 * counts and record and page totals on each entry.
 */
package com.syremex.hotelduoduo.bean;

import java.util.Date;

/**
 * @Title: 酒店点评列表（结果）
 * @Package com.syremex.hotelduoduo.bean
 */
public class ResultOfHotelCommentList {

	public String Result;
	public String ErrorText;
	public String CommentId;
	public double Score;
	public Date CreateDate;
	public String UserId;
	public String Comment;
	public int BestCount;
	public int GoodCount;
	public int BadCount;
	public int RecordCount;
	public int PageCount;
	public String HotelGroupId;
}
