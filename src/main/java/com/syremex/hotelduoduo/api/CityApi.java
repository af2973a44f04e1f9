/*
 * Wraps the server's City endpoint. Each public method serializes a request bean with Gson, sends
 * it with an action name through the inherited postRequest, and maps the JSON array reply into
 * result beans. Lookups of a single item read element 0 of the array, while list lookups keep the
 * whole array. A reply is accepted only when its first element's Result is "0"; otherwise, and on
 * any exception caught in the method, null is returned. The area list is split into a fetch step
 * that returns raw text and a separate parse step, so a caller chains getCityAreaString into
 * getCityAreaList.
 */
package com.syremex.hotelduoduo.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syremex.hotelduoduo.bean.RequestOfCity;
import com.syremex.hotelduoduo.bean.RequestOfCityAreaList;
import com.syremex.hotelduoduo.bean.RequestOfCityDetail;
import com.syremex.hotelduoduo.bean.RequestOfCityList;
import com.syremex.hotelduoduo.bean.ResultOfCity;
import com.syremex.hotelduoduo.bean.ResultOfCityAreaList;
import com.syremex.hotelduoduo.bean.ResultOfCityDetail;
import com.syremex.hotelduoduo.bean.ResultOfCityList;
import com.syremex.hotelduoduo.utils.WebDataGetApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityApi extends WebDataGetApi {
	private static final String API_URL = SERVER_URL + "/Hotel/JsonService/City.aspx";

	public CityApi() {
	}

	// 获取热门城市
	public List<ResultOfCityList> getHotCityList(
			RequestOfCityList requestOfCityList) throws JSONException,
			Exception {
		// The list stays null unless the reply parses and passes the Result check, so null is the
		// value on every failure path.
		List<ResultOfCityList> resultOfCityList = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		GsonBuilder gsonb1 = new GsonBuilder();
		Gson gson1 = gsonb1.create();
		String request = gson1.toJson(requestOfCityList);
		params.add(new BasicNameValuePair("action", "GetHotCityList"));
		params.add(new BasicNameValuePair("request", request));

		try {
			String result = postRequest(params, API_URL);
			JSONArray jArr = new JSONArray(result);
			// A second Gson with a date format parses the reply, while the plain Gson above only
			// serializes the request.
			GsonBuilder gsonb2 = new GsonBuilder();
			gsonb2.setDateFormat("yyyy-MM-dd hh:mm:ss");
			Gson gson2 = gsonb2.create();
			Type type = new TypeToken<List<ResultOfCityList>>() {
			}.getType();
			resultOfCityList = gson2.fromJson(jArr.toString(), type);
			// An empty array counts as success and comes back as an empty list. Otherwise only the
			// first element's Result is checked, so a reply [{"Result":"0"},{"Result":"1"}] is
			// still returned whole.
			boolean success = resultOfCityList.isEmpty() || resultOfCityList.get(0).Result.equals("0");
			Log.d("LOG_CAT", jArr.toString());
			if (success) {
				return resultOfCityList;
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;

		}

	}

	// 根据用户定位信息坐标获取所在城市
	public ResultOfCity getCityByCoordinate(RequestOfCity requestOfCity)
			throws JSONException, Exception {
		ResultOfCity resultOfCity = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		GsonBuilder gsonb1 = new GsonBuilder();
		Gson gson1 = gsonb1.create();
		String request = gson1.toJson(requestOfCity);
		params.add(new BasicNameValuePair("action", "GetCityByCoordinate"));
		params.add(new BasicNameValuePair("request", request));

		try {
			String result = postRequest(params, API_URL);
			JSONArray jArr = new JSONArray(result);
			// getJSONObject(0) throws on an empty array, which the catch turns into null; elements
			// after the first are ignored.
			JSONObject jobj = jArr.getJSONObject(0);

			GsonBuilder gsonb2 = new GsonBuilder();
			gsonb2.setDateFormat("yyyy-MM-dd hh:mm:ss");
			Gson gson2 = gsonb2.create();
			Type type = new TypeToken<ResultOfCity>() {
			}.getType();
			resultOfCity = gson2.fromJson(jobj.toString(), type);
			Log.d("LOG_CAT", jobj.toString());
			if (resultOfCity.Result.equals("0")) {
				return resultOfCity;
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;

		}

	}

	// 获取城市详情
	public ResultOfCityDetail getCityDetail(RequestOfCityDetail requestOfCityDetail)
			throws JSONException, Exception {
		ResultOfCityDetail resultOfCityDetail = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		GsonBuilder gsonb1 = new GsonBuilder();
		Gson gson1 = gsonb1.create();
		String request = gson1.toJson(requestOfCityDetail);
		params.add(new BasicNameValuePair("action", "GetCityDetail"));
		params.add(new BasicNameValuePair("request", request));

		try {
			String result = postRequest(params, API_URL);
			JSONArray jArr = new JSONArray(result);
			JSONObject jobj = jArr.getJSONObject(0);

			GsonBuilder gsonb2 = new GsonBuilder();
			gsonb2.setDateFormat("yyyy-MM-dd hh:mm:ss");
			Gson gson2 = gsonb2.create();
			Type type = new TypeToken<ResultOfCityDetail>() {
			}.getType();
			resultOfCityDetail = gson2.fromJson(jobj.toString(), type);
			Log.d("LOG_CAT", jobj.toString());
			if (resultOfCityDetail.Result.equals("0")) {
				return resultOfCityDetail;
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;

		}

	}

	// 获取城市行政区信息列表
	public String getCityAreaString(RequestOfCityAreaList requestOfCityAreaList) throws JSONException, Exception {
		String result = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		GsonBuilder gsonb1 = new GsonBuilder();
		Gson gson1 = gsonb1.create();
		String request = gson1.toJson(requestOfCityAreaList);
		params.add(new BasicNameValuePair("action", "GetCityAreaList"));
		params.add(new BasicNameValuePair("request", request));
		try {			
			// The reply is returned as raw text with no parsing or Result check; getCityAreaList
			// turns such text into beans.
			result = postRequest(params, API_URL);	
		} catch (Exception e) {
			e.printStackTrace();
			return null;

		}
		return result;
	}
	/**
	 * Parses text of the shape returned by getCityAreaString. Unlike getHotCityList, a null or
	 * empty parsed list is returned as it is. A first element whose Result is not "0" makes the
	 * whole result null. Any exception while parsing, such as text that is not a JSON array, also
	 * gives null.
	 */
	public List<ResultOfCityAreaList> getCityAreaList(String result) throws JSONException, Exception {
		List<ResultOfCityAreaList> resultOfCityAreaList = null;
		try {			
			
			JSONArray jArr = new JSONArray(result);
			GsonBuilder gsonb2 = new GsonBuilder();
			gsonb2.setDateFormat("yyyy-MM-dd hh:mm:ss");
			Gson gson2 = gsonb2.create();
			Type type = new TypeToken<List<ResultOfCityAreaList>>() {
			}.getType();
			resultOfCityAreaList = gson2.fromJson(jArr.toString(), type);
			if (resultOfCityAreaList != null && resultOfCityAreaList.size() > 0) {
				if (!resultOfCityAreaList.get(0).Result.equals("0")) {
					resultOfCityAreaList = null;
				}
			}
			// Logging runs only after parsing succeeds, so text that fails to parse is not logged
			// here.
			Log.d("LOG_CAT", jArr.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;

		}
		
		return resultOfCityAreaList;
	}
	

}
