/*
 * One brand in a paged result, with record and page counts, id, name, hot flag and sort value.
 */
package com.syremex.hotelduoduo.bean;

/**
 * @Title: 获取品牌列表（结果）
 * @Package com.syremex.hotelduoduo.bean
 */
public class ResultOfHotelBrandList {

	public String Result;
	public String ErrorText;
	public int RecordCount;
	public int PageCount;
	public String BrandId;
	public String BrandName;
	public boolean IsHot;
	public int Sort;
}
