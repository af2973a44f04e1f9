/*
 * Shows one order handed over by MyOrdersActivity and lets the user share it or cancel it. initUI
 * reads the intent extras, and only when action is view does it take the order from entity and
 * fill the fields through setContent. The operate button opens a two-item menu: sharing sends
 * plain text through a chooser, and cancelling asks for confirmation and then calls the business
 * layer. Leaving by the back key or the back image goes through backMethod. It broadcasts the
 * order's current state to MyOrdersActivity and then opens the main tabs on tab 2.
 */
package com.syremex.hotelduoduo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.syremex.hotelduoduo.bean.Hotel_Orders;
import com.syremex.hotelduoduo.bean.ResultOfHotelCancelOrder;
import com.syremex.hotelduoduo.bizlayer.Hotel_OrdersBiz;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.GlobalFunc;

import java.util.Calendar;

public class OrderDetailActivity extends OrmLiteBaseActivity<DatabaseHelper> {
	
	private Context m_context;
	private Hotel_OrdersBiz m_hotel_OrdersBiz;
	/**
	 * Starts empty but is replaced by the intent's extras in initUI. backMethod adds state to
	 * whatever bundle it then holds, so the broadcast also carries action and entity.
	 */
	private Bundle m_bundle = new Bundle(); 
	
