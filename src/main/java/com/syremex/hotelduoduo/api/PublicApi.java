/*
 * Asks the server whether the app's hotel version is current. checkHotelVersion turns the request
 * bean into JSON with Gson and posts it with an action name to the Public page through the
 * inherited postRequest. It then maps the first element of the returned JSON array into a
 * ResultOfHotelVersion. A Result code other than "0", a parse failure or any other exception all
 * produce null, so callers only get an object back when the server reported success.
 */
package com.syremex.hotelduoduo.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syremex.hotelduoduo.bean.RequestOfHotelVersion;
import com.syremex.hotelduoduo.bean.ResultOfHotelVersion;
import com.syremex.hotelduoduo.utils.WebDataGetApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicApi extends WebDataGetApi {
	/**
	 * Built from the inherited SERVER_URL; the "action" parameter chooses the operation on this
	 * page.
	 */
	private static final String API_URL = SERVER_URL + "/Hotel/JsonService/Public.aspx";
	
	
		/**
		 * 验证版本号
		 * @throws JSONException
		 * @throws Exception
		 */
		public ResultOfHotelVersion checkHotelVersion(RequestOfHotelVersion request) throws JSONException, Exception {
			ResultOfHotelVersion result = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			String json = gson.toJson(request);
			params.add(new BasicNameValuePair("action", "CheckHotelVersion"));
			params.add(new BasicNameValuePair("request", json));		
			
			try {
				JSONArray jArr = new JSONArray(postRequest(params, API_URL));
				JSONObject jobj = jArr.getJSONObject(0);
				gsonb = new GsonBuilder();
				gsonb.setDateFormat("yyyy-MM-dd hh:mm:ss");
				gson = gsonb.create();
				Type type = new TypeToken<ResultOfHotelVersion>(){}.getType();
				result =  gson.fromJson(jobj.toString(), type);
				Log.d("LOG_CAT",jobj.toString());
				// A missing Result field makes equals throw, and the catch below turns that into
				// null as well.
				if (result != null&&!result.Result.equals("0")) {
					result = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}

			return result;
		}
	
}
