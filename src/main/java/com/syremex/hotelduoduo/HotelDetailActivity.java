/*
 * Shows a hotel's details as four tabs: rooms, pictures, comments and location. Each tab hosts an
 * activity launched with action "view" and the same ResultOfHotel, taken from this activity's
 * "entity" extra. initUI reads the extras, and only for action "view" does setContent build the
 * four intents, wire the radio buttons and call setupIntent, which adds the tabs to the TabHost.
 * After that, checking a radio button switches to the tab with the matching tag, provided the
 * connectivity check passes.
 */
package com.syremex.hotelduoduo;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.syremex.hotelduoduo.bean.ResultOfHotel;
import com.syremex.hotelduoduo.utils.ExitApplication;
import com.syremex.hotelduoduo.utils.GlobalFunc;

/**
 * @Description 酒店详情
 * **/
public class HotelDetailActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {

	private Intent m_hotelRoomTypeIntent;
	private Intent m_hotelPictureIntent;
	private Intent m_hotelCommentIntent;
	private Intent m_hotelLocationIntent;
	/**
	 * Null until setupIntent runs at the end of setContent. onCheckedChanged relies on it being
	 * set by the time a user changes a radio button.
	 */
	private TabHost m_tabHost;
	
	private ResultOfHotel m_hotel; //酒店详情实体类

	private Bundle m_bundle = new Bundle(); //实例化Bundle用来传递activity之间的参数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_detail_activity);		
		// Registers this activity with the ExitApplication singleton.
		ExitApplication.getInstance().addActivity(this);
		
		initUI();
	}

	/**
	 * @Description 初始化UI界面函数
	 * */
	private void initUI() {
		//判断Bundle值不为空，则获取值
		m_bundle = getIntent().getExtras();
		if (m_bundle != null && m_bundle.getString("action").equals("view")) {
			m_hotel = (ResultOfHotel) getIntent().getSerializableExtra(
					"entity");

			setContent(m_hotel);
		}
	}

	/**
	 * @Description 信息设置到界面
	 * */
	private void setContent(ResultOfHotel hotel) {
		m_hotelRoomTypeIntent = new Intent(HotelDetailActivity.this,
				HotelDetailRoomActivity.class);
		m_hotelRoomTypeIntent.putExtra("action", "view");
		m_hotelRoomTypeIntent.putExtra("entity", hotel);

		m_hotelPictureIntent = new Intent(HotelDetailActivity.this,
				HotelDetailPictureActivity.class);
		m_hotelPictureIntent.putExtra("action", "view");
		m_hotelPictureIntent.putExtra("entity", hotel);

		m_hotelCommentIntent = new Intent(HotelDetailActivity.this,
				HotelDetailCommentActivity.class);
		m_hotelCommentIntent.putExtra("action", "view");
		m_hotelCommentIntent.putExtra("entity", hotel);

		m_hotelLocationIntent = new Intent(HotelDetailActivity.this,
				HotelDetailLocationActivity.class);
		// Only the location intent carries FLAG_ACTIVITY_NO_HISTORY.
		m_hotelLocationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		m_hotelLocationIntent.putExtra("action", "view");
		m_hotelLocationIntent.putExtra("entity", hotel);

		((RadioButton) findViewById(R.id.hotel_detail_activity_rdobtn_roomtype))
				.setChecked(true); // 首个tab默认选中
		((RadioButton) findViewById(R.id.hotel_detail_activity_rdobtn_roomtype))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.hotel_detail_activity_rdobtn_picture))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.hotel_detail_activity_rdobtn_comment))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.hotel_detail_activity_rdobtn_location))
				.setOnCheckedChangeListener(this);

		// The room-type button is checked before any listener is attached, so setChecked fires no
		// callback while m_tabHost is still null. setupIntent must run last because it reads the
		// four intents built above.
		setupIntent();
	}
	
	/**
	 * 根据选中的按钮切换tab
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking a button also calls this method, so only checked events switch tabs. If the
		// connectivity check fails, the button stays checked but the tab does not change.
		if (isChecked && GlobalFunc.detectConnectInternet(this, true, false)) {
			switch (buttonView.getId()) {
			case R.id.hotel_detail_activity_rdobtn_roomtype:
				// These tags must match the ones passed to buildTabSpec in setupIntent.
				m_tabHost.setCurrentTabByTag("HotelDetailRoomActivity");
				break;
			case R.id.hotel_detail_activity_rdobtn_picture:
				m_tabHost.setCurrentTabByTag("HotelDetailPictureActivity");
				break;
			case R.id.hotel_detail_activity_rdobtn_comment:
				m_tabHost.setCurrentTabByTag("HotelDetailCommentActivity");
				break;
			case R.id.hotel_detail_activity_rdobtn_location:
				m_tabHost.setCurrentTabByTag("HotelDetailLocationActivity");
				break;
			}
		}

	}
	
	private void setupIntent() {
		// Tabs are added in the same order as the radio buttons. The first tab added is shown
		// first, which matches the room-type button checked in setContent.
		m_tabHost = getTabHost();

		m_tabHost.addTab(buildTabSpec("HotelDetailRoomActivity",
				R.string.title_activity_hotel_detail_room, R.drawable.icon_1_n,
				m_hotelRoomTypeIntent));
		m_tabHost.addTab(buildTabSpec("HotelDetailPictureActivity",
				R.string.title_activity_hotel_detail_picture,
				R.drawable.icon_2_n, m_hotelPictureIntent));
		m_tabHost.addTab(buildTabSpec("HotelDetailCommentActivity",
				R.string.title_activity_hotel_detail_comment,
				R.drawable.icon_3_n, m_hotelCommentIntent));
		m_tabHost.addTab(buildTabSpec("HotelDetailLocationActivity",
				R.string.title_activity_hotel_detail_location,
				R.drawable.icon_4_n, m_hotelLocationIntent));

	}

	/**
	 * 建立tabSpec标签
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		// Each tab's label and icon come from resources, and its content is the activity that the
		// given intent launches.
		return m_tabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}
}
