/*
 * Keeps the user's favorite hotels in step between the FavoriteApi service and the local
 * Hotel_Favorites table. Adding goes to the service first and writes the row locally only after a
 * Result of "0". Listing replaces the whole table with the service's answer when online, and reads
 * the table as is when offline. Deleting only calls the service, so the local row stays until the
 * next online listing rebuilds the table. Table access goes through the DatabaseHelper given to
 * the constructor.
 */
package com.syremex.hotelduoduo.bizlayer;

import android.content.Context;
import android.database.SQLException;

import com.j256.ormlite.dao.Dao;
import com.syremex.hotelduoduo.api.FavoriteApi;
import com.syremex.hotelduoduo.bean.Hotel_Favorites;
import com.syremex.hotelduoduo.bean.RequestOfHotelAddFavorite;
import com.syremex.hotelduoduo.bean.RequestOfHotelDelFavorite;
import com.syremex.hotelduoduo.bean.RequestOfHotelFavoriteList;
import com.syremex.hotelduoduo.bean.ResultOfHotelAddFavorite;
import com.syremex.hotelduoduo.bean.ResultOfHotelDelFavorite;
import com.syremex.hotelduoduo.bean.ResultOfHotelFavorite;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.GlobalFunc;

import java.util.List;

import org.json.JSONException;

public class Hotel_FavoritesBiz
{
	private FavoriteApi m_favoriteApi;
	private List<ResultOfHotelFavorite> m_resultOfHotelFavorites;
	private Dao<Hotel_Favorites, Integer> m_hotel_FavoritesDao;
	private DatabaseHelper m_dbHelper;

	/**
	 * 添加酒店收藏服务，成功后同时保存到本地数据库
	 * @param favorite
	 * @return
	 */
	public ResultOfHotelAddFavorite addHotelFavorite(Hotel_Favorites favorite)
	{
		m_favoriteApi = new FavoriteApi();
		ResultOfHotelAddFavorite resultOfHotelAddFavorite = null;
		try
		{
			RequestOfHotelAddFavorite requestOfHotelAddFavorite = new RequestOfHotelAddFavorite();
			requestOfHotelAddFavorite.HotelGroupId = favorite.getHotelGroupId();
			requestOfHotelAddFavorite.HotelId = favorite.getHotelId();
			requestOfHotelAddFavorite.HotelName = favorite.getHotelName();
			requestOfHotelAddFavorite.UserId = favorite.getUserId();
			
			resultOfHotelAddFavorite = m_favoriteApi.addHotelFavorite(requestOfHotelAddFavorite);
			// Success is Result "0". The service's FavoriteId is written into the caller's own
			// object before it is stored, so the local row carries the server's id.
			if(resultOfHotelAddFavorite != null && resultOfHotelAddFavorite.Result.equals("0"))
			{
				favorite.setFavoriteId(resultOfHotelAddFavorite.FavoriteId);
				try
				{
					// A failure here only skips the local copy; the service reply is still
					// returned.
					m_hotel_FavoritesDao = m_dbHelper.getHotel_FavoriteDao();
					if(m_hotel_FavoritesDao!=null)
					{
						m_hotel_FavoritesDao.create(favorite);
					}					
				} catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return resultOfHotelAddFavorite;
	}
	
	public List<Hotel_Favorites> getHotelFavoriteList(Context context,String userId,int pageIndex,int pageSize)
	{
		m_favoriteApi = new FavoriteApi();
		List<Hotel_Favorites> hotel_Favorites = null;
		
		// With a connection the service answer decides the result; without one the stored rows are
		// returned.
		if(GlobalFunc.detectConnectInternet(context, false, false))
		{		
			
			try {
				RequestOfHotelFavoriteList request = new RequestOfHotelFavoriteList();
				request.UserId = userId;
				request.PageIndex = 1;
				request.PageSize = 100;

				m_resultOfHotelFavorites = m_favoriteApi.getHotelFavoriteList(request);
				
				m_hotel_FavoritesDao = m_dbHelper.getHotel_FavoriteDao();
				hotel_Favorites = m_hotel_FavoritesDao.queryForAll();
				// The table is cleared only when the service answered: FavoriteApi gives null for a
				// failed call, which leaves the offline copy as the result. An empty answer (no
				// favorites) empties it.
				if (m_resultOfHotelFavorites != null) {
					m_hotel_FavoritesDao.delete(hotel_Favorites);
					hotel_Favorites.clear();
				}
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}	
			
			// Only the first entry's Result is checked; when it is "0", every entry is stored. For
			// example, 3 stored rows and 2 returned favorites end as a table and a list of 2.
			if(m_resultOfHotelFavorites!=null && m_resultOfHotelFavorites.size()>0&& m_resultOfHotelFavorites.get(0).Result.equals("0"))
			{
				try
				{
					for(ResultOfHotelFavorite result:m_resultOfHotelFavorites)
					{
						Hotel_Favorites hotel_Favorite = new Hotel_Favorites();
						hotel_Favorite.setFavoriteId(result.FavoriteId);
						hotel_Favorite.setCreateTime(result.CreateTime);
						hotel_Favorite.setHotelGroupId(result.HotelGroupId);
						hotel_Favorite.setHotelId(result.HotelId);
						hotel_Favorite.setHotelName(result.HotelName);
						hotel_Favorite.setAddress(result.Address);
						hotel_Favorite.setCategory(result.Category);
						hotel_Favorite.setPrice(result.Price);
						
						m_hotel_FavoritesDao.create(hotel_Favorite);
						// The list cleared above is reused, so the returned list mirrors the
						// rewritten table.
						hotel_Favorites.add(hotel_Favorite);
					}
					
				} catch (Exception e)
				{				
					e.printStackTrace();
				}
			}
		}
		else
		{
			m_hotel_FavoritesDao = m_dbHelper.getHotel_FavoriteDao();
			try
			{
				hotel_Favorites = m_hotel_FavoritesDao.queryForAll();
			}
			catch (java.sql.SQLException e)
			{
				e.printStackTrace();
			}
		}
		
		return hotel_Favorites;
	}
	
	/**
	 * Removes a favorite on the service only; nothing is deleted from the local table here.
	 */
	public ResultOfHotelDelFavorite DeleteHotelFavorite(String hotelGroupId, String hotelId, String userId)
	{
		m_favoriteApi = new FavoriteApi();
		ResultOfHotelDelFavorite delFavorite=null;
		try
		{
			RequestOfHotelDelFavorite requestDel = new RequestOfHotelDelFavorite();
			requestDel.HotelGroupId =hotelGroupId;
			requestDel.HotelId = hotelId;
			requestDel.UserId = userId;
			
			delFavorite = m_favoriteApi.deleteHotelFavorite(requestDel);
		} catch (JSONException e)
		{
			e.printStackTrace();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		// Null when the call threw.
		return delFavorite;
	}
	
	
	/**
	 * The helper is the only source of DAOs, so every local read or write depends on it.
	 */
	public Hotel_FavoritesBiz(DatabaseHelper dbHelper)
	{
	
		m_dbHelper = dbHelper;			
	}
}
