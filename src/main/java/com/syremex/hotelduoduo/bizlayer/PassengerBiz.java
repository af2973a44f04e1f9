/*
 * Forwards guest list calls to a new PassengerApi per call: adding a guest for a user, and listing
 * a user's guests page by page. Request beans are filled straight from the arguments, nothing is
 * cached, and failures are printed and give null.
 */
package com.syremex.hotelduoduo.bizlayer;

import com.syremex.hotelduoduo.api.PassengerApi;
import com.syremex.hotelduoduo.bean.RequestOfAddPassenger;
import com.syremex.hotelduoduo.bean.RequestOfPassengerList;
import com.syremex.hotelduoduo.bean.ResultOfAddPassenger;
import com.syremex.hotelduoduo.bean.ResultOfPassenger;

import java.util.List;

import org.json.JSONException;

public class PassengerBiz {
	/**
	 * Replaced at the start of each method, so calls share no API state.
	 */
	private PassengerApi m_passengerApi;

	/**
	 * 添加住客
	 * 
	 * @param userId
	 * @param passengerName
	 * @param mobile
	 * @return
	 * @throws JSONException
	 * @throws Exception
	 */
	public ResultOfAddPassenger addPassenger(String userId, String passengerName,
			String mobile) throws JSONException, Exception {
		// Only this constructor call is outside the try. The declared exceptions can reach callers
		// only from here, and anything later gives null.
		m_passengerApi = new PassengerApi();
		ResultOfAddPassenger result = null;
		try {
			RequestOfAddPassenger request = new RequestOfAddPassenger();
			request.UserId = userId;
			request.PassengerName = passengerName;
			request.Mobile = mobile;
			result = m_passengerApi.addPassenger(request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取住客列表
 	 * 
	 * @param userId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public List<ResultOfPassenger> getPassengerList(String userId,
			int pageIndex, int pageSize) {
		// userId and paging are forwarded unchanged. Null means the call failed or the API
		// returned nothing.
		m_passengerApi = new PassengerApi();
		List<ResultOfPassenger> result = null;
		try {
			RequestOfPassengerList request = new RequestOfPassengerList();
			request.UserId = userId;
			request.PageIndex = pageIndex;
			request.PageSize = pageSize;
			result = m_passengerApi.getPassengerList(request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
