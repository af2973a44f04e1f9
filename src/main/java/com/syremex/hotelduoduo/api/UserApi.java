/*
 * Wraps the user operations of the User page: verification codes, login, password and profile
 * changes, user info, hotel comments and money applications. Each method builds form parameters
 * from an action name plus either the whole request bean as Gson JSON under "request" or separate
 * bean fields. It posts them with the inherited postRequest and reads the reply as a JSON array.
 * Single-result methods map element 0, and the list method maps the whole array, with a Gson set
 * to the "yyyy-MM-dd hh:mm:ss" date pattern. Every method catches any exception and returns null,
 * and most also return null when the Result code is not "0".
 */
package com.syremex.hotelduoduo.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syremex.hotelduoduo.bean.RequestOfApplyMoneyList;
import com.syremex.hotelduoduo.bean.RequestOfCreateApplyMoney;
import com.syremex.hotelduoduo.bean.RequestOfHotelComment;
import com.syremex.hotelduoduo.bean.RequestOfModifyUser;
import com.syremex.hotelduoduo.bean.RequestOfUserInfo;
import com.syremex.hotelduoduo.bean.RequestOfUserLogin;
import com.syremex.hotelduoduo.bean.RequestOfUserVerifyCode;
import com.syremex.hotelduoduo.bean.RequstOfModifyPassword;
import com.syremex.hotelduoduo.bean.ResultOfApplyMoneyList;
import com.syremex.hotelduoduo.bean.ResultOfCreateApplyMoney;
import com.syremex.hotelduoduo.bean.ResultOfHotelComment;
import com.syremex.hotelduoduo.bean.ResultOfUser;
import com.syremex.hotelduoduo.bean.ResultOfUserInfo;
import com.syremex.hotelduoduo.utils.WebDataGetApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserApi extends WebDataGetApi {
	/**
	 * Shared by every method here; only the "action" parameter tells the operations apart.
	 */
	private static final String API_URL = SERVER_URL + "/Hotel/JsonService/User.aspx";
	
	
		/**
		 * 生成验证码
		 * @throws JSONException
		 * @throws Exception
		 */
		public ResultOfUser createVerifyCode(RequestOfUserVerifyCode request) throws JSONException, Exception {
			ResultOfUser result = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The request bean is serialized with default Gson settings and sent as the single
			// "request" parameter next to the action name.
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			String json = gson.toJson(request);
			params.add(new BasicNameValuePair("action", "CreateVerifyCode"));
			params.add(new BasicNameValuePair("request", json));		
			
			try {
				// The reply must be a JSON array with at least one element. A non-array body or an
				// empty array makes getJSONObject(0) throw, and the catch turns that into null.
				JSONArray jArr = new JSONArray(postRequest(params, API_URL));
				JSONObject jobj = jArr.getJSONObject(0);
				gsonb = new GsonBuilder();
				// The response side gets its own Gson with a date pattern so Date fields in the
				// result can be parsed; the request side above used defaults.
				gsonb.setDateFormat("yyyy-MM-dd hh:mm:ss");
				gson = gsonb.create();
				// ResultOfUser is not generic, so this TypeToken yields the same type as the
				// ResultOfUser.class literal used in modifyPassword.
				Type type = new TypeToken<ResultOfUser>(){}.getType();
				result =  gson.fromJson(jobj.toString(), type);
				// Logged before the Result check, so the raw reply appears even when that check
				// throws on a missing Result.
				Log.d("LOG_CAT",jobj.toString());
				// "0" means success. Any other code discards the whole parsed object, so callers
				// cannot read the failure code.
				if (result != null&&!result.Result.equals("0")) {
					result = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}

			return result;
		}
		
		/**
		 * 用户登录
		 * @throws JSONException
		 * @throws Exception
		 */
		public ResultOfUser userLogin(RequestOfUserLogin request) throws JSONException, Exception {
			ResultOfUser result = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			String json = gson.toJson(request);
			// The login data travels inside the JSON "request" parameter, not as separate form
			// fields.
			params.add(new BasicNameValuePair("action", "UserLogin"));
			params.add(new BasicNameValuePair("request", json));
			
			try {
				JSONArray jArr = new JSONArray(postRequest(params, API_URL));
				JSONObject jobj = jArr.getJSONObject(0);
				gsonb = new GsonBuilder();
				gsonb.setDateFormat("yyyy-MM-dd hh:mm:ss");
				gson = gsonb.create();
				Type type = new TypeToken<ResultOfUser>(){}.getType();
				result =  gson.fromJson(jobj.toString(), type);
				if (result != null&&!result.Result.equals("0")) {
					result = null;
				}
				// Logged only after the Result check, so a reply without a Result field throws
				// first and is never logged.
				Log.d("LOG_CAT",jobj.toString());
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}

			return result;
		}		
		/**
		 * 修改密码
		 * @throws JSONException
		 * @throws Exception
		 */
		public ResultOfUser modifyPassword(RequstOfModifyPassword request) throws JSONException, Exception {
			ResultOfUser result = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// These fields are read before the try, so a null request throws NullPointerException
			// to the caller instead of returning null.
			params.add(new BasicNameValuePair("action", "ModifyPassword"));
			params.add(new BasicNameValuePair("userid", request.UserId));
			params.add(new BasicNameValuePair("password", request.Password));

			try {
				JSONArray jArr = new JSONArray(postRequest(params, API_URL));
				JSONObject jobj = jArr.getJSONObject(0);
				GsonBuilder gsonb = new GsonBuilder();
				gsonb.setDateFormat("yyyy-MM-dd hh:mm:ss");
				Gson gson = gsonb.create();
				// This class literal is equivalent to the TypeToken form used elsewhere because
				// ResultOfUser is not generic.
				result =  gson.fromJson(jobj.toString(), ResultOfUser.class);
				if (result != null&&!result.Result.equals("0")) {
					result = null;					
				}
				Log.d("LOG_CAT",jobj.toString());
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}

			return result;
		}
		
		/**
		 * 修改用户名/邮箱/qq
		 * @throws JSONException
		 * @throws Exception
		 */
		public ResultOfUser modifyUser(RequestOfModifyUser request) throws JSONException, Exception {
			ResultOfUser result = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// All four parameters are always added, whatever values the bean holds.
			params.add(new BasicNameValuePair("action", "ModifyUser"));
			params.add(new BasicNameValuePair("userid", request.UserId));
			params.add(new BasicNameValuePair("username", request.UserName));
			params.add(new BasicNameValuePair("qq", request.QQ));
			params.add(new BasicNameValuePair("email", request.Email));
			try {
				JSONArray jArr = new JSONArray(postRequest(params, API_URL));
				JSONObject jobj = jArr.getJSONObject(0);
				GsonBuilder gsonb = new GsonBuilder();
				gsonb.setDateFormat("yyyy-MM-dd hh:mm:ss");
				Gson gson = gsonb.create();
				result =  gson.fromJson(jobj.toString(), ResultOfUser.class);
				if (result != null&&!result.Result.equals("0")) {
					result = null;					
				}
				Log.d("LOG_CAT",jobj.toString());
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}

			return result;
		}	
	
		/**
		 * 获取用户信息
		 * @throws JSONException
		 * @throws Exception
		 */
		public ResultOfUserInfo getUserInfo(RequestOfUserInfo request) throws JSONException, Exception {
			ResultOfUserInfo result = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			String json = gson.toJson(request);
			params.add(new BasicNameValuePair("action", "GetUserInfo"));
			params.add(new BasicNameValuePair("request", json));		
			
			try {
				JSONArray jArr = new JSONArray(postRequest(params, API_URL));
				JSONObject jobj = jArr.getJSONObject(0);
				gsonb = new GsonBuilder();
				gsonb.setDateFormat("yyyy-MM-dd hh:mm:ss");
				gson = gsonb.create();
				Type type = new TypeToken<ResultOfUserInfo>(){}.getType();
				result =  gson.fromJson(jobj.toString(), type);
				// ResultOfUserInfo carries the same Result field, and the same "0" success rule
				// applies.
				if (result != null&&!result.Result.equals("0")) {
					result = null;
				}
				Log.d("LOG_CAT",jobj.toString());
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}

			return result;
		}
		/**
		 * 酒店点评
		 * @throws JSONException
		 * @throws Exception
		 */
		public ResultOfHotelComment hotelComment(RequestOfHotelComment request) throws JSONException, Exception {
			ResultOfHotelComment result = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "HotelComment"));
			params.add(new BasicNameValuePair("userId", request.UserId));
			// The bean's HotelGroupId is sent under the parameter name hotelId.
			params.add(new BasicNameValuePair("hotelId", request.HotelGroupId));
			// Score is an int in the bean, so it is sent as its decimal text, e.g. 4 becomes "4".
			params.add(new BasicNameValuePair("score", Integer.toString(request.Score)));
			params.add(new BasicNameValuePair("comment", request.Comment));
			try {
				JSONArray jArr = new JSONArray(postRequest(params, API_URL));
				JSONObject jobj = jArr.getJSONObject(0);
				GsonBuilder gsonb = new GsonBuilder();
				gsonb.setDateFormat("yyyy-MM-dd hh:mm:ss");
				Gson gson = gsonb.create();
				result =  gson.fromJson(jobj.toString(), ResultOfHotelComment.class);
				Log.d("LOG_CAT",jobj.toString());
				if (result != null&&!result.Result.equals("0")) {
					result = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}

			return result;
		}
		
		/**
		 * Sends the application as JSON under CreateApplyMoney and returns the parsed first reply
		 * element. There is no Result check, so a reply with a non-"0" code comes back as an
		 * object, and only exceptions give null.
		 */
		public ResultOfCreateApplyMoney createApplyMoney(RequestOfCreateApplyMoney request) throws JSONException, Exception {
			ResultOfCreateApplyMoney result = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			String json = gson.toJson(request);
			params.add(new BasicNameValuePair("action", "CreateApplyMoney"));
			params.add(new BasicNameValuePair("request", json));		
			
			try {
				JSONArray jArr = new JSONArray(postRequest(params, API_URL));
				JSONObject jobj = jArr.getJSONObject(0);
				gsonb = new GsonBuilder();
				gsonb.setDateFormat("yyyy-MM-dd hh:mm:ss");
				gson = gsonb.create();
				Type type = new TypeToken<ResultOfCreateApplyMoney>(){}.getType();
				result =  gson.fromJson(jobj.toString(), type);
				Log.d("LOG_CAT",jobj.toString());
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}

			return result;
		}
		
		/**
		 * Returns the whole reply array as a list. It returns null on any exception or when the
		 * first element's Result is not "0".
		 */
		public List<ResultOfApplyMoneyList> getApplyMoneyList(RequestOfApplyMoneyList request) throws JSONException, Exception {
			List<ResultOfApplyMoneyList> result = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			String json = gson.toJson(request);
			params.add(new BasicNameValuePair("action", "GetApplyMoneyList"));
			params.add(new BasicNameValuePair("request", json));		
			
			try {
				// No element is picked out here. The whole array is mapped, so an empty array "[]"
				// gives an empty list rather than an exception.
				JSONArray jArr = new JSONArray(postRequest(params, API_URL));
				gsonb = new GsonBuilder();
				gsonb.setDateFormat("yyyy-MM-dd hh:mm:ss");
				gson = gsonb.create();
				Type type = new TypeToken<List<ResultOfApplyMoneyList>>(){}.getType();
				result =  gson.fromJson(jArr.toString(), type);
				// the first entry carries the result code for the whole list
				if (result != null&&result.size()>0&&!result.get(0).Result.equals("0")) {
					result = null;
				}
				Log.d("LOG_CAT",jArr.toString());
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}

			return result;
		}
}
