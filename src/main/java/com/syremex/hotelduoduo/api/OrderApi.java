/*
 * Wraps the order operations of the remote service behind one endpoint: each method serializes its
 * request bean to JSON, posts it with an "action" name through the inherited postRequest, and maps
 * the JSON array reply with a Gson set to the "yyyy-MM-dd hh:mm:ss" date pattern. The order list
 * keeps the whole array, while the create, detail, cancel, vouch and arrival-time calls read only
 * element 0. getHotelOrderList, getHotelOrderDetail and getHotelProductVouch turn a non-"0" Result
 * into null; createHotelOrder, cancelHotelOrder and getArrivalEarlyTimeList return the bean
 * whatever its Result. Every exception inside a try block comes back as null.
 */
package com.syremex.hotelduoduo.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syremex.hotelduoduo.bean.RequestOfArrivalEarlyTimeList;
import com.syremex.hotelduoduo.bean.RequestOfHotelCancelOrder;
import com.syremex.hotelduoduo.bean.RequestOfHotelCreateOrder;
import com.syremex.hotelduoduo.bean.RequestOfHotelOrderDetail;
import com.syremex.hotelduoduo.bean.RequestOfHotelOrderList;
import com.syremex.hotelduoduo.bean.RequestOfHotelProductVouch;
import com.syremex.hotelduoduo.bean.ResultOfArrivalEarlyTimeList;
import com.syremex.hotelduoduo.bean.ResultOfHotelCancelOrder;
import com.syremex.hotelduoduo.bean.ResultOfHotelCreateOrder;
import com.syremex.hotelduoduo.bean.ResultOfHotelOrder;
import com.syremex.hotelduoduo.bean.ResultOfHotelOrderDetail;
import com.syremex.hotelduoduo.bean.ResultOfHotelProductVouch;
import com.syremex.hotelduoduo.utils.WebDataGetApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderApi extends WebDataGetApi {
	/**
	 * This is a separate endpoint from the hotel and passenger services; the "action" value
	 * chooses the operation on it.
	 */
	private static final String API_URL = SERVER_URL + "/Hotel/JsonService/Order.aspx";

	/*
	 * 参数:RequestOfHotelCreateOrder 返回:ResultOfHotelCreateOrder(报错未返回Null)
	 */
	public ResultOfHotelCreateOrder createHotelOrder(
			RequestOfHotelCreateOrder requestOfHotelCreateOrder) throws JSONException,
			Exception {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		String request = gson.toJson(requestOfHotelCreateOrder);
		valuePairs.add(new BasicNameValuePair("action", "CreateHotelOrder"));
		valuePairs.add(new BasicNameValuePair("request", request));
		ResultOfHotelCreateOrder result = null;
		try {
			// If postRequest fails or the reply is not a JSON array, control jumps to the catch
			// and null is returned.
			JSONArray jsonArray = new JSONArray(postRequest(valuePairs, API_URL));
			// An empty reply array makes getJSONObject(0) throw, so creation then yields null;
			// extra elements after the first are dropped.
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			gsonBuilder = new GsonBuilder();
			gsonBuilder.setDateFormat("yyyy-MM-dd hh:mm:ss");
			gson = gsonBuilder.create();
			Type type = new TypeToken<ResultOfHotelCreateOrder>() {
			}.getType();
			// No Result comparison follows, so a server-side refusal still comes back as a
			// non-null bean; null here means only that posting or parsing failed.
			result = gson.fromJson(jsonObject.toString(), type);
			Log.d("LOG_CAT", jsonObject.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/*
	 * 参数:RequestOfHotelOrderList 返回:List<ResultOfHotelOrder>(报错未返回Null)
	 */
	public List<ResultOfHotelOrder> getHotelOrderList(
			RequestOfHotelOrderList requestOfHotelOrderList)
			throws JSONException, Exception {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		String request = gson.toJson(requestOfHotelOrderList);
		valuePairs.add(new BasicNameValuePair("action", "GetHotelOrderList"));
		valuePairs.add(new BasicNameValuePair("request", request));
		List<ResultOfHotelOrder> result = null;
		try {
			JSONArray jsonArray = new JSONArray(postRequest(valuePairs, API_URL));
			gsonBuilder = new GsonBuilder();
			gsonBuilder.setDateFormat("yyyy-MM-dd hh:mm:ss");
			gson = gsonBuilder.create();
			Type listType = new TypeToken<List<ResultOfHotelOrder>>() {
			}.getType();

			// The status check runs before logging, so when element 0 has a non-"0" Result the
			// list is dropped but the reply is still logged; if that Result is null, the
			// NullPointerException skips the log.
			result = gson.fromJson(jsonArray.toString(), listType);
			// For example, [{"Result":"0"},{"Result":"2"}] passes because only element 0 is
			// checked, while [] is returned as an empty list.
			if (result != null && result.size() > 0
					&& !result.get(0).Result.equals("0")) {
				result = null;
			}
			Log.d("LOG_CAT", jsonArray.toString());
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/*
	 * 参数:RequestOfHotelOrderDetail 返回:ResultOfHotelOrderDetail(报错未返回Null)
	 */
	public ResultOfHotelOrderDetail getHotelOrderDetail(
			RequestOfHotelOrderDetail requestOfHotelOrderDetail)
			throws JSONException, Exception {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		String request = gson.toJson(requestOfHotelOrderDetail);
		valuePairs.add(new BasicNameValuePair("action", "GetHotelOrderDetail"));
		valuePairs.add(new BasicNameValuePair("request", request));
		ResultOfHotelOrderDetail result = null;
		try {
			JSONArray jsonArray = new JSONArray(postRequest(valuePairs, API_URL));
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			gsonBuilder = new GsonBuilder();
			gsonBuilder.setDateFormat("yyyy-MM-dd hh:mm:ss");
			gson = gsonBuilder.create();
			Type type = new TypeToken<ResultOfHotelOrderDetail>() {
			}.getType();
			result = gson.fromJson(jsonObject.toString(), type);
			Log.d("LOG_CAT", jsonObject.toString());
			
			// A detail whose Result is not "0" becomes null after being logged; a null Result
			// field throws and also ends in null.
			if (result != null && !result.Result.equals("0")) {
				result = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/*
	 * 参数:RequestOfHotelCancelOrder 返回:ResultOfHotelCancelOrder(报错未返回Null)
	 */
	public ResultOfHotelCancelOrder cancelHotelOrder(
			RequestOfHotelCancelOrder requestOfHotelCancelOrder) throws JSONException,
			Exception {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		String request = gson.toJson(requestOfHotelCancelOrder);
		valuePairs.add(new BasicNameValuePair("action", "CancelHotelOrder"));
		valuePairs.add(new BasicNameValuePair("request", request));
		ResultOfHotelCancelOrder result = null;
		try {
			JSONArray jsonArray = new JSONArray(postRequest(valuePairs, API_URL));
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			gsonBuilder = new GsonBuilder();
			gsonBuilder.setDateFormat("yyyy-MM-dd hh:mm:ss");
			gson = gsonBuilder.create();
			Type type = new TypeToken<ResultOfHotelCancelOrder>() {
			}.getType();
			// The cancellation is returned without a Result check, so the caller has to look at
			// the returned bean itself to tell success from refusal.
			result = gson.fromJson(jsonObject.toString(), type);
			Log.d("LOG_CAT", jsonObject.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/*
	 * 参数:RequestOfHotelProductVouch 返回:ResultOfHotelProductVouch(报错未返回Null)
	 */
	public ResultOfHotelProductVouch getHotelProductVouch(
			RequestOfHotelProductVouch requestOfHotelProductVouch)
			throws JSONException, Exception {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		String request = gson.toJson(requestOfHotelProductVouch);
		valuePairs.add(new BasicNameValuePair("action", "GetHotelProductVouch"));
		valuePairs.add(new BasicNameValuePair("request", request));
		ResultOfHotelProductVouch result = null;
		try {
			JSONArray jsonArray = new JSONArray(postRequest(valuePairs, API_URL));
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			gsonBuilder = new GsonBuilder();
			gsonBuilder.setDateFormat("yyyy-MM-dd hh:mm:ss");
			gson = gsonBuilder.create();
			Type type = new TypeToken<ResultOfHotelProductVouch>() {
			}.getType();
			result = gson.fromJson(jsonObject.toString(), type);

			Log.d("LOG_CAT", jsonObject.toString());
			// The vouch result is kept only when its Result equals "0"; any other value, after
			// logging, gives null.
			if (result != null && !result.Result.equals("0")) {
				result = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	
	
	/*
	 * 参数:RequestOfArrivalEarlyTimeList 返回:ResultOfArrivalEarlyTimeList(报错未返回Null)
	 */
	public ResultOfArrivalEarlyTimeList getArrivalEarlyTimeList(
			RequestOfArrivalEarlyTimeList requestOfArrivalEarlyTimeList)
			throws JSONException, Exception {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		String request = gson.toJson(requestOfArrivalEarlyTimeList);
		valuePairs.add(new BasicNameValuePair("action", "GetArrivalEarlyTimeList"));
		valuePairs.add(new BasicNameValuePair("request", request));
		ResultOfArrivalEarlyTimeList result = null;
		try {
			JSONArray jsonArray = new JSONArray(postRequest(valuePairs, API_URL));
			// Only the first object of the reply is mapped; an empty array ends in null through
			// the catch.
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			gsonBuilder = new GsonBuilder();
			gsonBuilder.setDateFormat("yyyy-MM-dd hh:mm:ss");
			gson = gsonBuilder.create();
			Type type = new TypeToken<ResultOfArrivalEarlyTimeList>() {
			}.getType();
			// The time list arrives as one object here, not as a JSON array mapped to a List, and
			// its Result is not checked before returning.
			result = gson.fromJson(jsonObject.toString(), type);

			Log.d("LOG_CAT", jsonObject.toString());
		
		} catch (Exception e) {
			// The stack trace is printed and the error is swallowed, so callers cannot tell a
			// network failure from a parse failure.
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