	private TextView m_txt_orderid, m_txt_hotelname, m_txt_address, m_txt_roomname, m_txt_checkindate,
					m_txt_checkoutdate, m_txt_guestNames, m_txt_hasnet, m_txt_breakfast,
					 m_txt_mobile, m_txt_state, m_txt_totalprice, m_txt_paymenttype;
	private ImageView m_img_back;
	private Button m_btn_operate;
	private Hotel_Orders m_hotel_Order;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_activity);
		
		m_context = this.getApplicationContext();
		m_hotel_OrdersBiz = new Hotel_OrdersBiz(getHelper());
		this.initUI();
	}
	
	@Override
	public void onBackPressed() {
		backMethod();
	}
	
	private void backMethod()
	{
		// The action must equal the filter MyOrdersActivity registers; its receiver writes this
		// state into the row that was opened.
		Intent intent=new Intent("com.syremex.hotelduoduo.MyOrdersActivity");
		m_bundle.putString("state", m_hotel_Order.getState());
		intent.putExtras(m_bundle);
		sendBroadcast(intent);
		
		// This screen is finished first, then the main tab activity is started with currentTab 2.
		finish();
		Intent tabIntent = new Intent(getApplication(), MainTabActivity.class);
		Bundle tabBundle = new Bundle();
		tabBundle.putInt("currentTab", 2);
		tabIntent.putExtras(tabBundle);
		startActivity(tabIntent);
	}
	
	private void initUI(){
		m_img_back = (ImageView)findViewById(R.id.orders_detail_activity_img_back);
		m_btn_operate = (Button)findViewById(R.id.order_detail_activity_btn_operate);
		
		m_txt_orderid = (TextView)findViewById(R.id.order_detail_activity_txt_orderid);
		m_txt_hotelname = (TextView)findViewById(R.id.order_detail_activity_txt_hotelname);
		m_txt_address = (TextView)findViewById(R.id.order_detail_activity_txt_address);
		m_txt_roomname = (TextView)findViewById(R.id.order_detail_activity_txt_roomname);
		m_txt_checkindate = (TextView)findViewById(R.id.order_detail_activity_txt_checkindate);
		m_txt_checkoutdate = (TextView)findViewById(R.id.order_detail_activity_txt_checkoutdate);
		m_txt_guestNames = (TextView)findViewById(R.id.order_detail_activity_txt_guestnames);
		m_txt_hasnet = (TextView)findViewById(R.id.order_detail_activity_txt_hasnet);
		m_txt_breakfast = (TextView)findViewById(R.id.order_detail_activity_txt_breakfast);
		m_txt_mobile = (TextView)findViewById(R.id.order_detail_activity_txt_mobile);
		m_txt_state = (TextView)findViewById(R.id.order_detail_activity_txt_state);
		m_txt_totalprice = (TextView)findViewById(R.id.order_detail_activity_txt_totalprice);
		
		m_btn_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(OrderDetailActivity.this)
				.setTitle("选择订单操作")
				.setItems(new String[]{"通知好友", "取消订单"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into the items array: 0 shares, 1 cancels.
						switch (which) {
						case 0:
							Intent intent=new Intent(android.content.Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "通知好友");
							// %1$s is the order id, %2$s the address and %3$s the hotel name.
							intent.putExtra(android.content.Intent.EXTRA_TEXT, String.format("亲，酒店已预定，单号%1$s，%2$s %3$s,欢迎您光临！",m_hotel_Order.getOrderId(),m_hotel_Order.getAddress(),m_hotel_Order.getHotelName()));
							startActivity(Intent.createChooser(intent, getTitle()));
							break;
						case 1:
							new AlertDialog.Builder(OrderDetailActivity.this)
							.setTitle("确定取消订单")
							.setMessage("真的要取消订单吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Runs only after the confirm button; a null result shows no
									// message at all.
									ResultOfHotelCancelOrder result = m_hotel_OrdersBiz.cancelHotelOrder(m_hotel_Order);
									if (result != null) {
										// A Result of "0" counts as success; any other value shows
										// the returned ErrorText in the failure message.
										if (result.Result.equals("0")) {
											new AlertDialog.Builder(OrderDetailActivity.this)
											.setTitle("信息")
											.setMessage("订单已经为您成功取消！")
											.setPositiveButton("确定", null)
											.show();
											// cancelHotelOrder has already set m_hotel_Order's
											// state to 已取消, which backMethod sends.
											m_txt_state.setText("已取消");
										}
										else {
											new AlertDialog.Builder(OrderDetailActivity.this)
											.setTitle("信息")
											.setMessage(String.format("订单取消失败，原因：%1$s，请联系客服：000-12345678", result.ErrorText))
											.setPositiveButton("确定", null)
											.show();
										}
									}
								}
							}).setNegativeButton("取消", null).show();
							break;
						}
					}
				}).show();
			}
		});
		
		m_img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backMethod();
			}
		});
		
		// The order is read only when action is view; otherwise m_hotel_Order stays null and
		// setContent is not called.
		m_bundle = this.getIntent().getExtras();
		if (m_bundle != null && m_bundle.getString("action").equals("view"))
		{
			m_hotel_Order = (Hotel_Orders) getIntent().getSerializableExtra("entity");
			setContent(m_hotel_Order);
		}
	}
	
	private void setContent(Hotel_Orders hotel_Orders){
		Calendar cal = Calendar.getInstance();
		cal.setTime(hotel_Orders.getCheckInDate());
		
		m_txt_orderid.setText(hotel_Orders.getOrderId());
		m_txt_hotelname.setText(hotel_Orders.getHotelName());
		m_txt_address.setText(hotel_Orders.getAddress());
		m_txt_roomname.setText(hotel_Orders.getRoomName());
		// Both dates use the yyyy-MM-dd pattern.
		m_txt_checkindate.setText(GlobalFunc.DateToString(hotel_Orders.getCheckInDate(),"yyyy-MM-dd"));
		m_txt_checkoutdate.setText(GlobalFunc.DateToString(hotel_Orders.getCheckOutDate(),"yyyy-MM-dd"));
		m_txt_guestNames.setText(hotel_Orders.getGuestNames());
		m_txt_hasnet.setText(hotel_Orders.getHasNet());
		m_txt_breakfast.setText(hotel_Orders.getBreakfast());
		m_txt_mobile.setText(hotel_Orders.getGuestMobile());
		m_txt_state.setText(hotel_Orders.getState());
		// The (int) cast drops any fractional part, so a total of 299.9 shows as 299元.
		m_txt_totalprice.setText(new StringBuilder(Integer.toString((int)hotel_Orders.getTotalPrice())).append("元").toString());
	}
}
