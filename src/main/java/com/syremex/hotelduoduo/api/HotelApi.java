/*
 * Wraps the hotel lookup operations of one remote JSON service: every method turns a request bean
 * into JSON, posts it as a form with an "action" name and a "request" payload, and maps the
 * returned JSON array back into result beans. Posting goes through the inherited postRequest; the
 * only shared state is the static endpoint, and each call builds its own Gson instances, so the
 * methods need no call order. List methods keep the whole array and single-result methods read
 * element 0. A rejected status, where it is checked, and any exception inside the try block both
 * reach the caller as null.
 */
package com.syremex.hotelduoduo.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syremex.hotelduoduo.bean.RequestOfHotelBrandList;
import com.syremex.hotelduoduo.bean.RequestOfHotelCalendar;
import com.syremex.hotelduoduo.bean.RequestOfHotelCommentList;
import com.syremex.hotelduoduo.bean.RequestOfHotelDetail;
import com.syremex.hotelduoduo.bean.RequestOfHotelList;
import com.syremex.hotelduoduo.bean.RequestOfHotelListByCoordinate;
import com.syremex.hotelduoduo.bean.RequestOfReturnMoney;
import com.syremex.hotelduoduo.bean.ResultOfHotel;
import com.syremex.hotelduoduo.bean.ResultOfHotelBrandList;
import com.syremex.hotelduoduo.bean.ResultOfHotelCalendar;
import com.syremex.hotelduoduo.bean.ResultOfHotelCommentList;
import com.syremex.hotelduoduo.bean.ResultOfHotelDetail;
import com.syremex.hotelduoduo.bean.ResultOfReturnMoney;
import com.syremex.hotelduoduo.utils.WebDataGetApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelApi extends WebDataGetApi {
	/**
	 * All methods of this class post to this one endpoint, built from the inherited SERVER_URL;
	 * the "action" pair, not the URL, selects which operation the server runs.
	 */
	private static final String API_URL = SERVER_URL + "/Hotel/JsonService/Hotel.aspx";

	/*
	 * 参数:RequestOfHotelList 返回:List<ResultOfHotel>(报错未返回Null)
	 */
	public List<ResultOfHotel> getHotelList(
			RequestOfHotelList requestOfHotelList) throws JSONException,
			Exception {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// The outgoing JSON uses a Gson with default settings, so Date fields in the request are
		// not written in the "yyyy-MM-dd hh:mm:ss" pattern applied to responses below.
		String request = gson.toJson(requestOfHotelList);
		valuePairs.add(new BasicNameValuePair("action", "GetHotelList"));
		valuePairs.add(new BasicNameValuePair("request", request));
		List<ResultOfHotel> result = null;
		try {
			// The reply text must be a top-level JSON array; if posting fails or the text is not
			// an array, the exception jumps to the catch block and the method returns null.
			JSONArray jsonArray = new JSONArray(postRequest(valuePairs, API_URL));
			gsonBuilder = new GsonBuilder();
			// This pattern only affects how Date fields of the result beans are parsed from the
			// reply; other fields are mapped by name as usual.
			gsonBuilder.setDateFormat("yyyy-MM-dd hh:mm:ss");
			gson = gsonBuilder.create();
			// The anonymous TypeToken subclass keeps the element type ResultOfHotel at runtime;
			// with a plain List.class Gson would lack the element type and the elements would not
			// become ResultOfHotel objects.
			Type listType = new TypeToken<List<ResultOfHotel>>() {
			}.getType();
			result = gson.fromJson(jsonArray.toString(), listType);
			// Logging comes after deserialization, so a reply that fails to map is never logged.
			Log.d("LOG_CAT", jsonArray.toString());
			// Only the first element's Result is checked, and a non-"0" value discards the whole
			// list: a reply of [{"Result":"1"}] returns null, while [] returns an empty list
			// because the size test fails first. A first element whose Result is null throws
			// NullPointerException, which the catch turns into null.
			if (result != null && result.size() > 0
					&& !result.get(0).Result.equals("0")) {
				result = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/*
	 * 参数:RequestOfHotelListByCoordinate 返回:List<ResultOfHotel>(报错未返回Null)
	 */
	public List<ResultOfHotel> getHotelListByCoordinate(
			RequestOfHotelListByCoordinate requestOfHotelListByCoordinate) throws JSONException,
			Exception {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		String request = gson.toJson(requestOfHotelListByCoordinate);
		valuePairs.add(new BasicNameValuePair("action", "GetHotelListByCoordinate"));
		valuePairs.add(new BasicNameValuePair("request", request));
		List<ResultOfHotel> result = null;
		try {
			JSONArray jsonArray = new JSONArray(postRequest(valuePairs, API_URL));
			gsonBuilder = new GsonBuilder();
			gsonBuilder.setDateFormat("yyyy-MM-dd hh:mm:ss");
			gson = gsonBuilder.create();
			Type listType = new TypeToken<List<ResultOfHotel>>() {
			}.getType();
			result = gson.fromJson(jsonArray.toString(), listType);
			Log.d("LOG_CAT", jsonArray.toString());
			if (result != null && result.size() > 0
					&& !result.get(0).Result.equals("0")) {
				result = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/*
	 * 参数:RequestOfHotelDetail 返回:ResultOfHotelDetail(报错未返回Null)
	 */
	public ResultOfHotelDetail getHotelDetail(
			RequestOfHotelDetail requestOfHotelDetail) throws JSONException,
			Exception {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		String request = gson.toJson(requestOfHotelDetail);
		valuePairs.add(new BasicNameValuePair("action", "GetHotelDetail"));
		valuePairs.add(new BasicNameValuePair("request", request));
		ResultOfHotelDetail result = null;
		try {
			JSONArray jsonArray = new JSONArray(postRequest(valuePairs, API_URL));
			// Only element 0 of the reply is used; an empty array makes getJSONObject throw
			// JSONException, so the method returns null, and any further elements are ignored.
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			gsonBuilder = new GsonBuilder();
			gsonBuilder.setDateFormat("yyyy-MM-dd hh:mm:ss");
			gson = gsonBuilder.create();
			Type type = new TypeToken<ResultOfHotelDetail>() {
			}.getType();
			// Unlike the list methods, no Result check follows, so a detail object is returned
			// whatever status the server put in it.
			result = gson.fromJson(jsonObject.toString(), type);

			Log.d("LOG_CAT", jsonArray.toString());
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/*
	 * 参数:RequestOfHotelCommentList 返回:List<ResultOfHotelCommentList>(报错未返回Null)
	 */
	public List<ResultOfHotelCommentList> getHotelCommentList(
			RequestOfHotelCommentList requestOfHotelCommentList)
			throws JSONException, Exception {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		String request = gson.toJson(requestOfHotelCommentList);
		valuePairs.add(new BasicNameValuePair("action", "GetHotelCommentList"));
		valuePairs.add(new BasicNameValuePair("request", request));
		List<ResultOfHotelCommentList> result = null;
		try {
			JSONArray jsonArray = new JSONArray(postRequest(valuePairs, API_URL));
			gsonBuilder = new GsonBuilder();
			gsonBuilder.setDateFormat("yyyy-MM-dd hh:mm:ss");
			gson = gsonBuilder.create();
			Type listType = new TypeToken<List<ResultOfHotelCommentList>>() {
			}.getType();
			result = gson.fromJson(jsonArray.toString(), listType);

			Log.d("LOG_CAT", jsonArray.toString());
			// Same first-element status rule as getHotelList: a non-"0" Result on element 0 drops
			// every comment, and an empty array comes back as an empty list.
			if (result != null && result.size() > 0
					&& !result.get(0).Result.equals("0")) {
				result = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/*
	 * 参数:RequestOfReturnMoney 返回:ResultOfReturnMoney(报错未返回Null)
	 */
	public ResultOfReturnMoney getReturnMoney(
			RequestOfReturnMoney requestOfReturnMoney) throws JSONException,
			Exception {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		String request = gson.toJson(requestOfReturnMoney);
		valuePairs.add(new BasicNameValuePair("action", "GetReturnMoney"));
		valuePairs.add(new BasicNameValuePair("request", request));
		ResultOfReturnMoney result = null;
		try {
			JSONArray jsonArray = new JSONArray(postRequest(valuePairs, API_URL));
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			gsonBuilder = new GsonBuilder();
			gsonBuilder.setDateFormat("yyyy-MM-dd hh:mm:ss");
			gson = gsonBuilder.create();
			Type type = new TypeToken<ResultOfReturnMoney>() {
			}.getType();
			result = gson.fromJson(jsonObject.toString(), type);

			Log.d("LOG_CAT", jsonArray.toString());
			// For this single object the status check applies directly: a Result other than "0"
			// yields null, and a missing Result throws NullPointerException, which also ends in
			// null.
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
	 * 参数:RequestOfHotelCalendar 返回:List<ResultOfHotelCalendar>(报错未返回Null)
	 */
	public List<ResultOfHotelCalendar> getHotelCalendar(
			RequestOfHotelCalendar requestOfHotelCalendar)
			throws JSONException, Exception {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		String request = gson.toJson(requestOfHotelCalendar);
		valuePairs.add(new BasicNameValuePair("action", "GetHotelCalendar"));
		valuePairs.add(new BasicNameValuePair("request", request));
		List<ResultOfHotelCalendar> result = null;
		try {
			JSONArray jsonArray = new JSONArray(postRequest(valuePairs, API_URL));
			gsonBuilder = new GsonBuilder();
			gsonBuilder.setDateFormat("yyyy-MM-dd hh:mm:ss");
			gson = gsonBuilder.create();
			Type listType = new TypeToken<List<ResultOfHotelCalendar>>() {
			}.getType();
			result = gson.fromJson(jsonArray.toString(), listType);

			Log.d("LOG_CAT", jsonArray.toString());
			// The calendar list follows the same rule: element 0 decides for the whole list, and
			// entries after it are not checked.
			if (result != null && result.size() > 0
					&& !result.get(0).Result.equals("0")) {
				result = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	
	/*
	 * 参数:RequestOfHotelBrandList 返回:List<ResultOfHotelBrandList>(报错未返回Null)
	 */
	public List<ResultOfHotelBrandList> getHotelBrandList(
			RequestOfHotelBrandList requestOfHotelBrandList)
			throws JSONException, Exception {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		String request = gson.toJson(requestOfHotelBrandList);
		valuePairs.add(new BasicNameValuePair("action", "GetHotelBrandList"));
		valuePairs.add(new BasicNameValuePair("request", request));
		List<ResultOfHotelBrandList> result = null;
		try {
			JSONArray jsonArray = new JSONArray(postRequest(valuePairs, API_URL));
			gsonBuilder = new GsonBuilder();
			gsonBuilder.setDateFormat("yyyy-MM-dd hh:mm:ss");
			gson = gsonBuilder.create();
			Type listType = new TypeToken<List<ResultOfHotelBrandList>>() {
			}.getType();
			result = gson.fromJson(jsonArray.toString(), listType);

			Log.d("LOG_CAT", jsonArray.toString());
			// Brand lists are screened the same way; only the first entry's Result is compared
			// with "0".
			if (result != null && result.size() > 0
					&& !result.get(0).Result.equals("0")) {
				result = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
