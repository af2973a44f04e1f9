/*
 * Wraps the hotel order calls: each method copies fields from a Hotel_Orders or from its arguments
 * into a request bean, sends it through a new OrderApi, and returns the server's result object.
 * Creating and cancelling also write the confirmed order into the local ORMLite table, but only
 * when the server's Result is "0". The order list either rebuilds the local table from the server
 * (kind 0 with a network connection) or reads cached rows by Kind. The DAO and the last server
 * list live in fields shared by all calls on one instance. Most failures are printed and give
 * null.
 */
package com.syremex.hotelduoduo.bizlayer;

import android.content.Context;
import android.database.SQLException;

import com.j256.ormlite.dao.Dao;
import com.syremex.hotelduoduo.api.OrderApi;
import com.syremex.hotelduoduo.bean.Hotel_Orders;
import com.syremex.hotelduoduo.bean.RequestOfArrivalEarlyTimeList;
import com.syremex.hotelduoduo.bean.RequestOfHotelCancelOrder;
import com.syremex.hotelduoduo.bean.RequestOfHotelCreateOrder;
import com.syremex.hotelduoduo.bean.RequestOfHotelOrderDetail;
import com.syremex.hotelduoduo.bean.RequestOfHotelOrderList;
import com.syremex.hotelduoduo.bean.RequestOfHotelProductVouch;
import com.syremex.hotelduoduo.bean.ResultOfArrivalEarlyTimeList;
import com.syremex.hotelduoduo.bean.ResultOfHotelCancelOrder;
import com.syremex.hotelduoduo.bean.ResultOfHotelCreateOrder;
import com.syremex.hotelduoduo.bean.ResultOfHotelOrder;
import com.syremex.hotelduoduo.bean.ResultOfHotelOrderDetail;
import com.syremex.hotelduoduo.bean.ResultOfHotelProductVouch;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.GlobalFunc;

