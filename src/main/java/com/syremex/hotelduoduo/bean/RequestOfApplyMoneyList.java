package com.syremex.hotelduoduo.bean;

/**
 * @Title: 申请记录（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfApplyMoneyList {

	public int PageIndex;// 页码
	public int PageSize;// 一页数量
	/**
	 * An unset State holds 0, which matches no listed state. Pass -1 for all.
	 */
	public int State;// 申请状态（-1:全部,1:审核中,2:成功，3:失败）
	public String UserId;
}
