/*
 * Sends a user's advice to the server's Advice endpoint and turns the JSON reply into a
 * ResultOfUser, with null standing for every kind of failure.
 */
package com.syremex.hotelduoduo.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syremex.hotelduoduo.bean.RequestOfAddAdvice;
import com.syremex.hotelduoduo.bean.ResultOfUser;
import com.syremex.hotelduoduo.utils.WebDataGetApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviceApi extends WebDataGetApi {
	private static final String API_URL = SERVER_URL + "/Hotel/JsonService/Advice.aspx";

	public AdviceApi() {
	}

	/**
	 * Serializes the request bean to JSON and sends it with action "addAdvice" through the
	 * inherited postRequest. It then reads the first object of the JSON array reply and returns it
	 * only when its Result is "0". A non-zero Result gives null. So does an empty array, where
	 * getJSONObject(0) throws, or any other exception inside the try. Callers therefore cannot
	 * tell these cases apart.
	 */
	public ResultOfUser addAdvice(RequestOfAddAdvice requestOfAddAdvice)
			throws JSONException, Exception {
		ResultOfUser resultOfUser = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		GsonBuilder gsonb1 = new GsonBuilder();
		Gson gson1 = gsonb1.create();
		String request = gson1.toJson(requestOfAddAdvice);
		params.add(new BasicNameValuePair("action", "addAdvice"));
		params.add(new BasicNameValuePair("request", request));

		try {
			String result = postRequest(params, API_URL);
			JSONArray jArr = new JSONArray(result);
			JSONObject jobj = jArr.getJSONObject(0);

			GsonBuilder gsonb2 = new GsonBuilder();
			gsonb2.setDateFormat("yyyy-MM-dd hh:mm:ss");
			Gson gson2 = gsonb2.create();
			Type type = new TypeToken<ResultOfUser>() {
			}.getType();
			resultOfUser = gson2.fromJson(jobj.toString(), type);
			Log.d("LOG_CAT", jobj.toString());
			if (resultOfUser.Result.equals("0")) {
				return resultOfUser;
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;

		}

	}

}