import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class Hotel_OrdersBiz {
	/**
	 * Supplied by the constructor and never replaced. Every local read or write gets the order DAO
	 * from it. getHotelOrderList does not null-check it.
	 */
	private DatabaseHelper m_dbHelper;
	/**
	 * Fetched again from the helper by each method that touches storage, so it holds whatever the
	 * last such call got.
	 */
	private Dao<Hotel_Orders, Integer> m_hotel_OrdersDao;
	private OrderApi m_orderApi;
	/**
	 * Last order list returned by the server. It is only meaningful inside the getHotelOrderList
	 * call that set it.
	 */
	private List<ResultOfHotelOrder> m_resultOfHotelOrders;

	/**
	 * 创建宾馆订单
	 * 
	 * @param hotel_order
	 * @return
	 * @throws JSONException
	 * @throws Exception
	 */
	public ResultOfHotelCreateOrder createHotelOrder(Hotel_Orders hotel_order)
			throws JSONException, Exception {
		// Only this constructor call sits outside the try. Any failure after it is printed and
		// yields null, so the declared exceptions reach callers only from here.
		m_orderApi = new OrderApi();
		ResultOfHotelCreateOrder result = null;
		try {
			RequestOfHotelCreateOrder request = new RequestOfHotelCreateOrder();
			request.HotelId = hotel_order.getHotelId();
			request.RoomId = hotel_order.getRoomId();
			request.RatePlanId = hotel_order.getRatePlanId();
			request.RatePlanName = hotel_order.getRatePlanName();
			request.RatePlanCode = hotel_order.getRatePlanCode();
			request.CheckInDate = hotel_order.getCheckInDate();
			request.CheckOutDate = hotel_order.getCheckOutDate();
			request.RoomAmount = hotel_order.getRoomAmount();
			request.Contacts = hotel_order.getContacts();
			request.Mobile = hotel_order.getMobile();
			request.GuestNames = hotel_order.getGuestNames();
			request.GuestTypeCode = hotel_order.getGuestTypeCode();
			request.GuestMobile = hotel_order.getGuestMobile();
			request.ArrivalEarlyTime = hotel_order.getArrivalEarlyTime();
			request.TotalPrice = hotel_order.getTotalPrice();
			request.UserId = hotel_order.getUserId();
			
			// The card and ID fields are read as public fields, not through getters, and are sent
			// without any check.
			request.CardHolderName = hotel_order.CardHolderName;
			request.CreditcardNumber = hotel_order.CreditcardNumber;
			request.ValidMonth = hotel_order.ValidMonth;
			request.ValidYear = hotel_order.ValidYear;
			request.IdTypeCode = hotel_order.IdTypeCode;
			request.VeryfyCode = hotel_order.VeryfyCode;
			request.IdNumber = hotel_order.IdNumber;
			
			result = m_orderApi.createHotelOrder(request);
			if (result != null) {
				if (result.Result.equals("0")) {// 若服务端返回的订单创建成功
					// The caller's object is changed in place: it gets the server-issued OrderId
					// and State before being inserted, so the stored row matches what the server
					// confirmed.
					hotel_order.setOrderId(result.OrderId);
					hotel_order.setState(result.State);
					try {
						m_hotel_OrdersDao = m_dbHelper.getHotel_OrderDao();
						if(m_hotel_OrdersDao != null)
							m_hotel_OrdersDao.create(hotel_order);
					} catch (SQLException e) {
						e.printStackTrace();
					}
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
	 * 查询宾馆订单列表
	 * 
	 * @param context
	 * @param userId
	 * @param kind
	 * @return
	 */
	public List<Hotel_Orders> getHotelOrderList(Context context, String userId,
			int kind) {
		m_orderApi = new OrderApi();
		List<Hotel_Orders> hotel_orders = null;
		if (GlobalFunc.detectConnectInternet(context, false, false)
				&& kind == 0) {// 当有网络且查询为连网查询
			try {
				RequestOfHotelOrderList request = new RequestOfHotelOrderList();
				request.UserId = userId;
				request.Kind = kind;
				// Only the first page, up to 100 orders, is requested. Any further orders never
				// reach the local table.
				request.PageIndex = 1;
				request.PageSize = 100;
				// Reset before the call so that, if getHotelOrderList throws, the checks below see
				// null. Otherwise a list from an earlier call could wipe and refill the table.
				m_resultOfHotelOrders = null;
				m_resultOfHotelOrders = m_orderApi.getHotelOrderList(request);
				
				m_hotel_OrdersDao = m_dbHelper.getHotel_OrderDao();
				hotel_orders = m_hotel_OrdersDao.queryForAll();//查询本地所有订单
				// The local cache is wiped only when the server answered: OrderApi gives null for a
				// failed call, which leaves the table as it was and returns its rows. An empty
				// answer (no orders) empties it. The same list object is reused for the fresh rows.
				if (m_resultOfHotelOrders != null) {
					m_hotel_OrdersDao.delete(hotel_orders);//删除本地所有订单
					hotel_orders.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The whole list counts as valid when its first entry's Result is "0". For example,
			// three orders with a first Result of "0": the table is emptied above, three rows are
			// inserted, and three orders are returned. If the first Result is anything else, the
			// table is still empty and an empty list is returned.
			if (m_resultOfHotelOrders != null
					&& m_resultOfHotelOrders.size() > 0) {
				if (m_resultOfHotelOrders.get(0).Result.equals("0")) {// 数据从服务器上下载下来
					try {
						Hotel_Orders hotel_order;
						for (ResultOfHotelOrder resultOfHotelOrder : m_resultOfHotelOrders) {
							// Null entries are skipped, so the returned count can be lower than
							// the server's count.
							if(resultOfHotelOrder == null)
								continue;
							hotel_order = new Hotel_Orders();
							hotel_order.setHotelId(resultOfHotelOrder.HotelId);
							hotel_order.setOrderId(resultOfHotelOrder.OrderId);
							hotel_order
									.setHotelName(resultOfHotelOrder.HotelName);
							hotel_order.setAddress(resultOfHotelOrder.Address);
							hotel_order.setKind(resultOfHotelOrder.Kind);
							hotel_order.setCategory(resultOfHotelOrder.Category);
							hotel_order.setRoomId(resultOfHotelOrder.RoomId);
							hotel_order.setRoomName(resultOfHotelOrder.RoomName);
							// The rate plan fields get fixed values rather than values from the
							// response, so cached orders hold no real rate plan data.
							hotel_order.setRatePlanId("1");
							hotel_order.setRatePlanName("");
							hotel_order.setRatePlanCode("");
							hotel_order.setHasNet(resultOfHotelOrder.HasNet);
							hotel_order
									.setBreakfast(resultOfHotelOrder.Breakfast);
							hotel_order
									.setCheckInDate(resultOfHotelOrder.CheckInDate);
							hotel_order
									.setCheckOutDate(resultOfHotelOrder.CheckOutDate);
							hotel_order
									.setArrivalEarlyTime(resultOfHotelOrder.ArrivalEarlyTime);
							hotel_order
									.setRoomAmount(resultOfHotelOrder.RoomAmount);
							hotel_order.setContacts(resultOfHotelOrder.Contacts);
							hotel_order.setMobile(resultOfHotelOrder.Mobile);
							hotel_order
									.setGuestNames(resultOfHotelOrder.GuestNames);
							hotel_order
									.setGuestMobile(resultOfHotelOrder.GuestMobile);
							hotel_order.setUserId(resultOfHotelOrder.UserId);
							hotel_order
									.setPaymentType(resultOfHotelOrder.PaymentType);
							hotel_order
									.setTotalPrice(resultOfHotelOrder.TotalPrice);
							hotel_order
									.setReturnMoney(resultOfHotelOrder.ReturnMoney);
							hotel_order.setRemark(resultOfHotelOrder.Remark);
							hotel_order.setState(resultOfHotelOrder.State);
							// Each row is inserted before being added to the list. If an insert
							// throws, the loop stops, and the rows already handled stay in both
							// the table and the returned list.
							m_hotel_OrdersDao.create(hotel_order);
							hotel_orders.add(hotel_order);// hotel_orders返回到界面上显示
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// Offline, or for any kind other than 0, the server is not contacted. This DAO fetch
			// is outside the try, so a failure here propagates.
			m_hotel_OrdersDao = m_dbHelper.getHotel_OrderDao();
			// 断网情况下从数据库本地查询
			try {
				// "Kind" is the column name. This returns only cached rows of the requested kind,
				// or null if the query fails.
				hotel_orders = m_hotel_OrdersDao.queryForEq("Kind", kind);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}

		// Null is possible, for example when the server call or queryForAll threw before the list
		// was assigned.
		return hotel_orders;
	}

	/**
	 * 根据订单id查询订单详情
	 * 
	 * @param orderId
	 * @return
	 */
	public ResultOfHotelOrderDetail getHotelOrderDetail(String orderId) {
		// Plain pass-through: no local cache is read or written for details.
		m_orderApi = new OrderApi();
		ResultOfHotelOrderDetail result = null;
		try {
			RequestOfHotelOrderDetail request = new RequestOfHotelOrderDetail();
			request.OrderId = orderId;
			result = m_orderApi.getHotelOrderDetail(request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 取消宾馆订单
	 * 
	 * @param hotel_order
	 * @return
	 */
	public ResultOfHotelCancelOrder cancelHotelOrder(Hotel_Orders hotel_order) {
		m_orderApi = new OrderApi();
		ResultOfHotelCancelOrder result = null;
		try {
			RequestOfHotelCancelOrder request = new RequestOfHotelCancelOrder();
			// Only the order id and user id are sent. The rest of the object is used only for the
			// local update.
			request.OrderId = hotel_order.getOrderId();
			request.UserId = hotel_order.getUserId();
			result = m_orderApi.cancelHotelOrder(request);
			if (result != null) {
				if (result.Result.equals("0")) {// 若服务端返回的订单取消成功
					// The local State becomes the fixed string written here, not a value sent back
					// by the server.
					hotel_order.setState("已取消");
					try {
						m_hotel_OrdersDao = m_dbHelper.getHotel_OrderDao();
						if(m_hotel_OrdersDao != null)
							m_hotel_OrdersDao.update(hotel_order);
					} catch (SQLException e) {
						e.printStackTrace();
					}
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
	 * 根据住宿信息查询担保信息
	 * 
	 * @param hotel_order
	 * @return
	 */
	public ResultOfHotelProductVouch getHotelProductVouch(
			Hotel_Orders hotel_order) {
		m_orderApi = new OrderApi();
		ResultOfHotelProductVouch result = null;
		try {
			// Only the stay details are sent (hotel, room, rate plan, dates, arrival time, room
			// count); no guest or payment data.
			RequestOfHotelProductVouch request = new RequestOfHotelProductVouch();
			request.HotelId = hotel_order.getHotelId();
			request.RoomId = hotel_order.getRoomId();
			request.RatePlanId = hotel_order.getRatePlanId();
			request.CheckInDate = hotel_order.getCheckInDate();
			request.CheckOutDate = hotel_order.getCheckOutDate();
			request.ArrivalEarlyTime = hotel_order.getArrivalEarlyTime();
			request.RoomAmount = hotel_order.getRoomAmount();
			result = m_orderApi.getHotelProductVouch(request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 预抵时间列表
	 * 
	 * @param checkInDate
	 * @return
	 */
	public ResultOfArrivalEarlyTimeList getArrivalEarlyTimeList(
			Date checkInDate) {
		m_orderApi = new OrderApi();
		ResultOfArrivalEarlyTimeList result = null;
		try {
			// The request carries only the check-in date. The server builds the list of arrival
			// times.
			RequestOfArrivalEarlyTimeList request = new RequestOfArrivalEarlyTimeList();
			request.CheckInDate = checkInDate;
			result = m_orderApi.getArrivalEarlyTimeList(request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * No database access happens here. The DAO is fetched later, when a method needs it.
	 */
	public Hotel_OrdersBiz(DatabaseHelper dbHelper) {
		this.m_dbHelper = dbHelper;
	}
}
