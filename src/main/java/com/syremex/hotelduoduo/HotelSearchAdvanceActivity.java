/*
 * Lets the user assemble an advanced hotel search (keyword, stay category, brand, area, amenities)
 * and return it to the caller. The starting values come from the launching intent's extras and are
 * shown through setContent. Each row opens a picker activity with its own request code (1
 * category, 2 brand, 3 area, 4 amenity) and the current value. onActivityResult stores the picked
 * value in a field and relabels the row. The OK button reads the keyword back from its view,
 * copies only the non-empty conditions into a result bundle, and finishes with RESULT_OK.
 */
package com.syremex.hotelduoduo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syremex.hotelduoduo.utils.GlobalFunc;

/**
 * 酒店高级搜索条件选择页面
 * 
 */
public class HotelSearchAdvanceActivity extends Activity {

	private ImageView m_img_back;
	private RelativeLayout m_lin_category;
	private RelativeLayout m_lin_brand;
	private RelativeLayout m_lin_area;
	private RelativeLayout m_lin_amenity;
	private TextView m_txt_key;// 关键字
	private TextView m_txt_category;// 住宿类型
	private TextView m_txt_brandName;// 品牌名称
	private TextView m_txt_areaName;// 地区名称
	private TextView m_txt_amenity;//基础设施
	private Button m_btn_ok;

	/**
	 * Application context, used only to build the picker intents; m_contextActivity is the
	 * activity itself and is what the connectivity check receives.
	 */
	private Context m_context;
	private Context m_contextActivity;

