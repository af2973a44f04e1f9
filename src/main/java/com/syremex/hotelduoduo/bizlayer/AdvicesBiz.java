/*
 * Sends user feedback: addAdvice fills a RequestOfAddAdvice with the caller's user id and text
 * plus fixed id, kind and reply-type values. It passes the request to a fresh AdviceApi and
 * returns the service reply.
 */
package com.syremex.hotelduoduo.bizlayer;

import com.syremex.hotelduoduo.api.AdviceApi;
import com.syremex.hotelduoduo.bean.RequestOfAddAdvice;
import com.syremex.hotelduoduo.bean.ResultOfUser;

import org.json.JSONException;

public class AdvicesBiz
{
	private AdviceApi m_adviceApi;

	/**
	 * 添加意见反馈服务
	 * @param userId
	 * @param content
	 * @return
	 */
	public ResultOfUser addAdvice(String userId, String content)
	{
		m_adviceApi = new AdviceApi();
		ResultOfUser resultOfUser = null;

		try
		{
			RequestOfAddAdvice requestOfAddAdvice = new RequestOfAddAdvice();
			requestOfAddAdvice.AdviceId = 0;
			requestOfAddAdvice.AdviceKind = 1;
			requestOfAddAdvice.ReplayType = 1;
			requestOfAddAdvice.UserId = userId;
			requestOfAddAdvice.Content = content;

			resultOfUser = m_adviceApi.addAdvice(requestOfAddAdvice);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Null when the call threw; the exception is only printed, so callers must test for null.
		return resultOfUser;
	}
}
