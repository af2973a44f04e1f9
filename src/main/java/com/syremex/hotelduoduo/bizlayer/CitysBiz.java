/*
 * Gets city data from three places: the CityApi service, the local Hotel_Citys table through
 * ORMLite, and a bundled Citys.data asset. getHotCityList treats the table as a cache. It fills
 * the table from the service only when the table is empty, and it reads the table alone when there
 * is no connection. The other lookups each wrap one CityApi call, building the request from their
 * arguments. Every lookup prints and swallows exceptions, then returns null or whatever it already
 * held.
 */
package com.syremex.hotelduoduo.bizlayer;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.syremex.hotelduoduo.api.CityApi;
import com.syremex.hotelduoduo.bean.Hotel_Citys;
import com.syremex.hotelduoduo.bean.RequestOfCity;
import com.syremex.hotelduoduo.bean.RequestOfCityAreaList;
import com.syremex.hotelduoduo.bean.RequestOfCityDetail;
import com.syremex.hotelduoduo.bean.RequestOfCityList;
import com.syremex.hotelduoduo.bean.ResultOfCity;
import com.syremex.hotelduoduo.bean.ResultOfCityAreaList;
import com.syremex.hotelduoduo.bean.ResultOfCityDetail;
import com.syremex.hotelduoduo.bean.ResultOfCityList;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.GlobalFunc;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CitysBiz
{
	private CityApi m_cityApi;
	/**
	 * Last list the service gave getHotCityList; it is kept on the instance between calls.
	 */
	private List<ResultOfCityList> m_resultOfCityList;
	private Dao<Hotel_Citys, Integer> m_hotel_CitysDao;
	private DatabaseHelper m_dbHelper;

	
	/**
	 * Online with a non-empty table, for example 30 stored cities, this returns them without any
	 * request. With an empty table it fetches the list and stores each non-null entry, so 5
	 * answers with one null give 4 rows. It then returns a fresh read of the table.
	 */
	public List<Hotel_Citys> getHotCityList(Context activity)
	{
		m_cityApi = new CityApi();
		List<Hotel_Citys> hotel_Citys = null;
		
		if(GlobalFunc.detectConnectInternet(activity, false, false))
		{		
			try
			{			
				m_hotel_CitysDao = m_dbHelper.getHotel_CityDao();
				hotel_Citys = m_hotel_CitysDao.queryForAll();			
				if(hotel_Citys.size()>0)
				{
					return hotel_Citys;
				}
			} 
			catch (SQLException e1)
			{
				e1.printStackTrace();
			} 
			catch (java.sql.SQLException e)
			{
				e.printStackTrace();
			}
			
			try 
			{
				RequestOfCityList request = new RequestOfCityList();
				request.Kind = 2;
				m_resultOfCityList = m_cityApi.getHotCityList(request);
				// Drops whatever the first read returned before the service's list is inserted.
				m_hotel_CitysDao.delete(hotel_Citys);
				
				for(ResultOfCityList result:m_resultOfCityList)
				{
					if(result!=null)				
					{
						Hotel_Citys hotel_City = new Hotel_Citys();
						hotel_City.setCityId(result.CityId);
						hotel_City.setCityName(result.CityName);
						hotel_City.setSpell(result.Spell);
						hotel_City.setLon(result.Lon);
						hotel_City.setLat(result.Lat);
						hotel_City.setIsHot(result.IsHot);
						hotel_City.setGrade(result.Grade);
										
						m_hotel_CitysDao.create(hotel_City);						
					}
				}
				
				// Reads back from the table so the result is exactly what is now stored.
				hotel_Citys = m_hotel_CitysDao.queryForAll();
				
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			// Offline the table is the only source, so an empty table gives an empty list.
			m_hotel_CitysDao = m_dbHelper.getHotel_CityDao();
			
			try
			{
				hotel_Citys = m_hotel_CitysDao.queryForAll();
			}
			catch (java.sql.SQLException e)
			{
				e.printStackTrace();
			}
		}
		
		
		return hotel_Citys;
	}
	
	public List<ResultOfCityList> getHotCityListFromAsset(Activity activity)
	{
		List<ResultOfCityList> resultOfCityList = null;
		try 
		{
			// The asset text must be a JSON array; anything else throws here and the method
			// returns null.
			JSONArray jArr = new JSONArray(GlobalFunc.getStringFromAsset(activity, "Citys.data"));
						
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.setDateFormat("yyyy-MM-dd hh:mm:ss");
			Gson gson = gsonb.create();
			Type listType = new TypeToken<List<ResultOfCityList>>(){}.getType();
			// Gson maps the re-serialized array onto ResultOfCityList objects, reading dates with
			// the builder's pattern.
			resultOfCityList = gson.fromJson(jArr.toString(), listType);
			Log.d("LOG_CAT", jArr.toString());
		} 
		catch (Exception e)
		{			
			e.printStackTrace();
		}
			
		return resultOfCityList;	
		
	}
	
	/**
	 * Sends the longitude and latitude to the service; null if the call throws.
	 */
	public ResultOfCity getCityByCoordinate(double lon, double lat)
	{
		m_cityApi = new CityApi();
		ResultOfCity resultOfCity=null;
		try
		{
			RequestOfCity request = new RequestOfCity();
			request.Lon = lon;
			request.Lat = lat;
			resultOfCity = m_cityApi.getCityByCoordinate(request);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return resultOfCity;
	}
	
	
	public ResultOfCityDetail getCityDetail(String id)
	{
		m_cityApi = new CityApi();
		ResultOfCityDetail resultOfCityDetail=null;
		try
		{
			RequestOfCityDetail request = new RequestOfCityDetail();
			request.CityId = id;
			resultOfCityDetail = m_cityApi.getCityDetail(request);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		
		return resultOfCityDetail;
	}
	
	/**
	 * Returns the service's area data for a city as raw text rather than parsed objects.
	 */
	public String GetCityAreaString(String cityId)
	{
		String cityAreaString=null;
		m_cityApi = new CityApi();
		try
		{
			RequestOfCityAreaList request = new RequestOfCityAreaList();
			request.CityId = cityId;
			cityAreaString = m_cityApi.getCityAreaString(request);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return cityAreaString;
	}
	
	/**
	 * Builds no request: the given text goes to CityApi.getCityAreaList as is, and its parsed list
	 * comes back.
	 */
	public List<ResultOfCityAreaList> GetCityAreaList(String areaList)
	{
		List<ResultOfCityAreaList> cityAreaList=null;
		m_cityApi = new CityApi();
		try
		{
			cityAreaList = m_cityApi.getCityAreaList(areaList);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return cityAreaList;		
	}
	
	/**
	 * Leaves m_dbHelper null, so an instance from this constructor fits only the methods that
	 * never open the database; getHotCityList needs the other constructor.
	 */
	public CitysBiz()
	{
				
	}
	
	public CitysBiz(DatabaseHelper dbHelper)
	{
	
		m_dbHelper = dbHelper;			
	}
}
