package com.syremex.hotelduoduo.bean;

/**
 * @Title: 获取品牌列表（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfHotelBrandList {

	/**
	 * Kind, PageIndex and PageSize all hold 0 when unset.
	 */
	public int Kind;
	public int PageIndex;
	public int PageSize;
}
