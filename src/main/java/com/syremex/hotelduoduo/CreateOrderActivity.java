/*
 * Lets the user fill in and submit a booking for an order entity passed in through the intent,
 * using the global check-in and check-out dates. Setup loads the allowed arrival times and shows
 * the hotel, room, date and contact fields. It also prebuilds labels for 1 to 3 rooms, each with
 * price and return amount. Changing the room count or arrival time re-asks the server on a worker
 * thread whether a credit card guarantee is needed, and a handler shows or hides that row.
 * Submitting validates the form and copies it into m_hotel_Order, the one order object that the
 * UI, the worker threads and both handlers all share. The order is then either posted to the
 * server, opening the order detail screen on success, or handed to the credit card screen when the
 * guarantee row is visible.
 */
package com.syremex.hotelduoduo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.syremex.hotelduoduo.bean.Hotel_Orders;
import com.syremex.hotelduoduo.bean.ResultOfArrivalEarlyTimeList;
import com.syremex.hotelduoduo.bean.ResultOfHotelCreateOrder;
import com.syremex.hotelduoduo.bean.ResultOfHotelProductVouch;
import com.syremex.hotelduoduo.bizlayer.Hotel_OrdersBiz;
import com.syremex.hotelduoduo.bizlayer.HotelsBiz;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.ExitApplication;
import com.syremex.hotelduoduo.utils.GlobalFunc;
import com.syremex.hotelduoduo.utils.GlobalVar;

import java.util.Calendar;

import org.json.JSONException;

public class CreateOrderActivity extends OrmLiteBaseActivity<DatabaseHelper>
{
	private ImageView m_img_back;
	private TextView m_txt_hotelname;
	private TextView m_txt_roomname;
	private RelativeLayout m_lin_roomname;
	private TextView m_txt_roomamount;
	private RelativeLayout m_lin_checkindate;
	private TextView m_txt_checkindate;
	private RelativeLayout m_lin_arrivalearlytime;
	private TextView m_txt_arrivalearlytime;
	private EditText m_edt_guestnames1;
	private EditText m_edt_guestnames2;
	private EditText m_edt_guestnames3;
	private EditText m_edt_guestmobile;
	private Button m_btn_submitorder;
	private String[] m_arrivalearlytimes;