	private String m_key;
	private String m_category;
	private String m_brandId;
	private String m_brandName;
	private String m_districtId;
	private String m_zoneId;
	/**
	 * A value of -1 in m_lon or m_lat means no coordinate; the OK handler leaves that key out.
	 */
	private double m_lon;
	private double m_lat;
	private String m_areaName;
	private String m_generalAmenity;
	private Bundle m_bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_search_advance_activity);

		initUI();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request-code block stops the method when the intent is null, but a present intent
		// with no extras just leaves that row as it was.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data == null) {
				return;
			}
			Bundle extras = data.getExtras();
			if (extras != null) {
				m_category = extras.getString("category");
				m_txt_category.setText(getCategoryNameByCategory(m_category));
			}
		}

		if (requestCode == 2 && resultCode == RESULT_OK) {
			if (data == null) {
				return;
			}
			Bundle extras = data.getExtras();
			if (extras != null) {
				m_brandId = extras.getString("brandId");
				m_brandName = extras.getString("brandName");
				m_txt_brandName.setText(m_brandName);
			}
		}

		if (requestCode == 3 && resultCode == RESULT_OK) {
			if (data == null) {
				return;
			}
			Bundle extras = data.getExtras();
			if (extras != null) {
				m_districtId = extras.getString("districtId");
				m_zoneId = extras.getString("zoneId");
				// getDouble falls back to 0.0 when the picker sent no coordinate, and 0.0 is not
				// the -1 that the OK handler skips.
				m_lon = extras.getDouble("lon");
				m_lat = extras.getDouble("lat");
				m_areaName = extras.getString("areaName");
				m_txt_areaName.setText(m_areaName);
			}
		}
		if (requestCode == 4 && resultCode == RESULT_OK) {
			if (data == null) {
				return;
			}
			Bundle extras = data.getExtras();
			if (extras != null) {
				m_generalAmenity = extras.getString("generalAmenity");
				m_txt_amenity.setText(getAmenityNameByAmenity(m_generalAmenity));
			}
		}
	}

	/**
	 * 根据星级得到星级描述
	 * 
	 * @param category
	 *            ，数据库类型描述，用逗号分割
	 * @return
	 */
	private String getCategoryNameByCategory(String category) {
		// The codes are tested by substring, not by splitting on commas. "-1" anywhere wins
		// outright and gives "不限". Otherwise each label is added when its piece is present, for
		// example "1,2,4" gives "经济型,四星/高档型". The economy label needs the exact text "1,2", so a
		// lone "1" or "2" adds nothing. An empty string gives an empty label, not "不限".
		String temp = "";
		if (category.indexOf("-1") >= 0) {
			temp = "不限";
		} else {
			if (category.indexOf("1,2") >= 0) {
				temp = temp + "经济型,";
			}
			if (category.indexOf("3") >= 0) {
				temp = temp + "三星/舒适型,";
			}
			if (category.indexOf("4") >= 0) {
				temp = temp + "四星/高档型,";
			}
			if (category.indexOf("5") >= 0) {
				temp = temp + "五星/豪华型,";
			}

			// Every label is appended with a trailing comma, so the last comma is dropped before
			// returning.
			if (temp.endsWith(",")) {
				temp = temp.substring(0, temp.length() - 1);
			}
		}
		return temp;
	}

	/**
	 * 根据基础设备得到基础设备描述
	 * 
	 * @param generalAmenity
	 *            ，数据库类型描述，用逗号分割
	 * @return
	 */
	private String getAmenityNameByAmenity(String generalAmenity) {
		// An empty string means no limit. Otherwise each digit 1 to 6 found anywhere adds its
		// label in fixed order, so "3,1," gives "大床房,有停车场". These digits match the row positions
		// of the amenity picker.
		String temp = "";
		if (generalAmenity.equals("")) {
			temp = "不限";
		} else {
			if (generalAmenity.indexOf("1") >= 0) {
				temp = temp + "大床房,";
			}
			if (generalAmenity.indexOf("2") >= 0) {
				temp = temp + "宽带服务,";
			}
			if (generalAmenity.indexOf("3") >= 0) {
				temp = temp + "有停车场,";
			}
			if (generalAmenity.indexOf("4") >= 0) {
				temp = temp + "免费早餐,";
			}
			if (generalAmenity.indexOf("5") >= 0) {
				temp = temp + "健身房,";
			}
			if (generalAmenity.indexOf("6") >= 0) {
				temp = temp + "商务服务,";
			}

			if (temp.endsWith(",")) {
				temp = temp.substring(0, temp.length() - 1);
			}
		}
		return temp;
	}

	private void initUI() {
		m_img_back = (ImageView) findViewById(R.id.hotel_search_advance_activity_img_back);

		m_lin_category = (RelativeLayout) findViewById(R.id.hotel_search_advance_activity_lin_category);
		m_lin_brand = (RelativeLayout) findViewById(R.id.hotel_search_advance_activity_lin_brand);
		m_lin_area = (RelativeLayout) findViewById(R.id.hotel_search_advance_activity_lin_area);
		m_lin_amenity = (RelativeLayout) findViewById(R.id.hotel_search_advance_activity_lin_amenity);

		m_txt_key = (TextView) findViewById(R.id.hotel_search_advance_activity_txt_key);
		m_txt_category = (TextView) findViewById(R.id.hotel_search_advance_activity_txt_category);
		m_txt_brandName = (TextView) findViewById(R.id.hotel_search_advance_activity_txt_brandname);
		m_txt_areaName = (TextView) findViewById(R.id.hotel_search_advance_activity_txt_areaname);
		m_txt_amenity = (TextView) findViewById(R.id.hotel_search_advance_activity_txt_amenity);

		m_btn_ok = (Button) findViewById(R.id.hotel_search_advance_activity_btn_ok);

		m_context = getApplicationContext();
		m_contextActivity = this;

		// The back arrow finishes without setting a result, so the caller gets RESULT_CANCELED and
		// none of the edits here.
		m_img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 确定按钮点击事件
		m_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyword is the one condition with no picker, so it is read from its text
				// view at confirm time instead of in onActivityResult.
				getContent();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				if (!m_key.equals("")) {
					bundle.putString("key", m_key);
				}
				// A category holding "-1" means no limit and is left out. A caller that finds a
				// key missing from the result should treat that condition as unlimited.
				if (m_category.indexOf("-1") < 0) {// 有选择条件
					bundle.putString("category", m_category);
				}
				if (!m_brandId.equals("")) {
					bundle.putString("brandId", m_brandId);
					bundle.putString("brandName", m_brandName);
				}
				// The district, zone and coordinate checks each write the same areaName, so it is
				// sent once if any of them is set.
				if (!m_districtId.equals("")) {
					bundle.putString("districtId", m_districtId);
					bundle.putString("areaName", m_areaName);

				}
				if (!m_zoneId.equals("")) {
					bundle.putString("zoneId", m_zoneId);
					bundle.putString("areaName", m_areaName);
				}
				if (m_lon != -1) {
					bundle.putDouble("lon", m_lon);
					bundle.putString("areaName", m_areaName);
				}
				if (m_lat != -1) {
					bundle.putDouble("lat", m_lat);
					bundle.putString("areaName", m_areaName);
				}
				if (!m_generalAmenity.equals("")) {
					bundle.putString("generalAmenity", m_generalAmenity);
				}
				intent.putExtras(bundle);
				HotelSearchAdvanceActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		// 住宿类型点击事件
		m_lin_category.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The category picker opens without the connectivity check that the brand, area
				// and amenity rows use.
				Intent intent = new Intent(m_context, HotelSearchCategoryActivity.class);
				intent.putExtra("category", m_category);
				startActivityForResult(intent, 1);
			}
		});

		// 品牌信息点击事件
		m_lin_brand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The false and true arguments to GlobalFunc.detectConnectInternet are passed as
				// they stand. When it returns false, no picker opens.
				if (!GlobalFunc.detectConnectInternet(m_contextActivity, false, true)) {
					return;
				}
				Intent intent = new Intent(m_context, HotelSearchBrandActivity.class);
				intent.putExtra("brandId", m_brandId);
				startActivityForResult(intent, 2);
			}
		});

		// 高级选择区域类型
		m_lin_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!GlobalFunc.detectConnectInternet(m_contextActivity, false, true)) {
					return;
				}
				Intent intent = new Intent(m_context, HotelSearchAreaActivity.class);
				intent.putExtra("districtId",m_districtId );
				intent.putExtra("zoneId",m_zoneId );
				intent.putExtra("lon",m_lon );
				intent.putExtra("lat", m_lat);
				intent.putExtra("areaName", m_areaName);
				startActivityForResult(intent, 3);
			}
		});
		// 高级选择基础设施类型
		m_lin_amenity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!GlobalFunc.detectConnectInternet(m_contextActivity, false, true)) {
					return;
				}
				Intent intent = new Intent(m_context, HotelSearchAmenityActivity.class);
				intent.putExtra("generalAmenity",m_generalAmenity);
				startActivityForResult(intent, 4);
			
			}
		});
		
		// The extras are read after every listener is attached, and setContent runs only when
		// extras exist. Without extras, the fields keep their defaults and the views keep their
		// layout text.
		m_bundle = getIntent().getExtras();
		if (m_bundle != null) {
			
			m_key = m_bundle.getString("key");
			m_category = m_bundle.getString("category");
			m_brandId = m_bundle.getString("brandId");
			m_brandName = m_bundle.getString("brandName");
			m_districtId = m_bundle.getString("districtId");
			m_zoneId = m_bundle.getString("zoneId");
			m_lon = m_bundle.getDouble("lon");
			m_lat = m_bundle.getDouble("lat");
			m_areaName = m_bundle.getString("areaName");
			m_generalAmenity = m_bundle.getString("generalAmenity");
			setContent();
		}
	}

	private void setContent()
	{
		m_txt_key.setText(m_key);
		m_txt_category.setText(getCategoryNameByCategory(m_category));
		// An empty brand or area name is shown as "不限", so a picker can clear a condition by
		// returning an empty string.
		if (m_brandName.equals("")) {
			m_txt_brandName.setText("不限");
		}
		else
		{
			m_txt_brandName.setText(m_brandName);
		}
		if (m_areaName.equals("")) {
			m_txt_areaName.setText("不限");
		}
		else
		{
			m_txt_areaName.setText(m_areaName);
		}
		m_txt_amenity.setText(getAmenityNameByAmenity(m_generalAmenity));
	}
	private void getContent()
	{
		m_key = m_txt_key.getText().toString();
	}
}
