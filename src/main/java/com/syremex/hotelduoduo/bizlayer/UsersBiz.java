/*
 * Wraps the remote user calls and the local store of the signed-in user. The two static methods
 * read or wipe the local user table through the helper's DAO and keep GlobalVar.g_user in step
 * with it. Each instance method fills a request bean from its arguments, sends it through a fresh
 * UserApi and hands back the parsed result. Only userLogin touches both sides: after a reply whose
 * Result is "0" it replaces every stored user row with the given user. Failures are printed and
 * swallowed, so callers see false or null instead of an exception.
 */
package com.syremex.hotelduoduo.bizlayer;

import android.database.SQLException;

import com.j256.ormlite.dao.Dao;
import com.syremex.hotelduoduo.api.UserApi;
import com.syremex.hotelduoduo.bean.RequestOfApplyMoneyList;
import com.syremex.hotelduoduo.bean.RequestOfCreateApplyMoney;
import com.syremex.hotelduoduo.bean.RequestOfHotelComment;
import com.syremex.hotelduoduo.bean.RequestOfModifyUser;
import com.syremex.hotelduoduo.bean.RequestOfUserInfo;
import com.syremex.hotelduoduo.bean.RequestOfUserLogin;
import com.syremex.hotelduoduo.bean.ResultOfApplyMoneyList;
import com.syremex.hotelduoduo.bean.ResultOfCreateApplyMoney;
import com.syremex.hotelduoduo.bean.ResultOfHotelComment;
import com.syremex.hotelduoduo.bean.ResultOfUser;
import com.syremex.hotelduoduo.bean.ResultOfUserInfo;
import com.syremex.hotelduoduo.bean.Users;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.GlobalVar;

import java.util.List;

import org.json.JSONException;

public class UsersBiz {

	/**
	 * Replaced by a new UserApi at the start of every remote call, so no API state carries from
	 * one call to the next.
	 */
	private UserApi m_userApi;
	/**
	 * Fetched from m_dbHelper inside userLogin and used only there.
	 */
	private Dao<Users, Integer> m_usersDao = null;
	/**
	 * Set only by the one-argument constructor; userLogin reads it, while the static methods take
	 * their own helper.
	 */
	private DatabaseHelper m_dbHelper = null;
	
	public UsersBiz(DatabaseHelper dbHelper){
		this.m_dbHelper = dbHelper;
	}
	
	public UsersBiz(){
		
	}
	
	/**
	 * Makes the first row of the user table the current user in GlobalVar.g_user and returns true.
	 * With an empty table g_user is left as it was and false is returned. Either kind of
	 * SQLException is printed and also yields false.
	 */
	public static boolean loadLocalUser(DatabaseHelper dbHelper){
		boolean result = false;
		Dao<Users, Integer> usersDao = null;
		try {
			usersDao = dbHelper.getUserDao();
			
			List<Users> users = usersDao.queryForAll();
			if(users != null && users.size() > 0) {
				GlobalVar.g_user = users.get(0);
				result = true;
			}else {
				result = false;
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Clears GlobalVar.g_user and deletes every stored user row. It returns true even when the
	 * table was already empty, since an empty list still passes the null check. A database error
	 * is printed and gives false.
	 */
	public static boolean clearLocalUser(DatabaseHelper dbHelper){
		boolean result = false;
		Dao<Users, Integer> usersDao = null;
		try {
			usersDao = dbHelper.getUserDao();
			List<Users> users = usersDao.queryForAll();
			if(users != null) {
				GlobalVar.g_user = null;
				usersDao.delete(users);
				result = true;
			}else {
				result = false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Sends only the IMEI to the server. On a reply whose Result is "0", all local user rows are
	 * deleted and the caller's user object is saved as the single stored user; that object is
	 * changed in place with the returned UserId and Mobile. Any other reply is returned untouched,
	 * and a failure before parsing returns null.
	 */
	public ResultOfUser userLogin(String imei, Users user){
		m_userApi = new UserApi();
		ResultOfUser result = null;
		try {
			RequestOfUserLogin request = new RequestOfUserLogin();
			request.IMEI=imei;
			result = m_userApi.userLogin(request);
			if(result != null && result.Result.equals("0")){
				try {
					m_usersDao = m_dbHelper.getUserDao();
					// Old rows are removed before the insert so the table keeps at most one user,
					// which loadLocalUser then reads as the first row.
					List<Users> users = m_usersDao.queryForAll();
					m_usersDao.delete(users);
					user.setUserId(result.UserId);
					user.setMobile(result.Mobile);
					if(m_usersDao != null)
						m_usersDao.create(user);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns null when building or sending the request throws; otherwise it returns whatever
	 * UserApi parsed.
	 */
	public ResultOfUser modifyUser(String userId, String userName, String qq, String eMail){
		m_userApi = new UserApi();
		ResultOfUser result = null;
		try {
			RequestOfModifyUser request = new RequestOfModifyUser();
			request.UserId = userId;
			request.UserName = userName;
			request.QQ=qq;
			request.Email=eMail;

			result = m_userApi.modifyUser(request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public ResultOfUserInfo getUserInfo(String userId){
		m_userApi = new UserApi();
		ResultOfUserInfo result = null;
		try{
			RequestOfUserInfo request = new RequestOfUserInfo();
			request.UserId = userId;
			result = m_userApi.getUserInfo(request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Score and comment are passed through as given; no range or length is checked here.
	 */
	public ResultOfHotelComment hotelComment(String hotelGroupId, String userId, int Score, String Comment){
		m_userApi = new UserApi();
		ResultOfHotelComment result = null;
		try {
			RequestOfHotelComment request = new RequestOfHotelComment();
			request.HotelGroupId = hotelGroupId;
			request.UserId = userId;
			request.Score = Score;
			request.Comment = Comment;
			result = m_userApi.hotelComment(request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public ResultOfCreateApplyMoney createApplyMoney(String userId,int Type, double applyMoney, String AccountName,
			String Mobile, String AlipayAccount, String Remark){
		m_userApi = new UserApi();
		ResultOfCreateApplyMoney result = null;
		try {
			RequestOfCreateApplyMoney request = new RequestOfCreateApplyMoney();
			request.UserId = userId;
			request.Type=Type;
			request.ApplyMoney = applyMoney;
			request.AccountName = AccountName;
			request.Mobile = Mobile;
			request.AlipayAccount = AlipayAccount;
			request.Remark = Remark;
			result = m_userApi.createApplyMoney(request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * State, page index and page size are sent unchanged with no bounds checked here; null comes
	 * back if the call throws.
	 */
	public List<ResultOfApplyMoneyList> getApplyMoneyList(String userId, int State, int pageIndex, int pageSize){
		m_userApi = new UserApi();
		List<ResultOfApplyMoneyList> resultOfApplyMoneyList = null;
		try {
			RequestOfApplyMoneyList request = new RequestOfApplyMoneyList();
			request.UserId = userId;
			request.State = State;
			request.PageIndex = pageIndex;
			request.PageSize = pageSize;

			resultOfApplyMoneyList = m_userApi.getApplyMoneyList(request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultOfApplyMoneyList;
	}
}