	/**
	 * Application context, used only to build the intents that start the next screens.
	 */
	private Context m_context;
	/**
	 * This activity as a context, passed to the connectivity check before submitting.
	 */
	private Context m_contextActivity;
	private HotelsBiz m_hotelsBiz;
	private Hotel_OrdersBiz m_Hotel_OrdersBiz;
	private Hotel_Orders m_hotel_Order;
	/** 单间房价 */
	private double m_roomPrice;
	/**
	 * Labels for 1, 2 and 3 rooms, filled by setContent. Dialog position `which` maps to room
	 * count `which + 1`.
	 */
	private String[] m_roomNames = new String[] { "", "", "" };
	/**
	 * Replaced in initUI by the intent's extras, which may be null.
	 */
	private Bundle m_bundle = new Bundle();
	private RelativeLayout m_lin_guestnames2;
	private RelativeLayout m_lin_guestnames3;
	private RelativeLayout m_lin_creditvouch;
	private TextView m_txt_description;
	private ResultOfHotelCreateOrder m_resultOfHotelCreateOrder;
	private ResultOfHotelProductVouch m_resultOfHotelProductVouch;
	private ResultOfArrivalEarlyTimeList m_resultOfArrivalEarlyTimeList;
	/**
	 * Nights between the global check-in and check-out dates, shown in the check-in line.
	 */
	private int m_days;
	/**
	 * Running result of checkInput; each check runs only while it is still true.
	 */
	boolean m_result;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_order_activity);

		// Registers the screen with ExitApplication. getHelper supplies the ORMLite database
		// helper to the order business layer.
		ExitApplication.getInstance().addActivity(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 启动时隐藏键盘

		m_hotelsBiz = new HotelsBiz();
		m_Hotel_OrdersBiz = new Hotel_OrdersBiz(getHelper());
		// Must run after both business objects exist, because initUI already calls
		// getArrivalEarlyTimeList.
		initUI();
	}

	private void initUI()
	{
		m_img_back = (ImageView) findViewById(R.id.create_order_activity_img_back);
		m_txt_hotelname = (TextView) findViewById(R.id.create_order_activity_txt_hotelname);
		m_txt_roomname = (TextView) findViewById(R.id.create_order_activity_txt_roomname);
		m_lin_roomname = (RelativeLayout) findViewById(R.id.create_order_activity_lin_roomname);
		m_txt_roomamount = (TextView) findViewById(R.id.create_order_activity_txt_roomamount);
		m_lin_checkindate = (RelativeLayout) findViewById(R.id.create_order_activity_lin_checkindate);
		m_txt_checkindate = (TextView) findViewById(R.id.create_order_activity_txt_checkindate);
		m_lin_arrivalearlytime = (RelativeLayout) findViewById(R.id.create_order_activity_lin_arrivalearlytime);
		m_txt_arrivalearlytime = (TextView) findViewById(R.id.create_order_activity_txt_arrivalearlytime);
		m_edt_guestmobile = (EditText) findViewById(R.id.create_order_activity_edt_guestmobile);

		m_edt_guestnames1 = (EditText) findViewById(R.id.create_order_activity_edt_guestnames1);
		m_lin_guestnames2 = (RelativeLayout) findViewById(R.id.create_order_activity_lin_guestnames2);
		m_lin_guestnames3 = (RelativeLayout) findViewById(R.id.create_order_activity_lin_guestnames3);
		m_lin_creditvouch = (RelativeLayout) findViewById(R.id.create_order_activity_lin_creditvouch);
		m_txt_description = (TextView) findViewById(R.id.create_order_activity_txt_description);
		m_edt_guestnames2 = (EditText) findViewById(R.id.create_order_activity_edt_guestnames2);
		m_edt_guestnames3 = (EditText) findViewById(R.id.create_order_activity_edt_guestnames3);
		m_btn_submitorder = (Button) findViewById(R.id.create_order_activity_btn_submitorder);

		m_context = getApplicationContext();
		m_contextActivity = this;

		m_img_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		m_lin_roomname.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// isFastDoubleClick keeps a quick second tap from opening a second dialog.
				if (!GlobalFunc.isFastDoubleClick())
				{
					new AlertDialog.Builder(CreateOrderActivity.this)
							.setTitle("选择房间数")
							.setItems(m_roomNames, new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									// Besides setting the count, this shows one guest-name row per
									// room beyond the first: 2 rooms show row 2, and 3 rooms show
									// rows 2 and 3. Hidden rows are skipped by both checkInput and
									// getContent.
									m_hotel_Order.setRoomAmount(which + 1);
									m_txt_roomamount.setText(m_roomNames[which]);
									if ((which + 1) >= 2)
									{
										m_lin_guestnames2.setVisibility(View.VISIBLE);
									} else
									{
										m_lin_guestnames2.setVisibility(View.GONE);
									}

									if ((which + 1) >= 3)
									{
										m_lin_guestnames3.setVisibility(View.VISIBLE);
									} else
									{
										m_lin_guestnames3.setVisibility(View.GONE);
									}

								
									// The guarantee requirement is asked again because it is
									// looked up from the changed order.
									setHotelProductVouch();
								}

							}).show();
				}
			}
		});

		// Loaded before the intent is read, because setContent takes entry 0 of
		// m_arrivalearlytimes. If the lookup returns null, a single fixed time is used for
		// display, but checkInput will still refuse to submit.
		m_resultOfArrivalEarlyTimeList = m_Hotel_OrdersBiz
				.getArrivalEarlyTimeList(GlobalVar.g_checkInDate);
		if (m_resultOfArrivalEarlyTimeList != null)
		{
			m_arrivalearlytimes =m_resultOfArrivalEarlyTimeList.ArrivalEarlyTimeList
					.toArray(new String[m_resultOfArrivalEarlyTimeList.ArrivalEarlyTimeList
							.size()]);
		}
		else
		{
			m_arrivalearlytimes = new String[] { "20:00-23:00" };
		}
		
		m_lin_arrivalearlytime.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (!GlobalFunc.isFastDoubleClick())
				{
					new AlertDialog.Builder(CreateOrderActivity.this)
							.setTitle("确定房间保留时间")
							.setItems(m_arrivalearlytimes,
									new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(
												DialogInterface dialog,
												int which)
										{
											// The chosen time is stored on the order as well as
											// shown, and the guarantee check is rerun for it.
											m_hotel_Order.setArrivalEarlyTime(m_arrivalearlytimes[which]);
											m_txt_arrivalearlytime
												.setText(m_arrivalearlytimes[which]);
											
											setHotelProductVouch();
										}

									}).show();
				}
			}

		});

		m_btn_submitorder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Submitting needs no quick repeat tap and a working connection. checkInput may
				// stop the request or send the user to the guarantee screen instead.
				if (!GlobalFunc.isFastDoubleClick()
						&& GlobalFunc.detectConnectInternet(m_contextActivity,
								false, true))
				{
					if (checkInput())
					{
						getContent();
						createHotelOrder();
					}
				}
			}
		});

		m_bundle = this.getIntent().getExtras();
		// When extras are present they must carry an "action" string. Only "add" loads the entity,
		// so m_hotel_Order stays null otherwise.
		if (m_bundle != null && m_bundle.getString("action").equals("add"))
		{
			m_hotel_Order = (Hotel_Orders) getIntent().getSerializableExtra(
					"entity");
			// The entity's TotalPrice on arrival is taken as the price of one room. getContent
			// later multiplies it by the room count.
			m_roomPrice = m_hotel_Order.getTotalPrice();
			setContent(m_hotel_Order);
		}
	}

	/**
	 * Checks run in a fixed order: an arrival-time list with result "0", guest name 1, visible
	 * guest rows 2 and 3, then the mobile number. The first failure shows a message and focuses
	 * that field. If everything passes but the guarantee row is visible, the method returns false
	 * and asks whether to enter card details; "是" leads to createCreditVouch, so no order is
	 * posted from here.
	 */
	private Boolean checkInput()
	{
		
		m_result = (m_resultOfArrivalEarlyTimeList != null && m_resultOfArrivalEarlyTimeList.Result.equals("0"));
		if (!m_result)
		{
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(
							"今天无法预订了，（预订时间不能晚于保留时间），请修改入住日期再试试。")
					.setPositiveButton("确定", null).show();
		}

		if (m_result)
		{
			m_result = !m_edt_guestnames1.getText().toString().isEmpty();
			if (!m_result)
			{
				Toast.makeText(this, "请输入住客姓名", Toast.LENGTH_LONG).show();
				m_edt_guestnames1.setFocusable(true);
				m_edt_guestnames1.requestFocus();
			}
		}

		if (m_result && m_lin_guestnames2.getVisibility() == View.VISIBLE)
		{
			m_result = !m_edt_guestnames2.getText().toString().isEmpty();
			if (!m_result)
			{
				Toast.makeText(this, "请输入住客2姓名", Toast.LENGTH_LONG).show();
				m_edt_guestnames2.setFocusable(true);
				m_edt_guestnames2.requestFocus();
			}
		}

		if (m_result && m_lin_guestnames3.getVisibility() == View.VISIBLE)
		{
			m_result = !m_edt_guestnames3.getText().toString().isEmpty();
			if (!m_result)
			{
				Toast.makeText(this, "请输入住客3姓名", Toast.LENGTH_LONG).show();
				m_edt_guestnames3.setFocusable(true);
				m_edt_guestnames3.requestFocus();
			}
		}

		if (m_result)
		{
			m_result = !m_edt_guestmobile.getText().toString().isEmpty();
			if (!m_result)
			{
				Toast.makeText(this, "请输入联系电话。", Toast.LENGTH_LONG).show();
				m_edt_guestmobile.setFocusable(true);
				m_edt_guestmobile.requestFocus();
			}
		}

		if (m_result && m_lin_creditvouch.getVisibility() == View.VISIBLE)
		{
			m_result = false;
			new AlertDialog.Builder(this)
					.setTitle("填写信用卡担保信息")
					.setMessage("目前该酒店需要信用卡担保，确定填写您的信用卡信息吗？")
					.setPositiveButton("是", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							createCreditVouch();
						}
					}).setNegativeButton("否", null).show();
		}

		return m_result;
	}

	/**
	 * The button stays disabled until createHotelOrderHandler has handled the result, on success
	 * or failure.
	 */
	private void createHotelOrder()
	{
		m_btn_submitorder.setEnabled(false);
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// Cleared first so that a thrown exception leaves null. The handler then gets
				// message 1.
				m_resultOfHotelCreateOrder = null;
				try
				{
					m_resultOfHotelCreateOrder = m_Hotel_OrdersBiz
							.createHotelOrder(m_hotel_Order);
				} catch (JSONException e)
				{
				} catch (Exception e)

				{
					e.printStackTrace();
				}

				// Only a result code of "0" counts as success. The outcome is handed to the UI
				// thread as message 0 or 1, and the handler reads the result field again itself.
				if (m_resultOfHotelCreateOrder != null
						&& m_resultOfHotelCreateOrder.Result.equals("0"))
				{
					createHotelOrderHandler.sendEmptyMessage(0);
				} else
				{
					createHotelOrderHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	Handler createHotelOrderHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// On success the same order object is passed to the detail screen in "view" mode. This
			// screen is not finished.
			if (msg.what == 0)
			{
				Intent intent = new Intent();
				intent.setClass(m_context, OrderDetailActivity.class);
				intent.putExtra("action", "view");
				intent.putExtra("entity", m_hotel_Order);
				startActivity(intent);
			} else
			{
				// Code "9994" shows the server's ErrorText. Any other failure, including a null
				// result, shows the network message.
				if (m_resultOfHotelCreateOrder != null
						&& m_resultOfHotelCreateOrder.Result.equals("9994"))
				{
					new AlertDialog.Builder(CreateOrderActivity.this)
							.setTitle("预定酒店失败")
							.setMessage(
									"错误原因：" + m_resultOfHotelCreateOrder.ErrorText)
							.setPositiveButton("确定", null).show();
				} else
				{
					new AlertDialog.Builder(CreateOrderActivity.this)
							.setTitle("预定酒店失败").setMessage("请检查网络是否开启。")
							.setPositiveButton("确定", null).show();
				}

			}

			m_btn_submitorder.setEnabled(true);
		}
	};

	private void setHotelProductVouch()
	{
		// Hidden at once so an answer about the earlier room count or arrival time is not shown
		// while the new request runs.
		m_lin_creditvouch.setVisibility(View.GONE);
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// Runs off the UI thread and reads m_hotel_Order as it is when the thread runs.
				ResultOfHotelProductVouch resultOfHotelProductVouch = m_Hotel_OrdersBiz
						.getHotelProductVouch(m_hotel_Order);

				if (resultOfHotelProductVouch != null
						&& resultOfHotelProductVouch.Result.equals("0"))
				{
					hotelProductVouchHandler.obtainMessage(0, resultOfHotelProductVouch).sendToTarget();
				} else
				{
					hotelProductVouchHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * This handler is created on the UI thread, so the worker's result is applied there. Message 0
	 * carries the answer and shows the row with the server's description; anything else keeps it
	 * hidden.
	 */
	Handler hotelProductVouchHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				m_resultOfHotelProductVouch = (ResultOfHotelProductVouch) msg.obj;
				m_lin_creditvouch.setVisibility(View.VISIBLE);
				m_txt_description
						.setText(m_resultOfHotelProductVouch.Description_CN);
			} else
			{
				m_lin_creditvouch.setVisibility(View.GONE);
			}
		}
	};

	private void setContent(Hotel_Orders hotel_Order)
	{
		m_txt_hotelname.setText(hotel_Order.getHotelName());
		m_txt_roomname.setText(hotel_Order.getRoomName());
		// The night count comes from the global dates, not from the entity.
		m_days = GlobalFunc.getBetweenDays(GlobalVar.g_checkInDate,
				GlobalVar.g_checkOutDate);

		// Each label's total is the one-room price times the count, and the return amount is asked
		// for that total. The int cast applies to the price before the multiplication: at 299.5
		// per room, the 2-room label shows 598 while the return amount is asked for 599.0.
		m_roomNames[0] = String.format("1间 %1$s元  返%2$s元",
				Integer.toString((int) m_hotel_Order.getTotalPrice()), Integer
						.toString((int) m_hotelsBiz.getReturnMoney(
								m_hotel_Order.getTotalPrice()).ReturnMoney));
		m_roomNames[1] = String.format(
				"2间 %1$s元  返%2$s元",
				Integer.toString((int) m_hotel_Order.getTotalPrice() * 2),
				Integer.toString((int) m_hotelsBiz.getReturnMoney(
						m_hotel_Order.getTotalPrice() * 2).ReturnMoney));
		m_roomNames[2] = String.format(
				"3间 %1$s元  返%2$s元",
				Integer.toString((int) m_hotel_Order.getTotalPrice() * 3),
				Integer.toString((int) m_hotelsBiz.getReturnMoney(
						m_hotel_Order.getTotalPrice() * 3).ReturnMoney));

		// The entity's RoomAmount must be 1 to 3 to index the label array.
		m_txt_roomamount.setText(m_roomNames[hotel_Order.getRoomAmount() - 1]);

		Calendar cal = Calendar.getInstance();
		cal.setTime(GlobalVar.g_checkInDate);
		m_txt_checkindate.setText(GlobalFunc.DateToString(
				GlobalVar.g_checkInDate, "MM月dd日")
				+ String.format("%1$s，共%2$s晚",
						GlobalFunc.getWeekName(cal.get(Calendar.DAY_OF_WEEK)),
						Integer.toString(m_days)));

		// The first listed arrival time is the default until the user picks another.
		m_hotel_Order.setArrivalEarlyTime(m_arrivalearlytimes[0]);
		m_txt_arrivalearlytime.setText(m_arrivalearlytimes[0]);
		
		m_edt_guestnames1.setText(hotel_Order.getGuestNames());
		// The contact number is prefilled from the global user, not from the entity.
		m_edt_guestmobile.setText(GlobalVar.g_user.getMobile());
		setHotelProductVouch();
	}

	/**
	 * Folds the room count into the order: TotalPrice becomes one room's price times the room
	 * count, e.g. 300 per room with 2 rooms becomes 600, however often the order is submitted. The
	 * return amount on the next line is then computed on that total.
	 */
	private void getContent()
	{
		m_hotel_Order.setTotalPrice(m_roomPrice
				* m_hotel_Order.getRoomAmount());
		m_hotel_Order.setReturnMoney(m_hotelsBiz.getReturnMoney(
				m_hotel_Order.getTotalPrice()).ReturnMoney);
		m_hotel_Order.setCheckInDate(GlobalVar.g_checkInDate);
		m_hotel_Order.setCheckOutDate(GlobalVar.g_checkOutDate);

		// Contacts gets only the first guest, with a trailing comma, because it is set before rows
		// 2 and 3 are appended.
		String guestnames = m_edt_guestnames1.getText().toString() + ",";
		m_hotel_Order.setContacts(guestnames);

		m_hotel_Order.setMobile(m_edt_guestmobile.getText().toString());
	
		if (m_lin_guestnames2.getVisibility() == View.VISIBLE)
		{
			guestnames = guestnames + m_edt_guestnames2.getText().toString()
					+ ",";
		}

		if (m_lin_guestnames3.getVisibility() == View.VISIBLE)
		{
			guestnames = guestnames + m_edt_guestnames3.getText().toString()
					+ ",";
		}

		// Every name is added with a trailing comma, so the last one is dropped. Guests "A" and
		// "B" give "A,B,", which is saved as "A,B".
		if (guestnames.endsWith(","))
		{
			guestnames = guestnames.substring(0, guestnames.length() - 1);
		}

		m_hotel_Order.setGuestNames(guestnames);
		m_hotel_Order.setGuestMobile(m_edt_guestmobile.getText().toString());
		m_hotel_Order.setState("新订单，待确认");
	}

	/**
	 * Fills the order from the form the same way submitting does, then hands it to the credit card
	 * screen in "add" mode. That screen takes over the booking from here.
	 */
	private void createCreditVouch()
	{
		getContent();
		Intent intent = new Intent();
		intent.setClass(m_context, CreditVouchActivity.class);
		intent.putExtra("action", "add");
		intent.putExtra("entity", m_hotel_Order);
		startActivity(intent);
	}
}
