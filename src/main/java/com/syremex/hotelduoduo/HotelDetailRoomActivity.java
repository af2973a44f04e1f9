/*
 * Shows the room list for one hotel over the check-in and check-out dates held in GlobalVar, and
 * lets the user change those dates or start an order for a room. onCreate reads the hotel from the
 * launching intent, wires the views, writes the date header and calls loadData. loadData fetches
 * the hotel detail on a worker thread into GlobalVar.g_hotel_Detail and posts a status code to
 * hotelRoomListHandler, which binds the adapter or shows an error panel on the UI thread. A
 * calendar result rewrites the global dates and reloads, and leaving the screen broadcasts
 * availability and price taken from the same global detail.
 */
package com.syremex.hotelduoduo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.syremex.hotelduoduo.bean.Hotel_Orders;
import com.syremex.hotelduoduo.bean.Hotel_Rooms;
import com.syremex.hotelduoduo.bean.ResultOfHotel;
import com.syremex.hotelduoduo.bizlayer.HotelsBiz;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.GlobalFunc;
import com.syremex.hotelduoduo.utils.GlobalVar;

import java.util.Calendar;
import java.util.List;

public class HotelDetailRoomActivity extends
		OrmLiteBaseActivity<DatabaseHelper> {
	/**
	 * Application context, used to inflate row views and to build intents; m_contextActivity holds
	 * the activity itself for the connectivity checks.
	 */
	private Context m_context;
	private Context m_contextActivity;

	// 传递参数
	private ResultOfHotel m_hotel;
	/**
	 * Rebuilt from scratch on each tap of an available room's buy button, so it always reflects
	 * the last room chosen.
	 */
	private Hotel_Orders m_hotel_Order;

	private ListView m_lv_rooms;
	private List<Hotel_Rooms> m_hotelRooms;

	/****** Control ******/
	private ImageView m_img_back;
	private TextView m_txt_hotelname;

	private RelativeLayout m_lin_checkindate;
	private TextView m_txt_checkindate;

	private ProgressBar m_pgb_waiting;
	private TextView m_txt_waiting;

	private LinearLayout m_lin_network;
	private Button m_btn_retry;
	private Button m_btn_back;

	private Hotel_RoomsAdapter m_adapter;
	private HotelsBiz m_hotelsBiz;

	/**
	 * Holds an empty bundle until onCreate replaces it with the launching extras, so the broadcast
	 * sent in backMethod also carries every extra this screen was started with.
	 */
	private Bundle m_bundle;
	/**
	 * Night count between the global check-in and check-out dates, recomputed by each setContent
	 * call.
	 */
	private int m_days;

	public HotelDetailRoomActivity() {
		m_bundle = new Bundle();
	}

	/**
	 * Receives the status code posted by loadData's worker thread: 0 means rooms to show, 1 means
	 * no detail, no room list or a Result other than "0", and any other value (2) means an empty
	 * room list. The spinner is hidden in every case, while the waiting text stays visible to
	 * carry the error message.
	 */
	Handler hotelRoomListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				BindHotelRoomList();
				m_lv_rooms.setVisibility(View.VISIBLE);
				m_txt_waiting.setVisibility(View.GONE);
			} else if (msg.what == 1) {
				m_txt_waiting.setText("网络可能有问题,请稍后再试一下或试试别的");
				m_lin_network.setVisibility(View.VISIBLE);
				m_lv_rooms.setVisibility(View.GONE);
			} else {
				m_txt_waiting.setText("抱歉，该酒店在此期间无法预订");
				m_lin_network.setVisibility(View.VISIBLE);
				m_lv_rooms.setVisibility(View.GONE);
			}
			m_pgb_waiting.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Opens the order screen for the current m_hotel_Order on any message, whatever its what
	 * value.
	 */
	Handler createOrderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			intent.setClass(m_context, CreateOrderActivity.class);
			intent.putExtra("action", "add");
			intent.putExtra("entity", m_hotel_Order);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_detail_room_activity);

		// May be null, which the check below handles by returning before any view is wired.
		m_bundle = getIntent().getExtras();

		m_context = getApplicationContext();
		m_contextActivity = this;

		m_hotelsBiz = new HotelsBiz();

		// If offline or not opened with action "view", onCreate stops after setContentView, so no
		// listeners are set and nothing is loaded.
		if (!GlobalFunc.detectConnectInternet(this, false, false))
			return;
		if (m_bundle == null || !m_bundle.getString("action").equals("view"))
			return;

		m_hotel = (ResultOfHotel) getIntent().getSerializableExtra("entity");

		initUI();
		setContent();
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the calendar launch in initUI, and the dates come back as
		// yyyy-MM-dd strings, the same format sent to it.
		if (requestCode == 1 && resultCode == RESULT_OK
				&& data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				GlobalVar.g_checkInDate = GlobalFunc.StringToDate(
						bundle.getString("checkInDate"), "yyyy-MM-dd");
				GlobalVar.g_checkOutDate = GlobalFunc.StringToDate(
						bundle.getString("checkOutDate"), "yyyy-MM-dd");
				// The header is rewritten before reloading so the new range and night count show
				// while the rooms load.
				setContent();
				loadData();
			}
		}
	}

	private void initUI() {
		m_img_back = (ImageView) findViewById(R.id.hotel_detail_room_activity_img_back);
		m_txt_hotelname = (TextView) findViewById(R.id.hotel_detail_room_activity_txt_hotelname);
		m_lv_rooms = (ListView) findViewById(R.id.hotel_detail_room_activity_lv_rooms);
		m_pgb_waiting = (ProgressBar) findViewById(R.id.hotel_detail_room_activity_pgb_waiting);
		m_txt_waiting = (TextView) findViewById(R.id.hotel_detail_room_activity_txt_waiting);
		m_lin_network = (LinearLayout) findViewById(R.id.hotel_detail_room_activity_lin_network);
		m_btn_retry = (Button) findViewById(R.id.hotel_detail_room_activity_btn_retry);
		m_btn_back = (Button) findViewById(R.id.hotel_detail_room_activity_btn_back);

		// Unlike the two buttons below, the back arrow has no fast-double-click guard.
		m_img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backMethod();
			}
		});

		m_lin_checkindate = (RelativeLayout) findViewById(R.id.hotel_detail_room_activity_lin_checkindate);
		m_txt_checkindate = (TextView) findViewById(R.id.hotel_detail_room_activity_txt_checkindate);

		m_lin_checkindate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The calendar opens only when online and receives the current range as begindate
				// and enddate.
				if (GlobalFunc.detectConnectInternet(m_contextActivity, false,
						true)) {
					Intent intent = new Intent(HotelDetailRoomActivity.this,
							StatesCalendar.class);
					Bundle bundlecalendar = new Bundle();
					bundlecalendar.putString("begindate", GlobalFunc
							.DateToString(GlobalVar.g_checkInDate,
									"yyyy-MM-dd"));
					bundlecalendar.putString("enddate", GlobalFunc.DateToString(
							GlobalVar.g_checkOutDate, "yyyy-MM-dd"));
					intent.putExtras(bundlecalendar);
					startActivityForResult(intent, 1);
				}
			}
		});

		m_btn_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dropping a rapid second tap keeps two load threads from running at once.
				if (GlobalFunc.isFastDoubleClick())
					return;
				loadData();
			}
		});

		m_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GlobalFunc.isFastDoubleClick())
					return;
				backMethod();
			}
		});
	}

	/**
	 * Needs m_hotel and both global dates to be non-null.
	 */
	private void setContent() {
		m_txt_hotelname.setText(m_hotel.HotelName);

		// These calendars exist only to get the day of week for each date.
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(GlobalVar.g_checkInDate);
		cal2.setTime(GlobalVar.g_checkOutDate);
		m_days = GlobalFunc.getBetweenDays(GlobalVar.g_checkInDate,
				GlobalVar.g_checkOutDate);
		// For check-in 03-05 and check-out 03-07 the header reads "03月05日 <week> 至 03月07日 <week>
		// ，共N晚", with N being whatever getBetweenDays returned.
		m_txt_checkindate.setText(String.format("%1$s %2$s 至 %3$s %4$s ，共%5$s晚",
				GlobalFunc.DateToString(GlobalVar.g_checkInDate, "MM月dd日"),
				GlobalFunc.getWeekName(cal1.get(Calendar.DAY_OF_WEEK)),
				GlobalFunc.DateToString(GlobalVar.g_checkOutDate, "MM月dd日"),
				GlobalFunc.getWeekName(cal2.get(Calendar.DAY_OF_WEEK)),
				Integer.toString(m_days)));
	}

	private void loadData() {

		// Puts the screen into its loading state before the fetch starts: list and error panel
		// hidden, spinner and "loading" text shown.
		m_lv_rooms.setVisibility(View.GONE);
		m_pgb_waiting.setVisibility(View.VISIBLE);
		m_txt_waiting.setVisibility(View.VISIBLE);
		m_txt_waiting.setText("数据加载中");
		m_lin_network.setVisibility(View.GONE);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Cleared first so that, while the fetch runs, backMethod sees null and sends no
				// broadcast built from the previous result.
				GlobalVar.g_hotel_Detail = null;
				GlobalVar.g_hotel_Detail = m_hotelsBiz.getHotelDetail(
						m_hotel.HotelId, GlobalVar.g_checkInDate,
						GlobalVar.g_checkOutDate, m_hotel.Lon, m_hotel.Lat,
						GlobalVar.g_user.getUserId());
				// Null checks come before any field access, and only a Result of "0" counts as
				// success.
				if (GlobalVar.g_hotel_Detail == null
						|| GlobalVar.g_hotel_Detail.Hotel_Rooms == null
						|| !GlobalVar.g_hotel_Detail.Result.equals("0")) {
					// The worker thread never touches views itself, and it only posts a code for
					// the handler to act on.
					hotelRoomListHandler.sendEmptyMessage(1);
				} else if (GlobalVar.g_hotel_Detail.Hotel_Rooms.size() <= 0) {
					hotelRoomListHandler.sendEmptyMessage(2);
				} else {
					hotelRoomListHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	private void backMethod() {
		// The summary broadcast is sent only when the loaded detail has at least one room, and the
		// screen closes either way.
		if (GlobalVar.g_hotel_Detail != null
				&& GlobalVar.g_hotel_Detail.Hotel_Rooms != null
				&& GlobalVar.g_hotel_Detail.Hotel_Rooms.size() > 0) {
			Intent intent = new Intent(
					"com.syremex.hotelduoduo.HotelListActivity");
			// Stays true only if no room has RoomState "0"; for example, states "1" and "0" give
			// false.
			boolean hasfullRooms = true;
			for (Hotel_Rooms room : GlobalVar.g_hotel_Detail.Hotel_Rooms) {
				if (room.RoomState.equals("0")) {
					hasfullRooms = false;
				}
			}
			m_bundle.putBoolean("roomstate", hasfullRooms);
			// The price sent is the first room's, in the order the server returned them.
			m_bundle.putDouble("price",
					GlobalVar.g_hotel_Detail.Hotel_Rooms.get(0).Price);
			intent.putExtras(m_bundle);
			sendBroadcast(intent);
		}
		finish();
	}

	private void BindHotelRoomList() {
		// The adapter shares the same list object as the global detail rather than a copy.
		m_hotelRooms = GlobalVar.g_hotel_Detail.Hotel_Rooms;
		m_adapter = new Hotel_RoomsAdapter(m_hotelRooms);
		m_lv_rooms.setAdapter(m_adapter);
	}

	class Hotel_RoomsAdapter extends BaseAdapter {
		private List<Hotel_Rooms> m_hotelRoomList;

		public Hotel_RoomsAdapter(List<Hotel_Rooms> hotelRoomList) {
			this.m_hotelRoomList = hotelRoomList;
		}

		@Override
		public int getCount() {
			return m_hotelRoomList.size();
		}

		@Override
		public Hotel_Rooms getItem(int position) {
			return m_hotelRoomList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycles row views: inflation and view lookups happen only for new rows, and reused
			// rows get their holder back from the tag.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) m_context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.hotel_detail_room_item, null);
				holder = new ViewHolder();

				holder.txt_roomname = (TextView) convertView
						.findViewById(R.id.hotel_detail_room_item_txt_roomname);
				holder.txt_price = (TextView) convertView
						.findViewById(R.id.hotel_detail_room_item_txt_price);
				holder.txt_returnmoney = (TextView) convertView
						.findViewById(R.id.hotel_detail_room_item_txt_returnmoney);
				holder.txt_beddescription = (TextView) convertView
						.findViewById(R.id.hotel_detail_room_item_txt_beddescription);
				holder.img_breakfast = (ImageView) convertView
						.findViewById(R.id.hotel_detail_room_item_img_breakfast);
				holder.img_hasnet = (ImageView) convertView
						.findViewById(R.id.hotel_detail_room_item_img_hasnet);
				holder.btn_pay_confrim = (ImageView) convertView
						.findViewById(R.id.hotel_detail_room_item_img_pay_confrim);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 数据绑定
			Hotel_Rooms room = m_hotelRoomList.get(position);
			holder.roomid = room.RoomId;

			holder.txt_roomname.setText(room.RoomName);
			// Price and return money are truncated to whole numbers, so 199.9 shows as "199".
			holder.txt_price.setText(Integer.toString((int) room.Price));
			holder.txt_returnmoney.setText(Integer
					.toString((int) room.ReturnMoney));
			// When both parts are empty, the placeholder is written into the room object itself,
			// so it stays in the global detail.
			if ((room.BedDescription + room.RatePlanName).isEmpty()) {
				room.BedDescription = "没有任何描述";
			}
			holder.txt_beddescription.setText(room.BedDescription
					+ room.RatePlanName);

			// The IsNetFee flag is what shows or hides the breakfast icon.
			if (room.IsNetFee) {
				holder.img_breakfast.setVisibility(View.VISIBLE);
				holder.img_breakfast
						.setBackgroundResource(R.drawable.breakfast_have);
			} else {
				holder.img_breakfast.setVisibility(View.GONE);
			}

			if (room.HasNet) {
				holder.img_hasnet.setVisibility(View.VISIBLE);
				holder.img_hasnet
						.setBackgroundResource(R.drawable.wifi_have);
			} else {
				holder.img_hasnet.setVisibility(View.GONE);
			}

			// RoomState "0" is the only bookable state; any other value shows the full-house
			// image.
			if (!room.RoomState.equals("0")) {
				holder.btn_pay_confrim
						.setBackgroundResource(R.drawable.buy_full);
			} else {
				holder.btn_pay_confrim
						.setBackgroundResource(R.drawable.buy_selected);
			}

			// The row's current room rides in the tag, because recycled rows are rebound to a
			// different room and the click handler must read the one shown.
			holder.btn_pay_confrim.setTag(room);
			holder.btn_pay_confrim.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!GlobalFunc.isFastDoubleClick()) {
						Hotel_Rooms room = (Hotel_Rooms) v.getTag();
						if (room.RoomState.equals("0")) {
							// The order combines hotel fields, the tapped room's fields, the
							// global dates and fixed defaults: one room, kind 1, an arrival
							// window, a payment type, and empty contact, guest and card fields.
							m_hotel_Order = new Hotel_Orders();
							m_hotel_Order
									.setHotelId(m_hotel.HotelId);
							m_hotel_Order
									.setHotelName(m_hotel.HotelName);
							m_hotel_Order
									.setAddress(m_hotel.Address);
							m_hotel_Order.setKind(1);
							m_hotel_Order
									.setCategory(m_hotel.Category);
							m_hotel_Order.setRoomId(room.RoomId);
							m_hotel_Order
									.setRoomName(room.RoomName);
							m_hotel_Order
									.setRatePlanId(room.RatePlanId);
							m_hotel_Order
									.setRatePlanCode(room.RatePlanCode);
							m_hotel_Order
									.setRatePlanName(room.RatePlanName);
							m_hotel_Order
									.setCheckInDate(GlobalVar.g_checkInDate);
							m_hotel_Order
									.setCheckOutDate(GlobalVar.g_checkOutDate);
							m_hotel_Order.setRoomAmount(1);
							m_hotel_Order.setContacts("");
							m_hotel_Order.setMobile("");
							m_hotel_Order.setGuestNames("");
							m_hotel_Order.setGuestMobile("");
							m_hotel_Order
									.setArrivalEarlyTime("14:00-18:00");
							m_hotel_Order.setPaymentType("前台现付");
							m_hotel_Order
									.setTotalPrice(room.TotalPrice);
							m_hotel_Order
									.setReturnMoney(room.ReturnMoney);
							m_hotel_Order.setIdTypeCode("0");
							m_hotel_Order
									.setGuestTypeCode(room.GuestTypeCode);
							m_hotel_Order.setUserId(GlobalVar.g_user
									.getUserId());// UserId
							m_hotel_Order.CardHolderName = "";
							m_hotel_Order.CreditcardNumber = "";
							m_hotel_Order.ValidMonth = 0;
							m_hotel_Order.ValidYear = 0;
							m_hotel_Order.IdTypeCode = "0";
							m_hotel_Order.VeryfyCode = "";
							m_hotel_Order.IdNumber = "";

							// If offline, the order is still built and kept in m_hotel_Order, but
							// the order screen is not opened.
							if (GlobalFunc.detectConnectInternet(
									m_contextActivity, false, true)) {
								Intent intent = new Intent();
								intent.setClass(m_context,
										CreateOrderActivity.class);
								intent.putExtra("action", "add");
								intent.putExtra("entity",
										m_hotel_Order);
								startActivity(intent);
							}

						} else {
							Toast.makeText(HotelDetailRoomActivity.this,
									"亲，此房型已人满为患，请换其他房型吧。",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Each field is reassigned on every bind, and roomid is refreshed for each row as it is shown.
	 */
	static class ViewHolder {
		String roomid;
		TextView txt_roomname;
		TextView txt_price;
		ImageView img_roomstate;
		TextView txt_returnmoney;
		TextView txt_beddescription;
		ImageView img_breakfast;
		ImageView img_hasnet;
		ImageView btn_pay_confrim; // 确认支付 或 已订满
	}
}
