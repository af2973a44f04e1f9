/*
 * Adds, lists and deletes a user's hotel favorites on the server's Favorite endpoint. Every method
 * encodes its request bean as JSON, sends it with an action name through the inherited
 * postRequest, and decodes the JSON array reply with Gson. Add and delete read only the first
 * element and accept it when its Result is "0". The list accepts an empty array, or one whose
 * first element has Result "0". Anything else, including exceptions caught inside the method,
 * comes back as null.
 */
package com.syremex.hotelduoduo.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syremex.hotelduoduo.bean.RequestOfHotelAddFavorite;
import com.syremex.hotelduoduo.bean.RequestOfHotelDelFavorite;
import com.syremex.hotelduoduo.bean.RequestOfHotelFavoriteList;
import com.syremex.hotelduoduo.bean.ResultOfHotelAddFavorite;
import com.syremex.hotelduoduo.bean.ResultOfHotelDelFavorite;
import com.syremex.hotelduoduo.bean.ResultOfHotelFavorite;
import com.syremex.hotelduoduo.utils.WebDataGetApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteApi extends WebDataGetApi {
	private static final String API_URL = SERVER_URL + "/Hotel/JsonService/Favorite.aspx";
	
	public FavoriteApi() {
	}
	//加入酒店收藏
	public ResultOfHotelAddFavorite addHotelFavorite(RequestOfHotelAddFavorite requestOfHotelAddFavorite)
	        throws JSONException, Exception {
		// Null remains the return value on every path except a parsed first element whose Result
		// is "0".
		ResultOfHotelAddFavorite resultOfHotelAddFavorite = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
		GsonBuilder gsonb1 = new GsonBuilder();
     	Gson gson1 = gsonb1.create();
     	String request = gson1.toJson(requestOfHotelAddFavorite);
        params.add(new BasicNameValuePair("action", "AddHotelFavorite"));
        params.add(new BasicNameValuePair("request", request));
        
     	try {
     		String result = postRequest(params, API_URL);		
     		JSONArray jArr = new JSONArray(result);
     		// An empty reply array makes getJSONObject(0) throw, so the method returns null
     		// instead of a result.
     		JSONObject jobj = jArr.getJSONObject(0);
     		
     		// Any Date fields of the result bean are parsed with this builder's pattern.
     		GsonBuilder gsonb2 = new GsonBuilder();gsonb2.setDateFormat("yyyy-MM-dd hh:mm:ss");
     		Gson gson2 = gsonb2.create();
     		Type type = new TypeToken<ResultOfHotelAddFavorite>() {
     		}.getType();
     		resultOfHotelAddFavorite = gson2.fromJson(jobj.toString(), type);
     		Log.d("LOG_CAT",jobj.toString() );
     		// A Result other than "0" is treated as failure, and the caller gets null rather than
     		// the parsed bean.
     		if (resultOfHotelAddFavorite.Result.equals("0"))
     		{
     			return resultOfHotelAddFavorite;
     		}
     		else 
     		{
     			return null;
     		}

    	} catch (Exception e){
	            e.printStackTrace();
	            return null;

        }

    }
	
	//获取酒店收藏列表
	public List<ResultOfHotelFavorite> getHotelFavoriteList(RequestOfHotelFavoriteList requestOfHotelFavoriteList)  throws JSONException, Exception {
		List<ResultOfHotelFavorite> resultOfHotelFavorites  = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
		GsonBuilder gsonb1 = new GsonBuilder();
     	Gson gson1 = gsonb1.create();
     	String request = gson1.toJson(requestOfHotelFavoriteList);
        params.add(new BasicNameValuePair("action", "GetHotelFavoriteList"));
        params.add(new BasicNameValuePair("request", request));        
     	try {
     		String result = postRequest(params, API_URL );		
     		JSONArray jArr = new JSONArray(result);
     		
     		GsonBuilder gsonb2 = new GsonBuilder();
     		gsonb2.setDateFormat("yyyy-MM-dd hh:mm:ss");
     		Gson gson2 = gsonb2.create();
     		Type type = new TypeToken<List<ResultOfHotelFavorite>>() {
     		}.getType();
     		// Gson maps every element of the array, but only the first element's Result is checked
     		// below, so later elements are returned whatever their Result.
     		resultOfHotelFavorites = gson2.fromJson(jArr.toString(), type);
     		Log.d("LOG_CAT",jArr.toString() );
     		// An empty array is the answer for a user with no favorites.
     		if (resultOfHotelFavorites.isEmpty() || resultOfHotelFavorites.get(0).Result.equals("0"))
     		{
     			return resultOfHotelFavorites;
     		}
     		else 
     		{
     			return null;
     		}

    	} catch (Exception e){
	            e.printStackTrace();
	            return null;

        }
		
	}

	//删除酒店收藏
	public ResultOfHotelDelFavorite deleteHotelFavorite(RequestOfHotelDelFavorite requestOfHotelDelFavorite)
	        throws JSONException, Exception {
		// Works like addHotelFavorite with action "DeleteHotelFavorite": it reads the first array
		// element, treats Result "0" as success, and returns null otherwise.
		ResultOfHotelDelFavorite resultOfHotelDelFavorite = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
		GsonBuilder gsonb1 = new GsonBuilder();
     	Gson gson1 = gsonb1.create();
     	String request = gson1.toJson(requestOfHotelDelFavorite);
        params.add(new BasicNameValuePair("action", "DeleteHotelFavorite"));
        params.add(new BasicNameValuePair("request", request));
        
     	try {
     		String result = postRequest(params, API_URL);		
     		JSONArray jArr = new JSONArray(result);
     		JSONObject jobj = jArr.getJSONObject(0);
     		
     		GsonBuilder gsonb2 = new GsonBuilder();gsonb2.setDateFormat("yyyy-MM-dd hh:mm:ss");
     		Gson gson2 = gsonb2.create();
     		Type type = new TypeToken<ResultOfHotelDelFavorite>() {
     		}.getType();
     		resultOfHotelDelFavorite = gson2.fromJson(jobj.toString(), type);
     		// Logs the whole reply array, not just the parsed first element.
     		Log.d("LOG_CAT",jArr.toString() );
     		if (resultOfHotelDelFavorite.Result.equals("0"))
     		{
     			return resultOfHotelDelFavorite;
     		}
     		else 
     		{
     			return null;
     		}

    	} catch (Exception e){
	            // The catch covers network, JSON and Gson failures alike, so callers cannot tell
	            // why null came back.
	            e.printStackTrace();
	            return null;

        }

    }
	
}
