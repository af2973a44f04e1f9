/*
 * Wraps the version check of PublicApi: builds a RequestOfHotelVersion with the given platform
 * code, calls the API and returns its result. Any exception is printed and becomes a null return,
 * so callers must handle null.
 */
package com.syremex.hotelduoduo.bizlayer;

import com.syremex.hotelduoduo.api.PublicApi;
import com.syremex.hotelduoduo.bean.RequestOfHotelVersion;
import com.syremex.hotelduoduo.bean.ResultOfHotelVersion;

import org.json.JSONException;

public class PublicBiz
{
	private PublicApi m_publicApi;

	/**
	 * 获取最新版本
	 * @param version 1为安卓版本号,2为IOS版本号
	 * @return
	 */
	public ResultOfHotelVersion checkHotelVersion(int version)
	{
		// A new PublicApi is created on every call and replaces the one stored by the previous
		// call.
		m_publicApi = new PublicApi();
		ResultOfHotelVersion resultOfHotelVersion = null;

		try
		{
			RequestOfHotelVersion requestOfHotelVersion = new RequestOfHotelVersion();
			requestOfHotelVersion.Version = version;

			resultOfHotelVersion = m_publicApi.checkHotelVersion(requestOfHotelVersion);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return resultOfHotelVersion;
	}
}
