package com.syremex.hotelduoduo.bean;

/**
 * @Title: 添加客户建议（请求）
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfAddAdvice {

	public String UserId;
	public int AdviceId;// 建议ID
	public String Content;// 建议内容
	/**
	 * Left unset, ReplayType and AdviceKind hold 0, which no listed code uses.
	 */
	public int ReplayType;// 回复方式 1、手机 2、邮箱 3、不回复
	public int AdviceKind;// 1 , 2异常返回 3异常上报
}
