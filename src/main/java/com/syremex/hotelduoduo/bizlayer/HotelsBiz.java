/*
 * Forwards hotel queries to a HotelApi: each method copies its arguments unchanged into a request
 * bean, calls a new HotelApi, and returns its result. No local storage is read or written.
 * Exceptions are printed, and the method returns null, so callers must treat null as "no data or
 * failed".
 */
package com.syremex.hotelduoduo.bizlayer;

import com.syremex.hotelduoduo.api.HotelApi;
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
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;

import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class HotelsBiz {
	private DatabaseHelper m_dbHelper;
	/**
	 * Replaced by a new instance at the start of every method, so no API state carries over
	 * between calls.
	 */
	private HotelApi m_hotelApi;

	/**
	 * 宾馆查询列表
	 * 
	 * @param category
	 * @param brandId
	 * @param cityId
	 * @param districtId
	 * @param zoneId
	 * @param lon
	 * @param lat
	 * @param hasNet
	 * @param breakfast
	 * @param minDistance
	 * @param maxDistance
	 * @param minPrice
	 * @param maxPrice
	 * @param sort
	 * @param generalAmenity
	 * @param key
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public List<ResultOfHotel> getHotelList(String category, String brandId,
			String cityId, String districtId, String zoneId, double lon,
			double lat, int hasNet, int breakfast, int minDistance,
			int maxDistance, int minPrice, int maxPrice, int sort,
			String generalAmenity, String key, int pageIndex, int pageSize) {
		// Every filter, sort and paging argument is forwarded as given, with no range checks. For
		// example, minPrice above maxPrice reaches the server unchanged.
		m_hotelApi = new HotelApi();
		List<ResultOfHotel> resultOfHotelList = null;
		try {
			RequestOfHotelList request = new RequestOfHotelList();
			request.Category = category;
			request.BrandId = brandId;
			request.CityId = cityId;
			request.DistrictId = districtId;
			request.ZoneId = zoneId;
			request.Lon = lon;
			request.Lat = lat;
			request.HasNet = hasNet;
			request.Breakfast = breakfast;
			request.MinDistance = minDistance;
			request.MaxDistance = maxDistance;
			request.MinPrice = minPrice;
			request.MaxPrice = maxPrice;
			request.Sort = sort;
			request.GeneralAmenity = generalAmenity;
			request.Key = key;
			request.PageIndex = pageIndex;
			request.PageSize = pageSize;

			// The list comes straight from the API, and the returned list is the API's own list
			// object.
			resultOfHotelList = m_hotelApi.getHotelList(request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the API returns null or anything in the try throws.
		return resultOfHotelList;
	}

	/**
	 * 经纬度查询周围酒店列表
	 * 
	 * @param lon
	 * @param lat
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public List<ResultOfHotel> getHotelListByCoordinate(double lon, double lat, int pageIndex, int pageSize) {
		// Sends only the location and paging, with none of the filters that getHotelList takes.
		m_hotelApi = new HotelApi();
		List<ResultOfHotel> resultOfHotelList = null;
		try {
			RequestOfHotelListByCoordinate request = new RequestOfHotelListByCoordinate();
			request.Lon = lon;
			request.Lat = lat;
            request.PageIndex = pageIndex;
            request.PageSize = pageSize;
			
			resultOfHotelList = m_hotelApi.getHotelListByCoordinate(request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultOfHotelList;
	}

	/**
	 * 宾馆详情，同时接收ResultOfHotel，ResultOfRoom和ResultOfRatePlan
	 * 
	 * @param hotelId
	 * @param checkInDate
	 * @param checkOutDate
	 * @param lon
	 * @param lat
	 * @param userId
	 * @return
	 */
	public ResultOfHotelDetail getHotelDetail(String hotelId, Date checkInDate,
			Date checkOutDate, double lon, double lat, String userId) {
		// The stay dates, the position and userId travel together, so one call returns the detail
		// in a single result object.
		m_hotelApi = new HotelApi();
		ResultOfHotelDetail result = null;
		try {
			RequestOfHotelDetail request = new RequestOfHotelDetail();
			request.HotelId = hotelId;
			request.CheckInDate = checkInDate;
			request.CheckOutDate = checkOutDate;
			request.Lon = lon;
			request.Lat = lat;
			request.UserId = userId;
			// Null on failure, as in the other methods.
			result = m_hotelApi.getHotelDetail(request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 宾馆评论列表
	 * 
	 * @param hotelGroupId
	 * @param score
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public List<ResultOfHotelCommentList> getHotelCommentList(
			String hotelGroupId, int score, int pageIndex, int pageSize) {
		// Comments are requested by hotelGroupId, not by a single hotel id, with an optional score
		// filter and paging.
		m_hotelApi = new HotelApi();
		List<ResultOfHotelCommentList> result = null;
		try {
			RequestOfHotelCommentList request = new RequestOfHotelCommentList();
			request.HotelGroupId = hotelGroupId;
			request.Score = score;
			request.PageIndex = pageIndex;
			request.PageSize = pageSize;
			result = m_hotelApi.getHotelCommentList(request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取返现金额
	 * 
	 * @param totalprice
	 * @return
	 */
	public ResultOfReturnMoney getReturnMoney(double totalprice) {
		// The cashback amount is worked out by the server from the total price. No arithmetic is
		// done here.
		m_hotelApi = new HotelApi();
		ResultOfReturnMoney result = null;
		try {
			RequestOfReturnMoney request = new RequestOfReturnMoney();
			request.TotalPrice = totalprice;
			result = m_hotelApi.getReturnMoney(request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询房间价格日历
	 * 
	 * @param hotelId
	 * @param roomId
	 * @param checkInDate
	 * @param checkOutDate
	 * @return
	 */
	public List<ResultOfHotelCalendar> getHotelCalendar(String hotelId,
			String roomId, Date checkInDate, Date checkOutDate) {
		// The date range is sent as given. The server returns one ResultOfHotelCalendar per entry.
		m_hotelApi = new HotelApi();
		List<ResultOfHotelCalendar> resultOfHotelCalendarList = null;
		try {
			RequestOfHotelCalendar request = new RequestOfHotelCalendar();
			request.HotelId = hotelId;
			request.RoomId = roomId;
			request.CheckInDate = checkInDate;
			request.CheckOutDate = checkOutDate;
			resultOfHotelCalendarList = m_hotelApi.getHotelCalendar(request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultOfHotelCalendarList;
	}

	/**
	 * 获取品牌列表
	 * 
	 * @param kind
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public List<ResultOfHotelBrandList>  getHotelBrandList(int kind, int pageIndex,
			int pageSize) {
		// kind and paging are forwarded unchanged to select and page the brand list.
		m_hotelApi = new HotelApi();
		List<ResultOfHotelBrandList> resultOfHotelBrandList = null;
		try {
			RequestOfHotelBrandList request = new RequestOfHotelBrandList();
			request.Kind = kind;
			request.PageIndex = pageIndex;
			request.PageSize = pageSize;
			resultOfHotelBrandList = m_hotelApi.getHotelBrandList(request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultOfHotelBrandList;
	}
}
