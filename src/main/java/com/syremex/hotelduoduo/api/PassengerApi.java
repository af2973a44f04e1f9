/*
 * Wraps the passenger operations of the remote service, adding a passenger and listing passengers,
 * both posted with an "action" name and a JSON "request" payload to one endpoint through the
 * inherited postRequest. Replies are JSON arrays mapped with the "yyyy-MM-dd hh:mm:ss" date
 * pattern; a non-"0" Result or any exception in the try block yields null.
 */
package com.syremex.hotelduoduo.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syremex.hotelduoduo.bean.RequestOfAddPassenger;
import com.syremex.hotelduoduo.bean.RequestOfPassengerList;
import com.syremex.hotelduoduo.bean.ResultOfAddPassenger;
import com.syremex.hotelduoduo.bean.ResultOfPassenger;
import com.syremex.hotelduoduo.utils.WebDataGetApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassengerApi extends WebDataGetApi {

	/**
	 * Both methods share this endpoint; the action value, not the path, picks adding versus
	 * listing.
	 */
	private static final String API_URL = SERVER_URL + "/Hotel/JsonService/Passenger.aspx";
	/*
	 * 参数：RequestOfAddPassenger 返回：ResultOfAddPassenger(报错未返回Null)
	 */
	public ResultOfAddPassenger addPassenger(
			RequestOfAddPassenger requestOfAddPassenger)
			throws JSONException, Exception {
		// 封装请求参数
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		String request = gson.toJson(requestOfAddPassenger);
		valuePairs.add(new BasicNameValuePair("action", "AddPassenger"));
		valuePairs.add(new BasicNameValuePair("request", request));
		// 获取结果
		ResultOfAddPassenger result = null;
		try {
			JSONArray jsonArray = new JSONArray(postRequest(valuePairs, API_URL));
			// An empty reply array makes getJSONObject(0) throw, so the add is reported as null.
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			gsonBuilder = new GsonBuilder();
			gsonBuilder.setDateFormat("yyyy-MM-dd hh:mm:ss");
			gson = gsonBuilder.create();
			Type type = new TypeToken<ResultOfAddPassenger>() {
			}.getType();
			result = gson.fromJson(jsonObject.toString(), type);
			// The check runs before logging, so a rejected add is still logged, while a null
			// Result throws and skips both the log and the return of the bean.
			if (result != null && !result.Result.equals("0")) {
				result = null;
			}
			Log.d("LOG_CAT", jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/*
	 * 参数：RequestOfPassengerList 返回：List<ResultOfPassenger>(报错未返回Null)
	 */
	public List<ResultOfPassenger> getPassengerList(
			RequestOfPassengerList requestOfPassengerList)
			throws JSONException, Exception {
		// 封装请求参数
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		String request = gson.toJson(requestOfPassengerList);
		valuePairs.add(new BasicNameValuePair("action", "GetPassengerList"));
		valuePairs.add(new BasicNameValuePair("request", request));
		// 获取结果
		List<ResultOfPassenger> result = null;
		try {
			JSONArray jsonArray = new JSONArray(postRequest(valuePairs, API_URL));
			gsonBuilder = new GsonBuilder();
			gsonBuilder.setDateFormat("yyyy-MM-dd hh:mm:ss");
			gson = gsonBuilder.create();
			Type listType = new TypeToken<List<ResultOfPassenger>>() {
			}.getType();
			result = gson.fromJson(jsonArray.toString(), listType);
			// Only the first passenger's Result is compared with "0"; a failing first entry
			// discards the whole list, and an empty array returns an empty list.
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
}
