/*
 * Builds a hotel search form (city, stay dates, price band and advanced filters) and sends it as
 * extras to HotelListActivity. Each row starts a picker with startActivityForResult under request
 * codes 1 to 4 (city, dates, price, advanced), and onActivityResult copies the returned values
 * into fields or into GlobalVar. GlobalVar holds the chosen city, the dates and the position type
 * shared with other screens. A broadcast receiver registered in initUI and unregistered in
 * onDestroy can also change the dates. On search, getContent turns the field state into numeric
 * parameters, and a city change fetches that city's area list on a worker thread and stores it
 * through GlobalVar.g_appSetting.
 */
package com.syremex.hotelduoduo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.syremex.hotelduoduo.bean.ResultOfCityDetail;
import com.syremex.hotelduoduo.bizlayer.CitysBiz;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.GlobalFunc;
import com.syremex.hotelduoduo.utils.GlobalVar;

import java.util.Calendar;
import java.util.Date;

/**
 * Extends OrmLiteBaseActivity so that getHelper() supplies the DatabaseHelper which CitysBiz uses
 * for city lookups.
 */
public class HotelSearchActivity extends OrmLiteBaseActivity<DatabaseHelper>
{
	/**
	 * Application context, used only as the source for Intent.setClass and new Intent calls; the
	 * activity context below is used for Toasts and the connectivity check.
	 */
	private Context m_context;
	private Context m_contextActivity;
	private Bundle m_bundle;
	private CitysBiz m_citysBiz;
	
	private RelativeLayout m_lin_around;
	private RelativeLayout m_lin_city;
	private RelativeLayout m_lin_checkindate;
	private RelativeLayout m_lin_price;
	private RelativeLayout m_lin_advance;
	private TextView m_txt_city;
	private TextView m_txt_checkindate;
	private TextView m_txt_checkoutdate;
	private TextView m_txt_price;
	private TextView m_txt_advance;
	private ImageView m_img_rightarrow;
	private Button m_btn_submitorder;

	/**
	 * Search parameters; the string filters come from the advanced picker, and the numeric ones
	 * are set only in getContent, right before they are copied into the list screen's extras.
	 */
	private String	m_cityId;
	private String	m_key;
	private String m_category;
	private String	m_brandId;
	private String	m_brandName;
	private String	m_districtId;
	private String	m_zoneId;
	private double	m_lon;
	private double	m_lat;
	private String m_areaName;
	/**
	 * For price and distance, -1 marks a side with no bound, as set in getContent.
	 */
	private int	m_hasNet;
	private int	m_breakfast;
	private int	m_minDistance;
	private int	m_maxDistance;
	private String	m_generalAmenity;
	private int	m_sort;
	private int	m_pageIndex;
	private int	m_pageSize;
	private int m_minPrice;
	private int m_maxPrice;
	
	/**
	 * Counts advanced filters that differ from their cleared value; key, category, brandId,
	 * districtId, zoneId, lon and generalAmenity count, while brandName, lat and areaName do not.
	 */
	private int m_selectCount = 0;
	/**
	 * Holds the price label exactly as the price picker returned it; getContent maps it to bounds
	 * by exact string match.
	 */
	private String m_price; 

	private BroadcastReceiver m_receiver;
	
	Handler loadCityAreaListHandler = new Handler() 
	{
		@Override  
        public void handleMessage(Message msg) 
		{
			// obj holds the city id the list was loaded for and the list.
			String[] cityAreaList = (String[]) msg.obj;
			// For code 1 obj is null, but the what test comes first, so the array is not indexed
			// in that case.
			if(msg.what == 0 && cityAreaList[0].equals(GlobalVar.g_lastCityDetail.CityId))
			{
				// Runs on the UI thread, since the handler is created with the activity. Only code
				// 0 (a non-null list) of the city still chosen is cached. The saved cityId lets
				// onActivityResult skip reloading for the same city, and a failed load (code 1)
				// saves nothing, so the next pick retries.
				GlobalVar.g_appSetting.edit().putString("cityId", cityAreaList[0]).commit();
				GlobalVar.g_appSetting.edit().putString("cityAreaList", cityAreaList[1]).commit();
			}
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_search_activity);
       
        //配置UI界面
        initUI();        
    }
	
	/**
	 * Pairs with registerReceiver in initUI; without this the receiver would stay registered and
	 * keep calling setContent on this destroyed activity's views.
	 */
	protected void onDestroy() 
	{
		//取消广播接收者注册
		unregisterReceiver(m_receiver); 
		super.onDestroy();
	}

    /**
     * Results are told apart by request code, and anything other than RESULT_OK is ignored; a null
     * Intent ends the method early.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	if (requestCode == 1 && resultCode == RESULT_OK)
    	{
			if (data == null) 
			{
				return;
			}

			Bundle extras = data.getExtras();
			if (extras != null)
			{
				// The chosen city is read from GlobalVar.g_lastCityDetail, not from the extras,
				// which are only checked for presence.
				if(GlobalVar.g_lastCityDetail != null && !GlobalVar.g_lastCityDetail.CityId.isEmpty())
				{
					String oldCityName = m_txt_city.getText().toString();
					String newCityName = GlobalVar.g_lastCityDetail.CityName;

					// Filters reset only when the shown name changes, so picking the same city
					// again keeps them; the reset also moves m_lon/m_lat to the new city's centre.
					if(!oldCityName.equals(newCityName))
					{
						clearSearchContent(true);
					}
					// Set after clearSearchContent, which would otherwise put the position type
					// back to 0.
					GlobalVar.g_postionType = 1;

					m_txt_city.setText(GlobalVar.g_lastCityDetail.CityName);
					//缓存行政区和商圈信息
					if(!GlobalVar.g_lastCityDetail.CityId.equals(GlobalVar.g_appSetting.getString("cityId", "")))
					{
						loadCityAreaList();
					}
				}
				else
				{
					Toast.makeText(m_contextActivity, "获取城市信息失败", Toast.LENGTH_LONG).show();
				}
			}
    	}

    	// Dates come back in the same yyyy-MM-dd format the check-in listener sends, and
    	// setContent redraws both date labels.
    	if (requestCode == 2 && resultCode == RESULT_OK)
    	{
			if (data == null) 
			{
				return;
			}

			Bundle extras = data.getExtras();
			if (extras != null)
			{
				GlobalVar.g_checkInDate = GlobalFunc.StringToDate(extras.getString("checkInDate"), "yyyy-MM-dd");
				GlobalVar.g_checkOutDate = GlobalFunc.StringToDate(extras.getString("checkOutDate"), "yyyy-MM-dd");
				setContent();
			}
    	}
		// The label is stored raw; it becomes minPrice/maxPrice only when getContent runs.
		if (requestCode == 3 && resultCode == RESULT_OK)
    	{
			if (data == null) 
			{
				return;
			}

			Bundle extras = data.getExtras();
			if (extras != null)
			{
				m_price = extras.getString("price");
				m_txt_price.setText(m_price);
			}
    	}
		// The advanced picker's result replaces all earlier advanced filters, so every value is
		// rebuilt from the returned extras and m_selectCount is recounted from zero.
		if (requestCode == 4 && resultCode == RESULT_OK)
    	{
			if (data == null) 
			{
				return;
			}

			//清空高级筛选（价格不属于高级筛选，保留）
			String price = m_price;
			clearSearchContent(false);
			m_price = price;

			Bundle extras = data.getExtras();
			if (extras != null && extras.size() > 0)
			{
				if(extras.containsKey("key") && !extras.getString("key").equals("")) 
				{ 
					m_key = extras.getString("key");
					m_selectCount++;
				};
				// Category counts only when it lacks "-1", the value clearSearchContent uses for
				// no category.
				if(extras.containsKey("category") && extras.getString("category").indexOf("-1") < 0) 
				{ 
					m_category = extras.getString("category");
					m_selectCount++;
				};
				if(extras.containsKey("brandId") && !extras.getString("brandId").equals("")) 
				{ 
					m_brandId = extras.getString("brandId");
					m_selectCount++;
				};
				if(extras.containsKey("brandName") && !extras.getString("brandName").equals("")) 
				{ 
					m_brandName = extras.getString("brandName");
				};
				if(extras.containsKey("districtId") && !extras.getString("districtId").equals("")) 
				{ 
					GlobalVar.g_postionType = 2;
					m_districtId = extras.getString("districtId");
					m_selectCount++;
				};
				if(extras.containsKey("zoneId") && !extras.getString("zoneId").equals("")) 
				{ 
					GlobalVar.g_postionType = 2;
					m_zoneId = extras.getString("zoneId");
					m_selectCount++;
				};
				// m_lon was just reset to the city centre, so only a point away from the centre
				// counts; lat is not counted, so a moved point adds one, not two.
				if(extras.containsKey("lon") && extras.getDouble("lon") != m_lon) 
				{ 
					GlobalVar.g_postionType = 2;
					m_lon = extras.getDouble("lon");
					m_selectCount++;
				};
				if(extras.containsKey("lat") &&  extras.getDouble("lat") != m_lat) 
				{ 
					GlobalVar.g_postionType = 2;
					m_lat = extras.getDouble("lat");
				};
				if(extras.containsKey("areaName") && !extras.getString("areaName").equals(""))
				{ 
					m_areaName = extras.getString("areaName");
				};
				if(extras.containsKey("generalAmenity") && !extras.getString("generalAmenity").equals("")) 
				{ 
					m_generalAmenity = extras.getString("generalAmenity");
					m_selectCount++;
				};
				
				// For example, returned key and brandId with nothing else give a count of 2 and
				// the label 设置了2项搜索条件.
				if(m_selectCount > 0)
				{
					m_txt_advance.setText(String.format("设置了%1$s项搜索条件", m_selectCount));
				}
				else
				{
					m_txt_advance.setText("星级/品牌/商圈/设施");
				}
			}
			else
			{
				m_txt_advance.setText("星级/品牌/商圈/设施");
			}
			// The clear icon appears whenever filters are set; tapping the image calls
			// clearSearchContent(true).
			m_img_rightarrow.setBackgroundResource(0);
 	 		if(m_selectCount > 0) 
 			{
 				m_img_rightarrow.setBackgroundResource(R.drawable.ic_search_clear);
 			}
 			else
 			{
 				m_img_rightarrow.setBackgroundResource(R.drawable.right_arrow);
 			}
    	}
    }
	
	/**
	 * Runs on the UI thread during initUI and only when no city is chosen yet; it resolves the
	 * city from the last known GPS location, then loads that city's details.
	 */
	private void setGPS()
	{
		//利用GPS定位获取当前城市
		if(GlobalVar.g_lastCityDetail == null)
		{
			String cityId = m_citysBiz.getCityByCoordinate(GlobalVar.g_gps.getLastKnowLocation().getLongitude(), 
				GlobalVar.g_gps.getLastKnowLocation().getLatitude()).CityId;
			GlobalVar.g_lastCityDetail = m_citysBiz.getCityDetail(cityId);

			if(GlobalVar.g_lastCityDetail == null)
			{
				// An empty ResultOfCityDetail keeps g_lastCityDetail non-null for
				// clearSearchContent, which reads its Lon and Lat right after.
				GlobalVar.g_lastCityDetail = new ResultOfCityDetail();
			}

			m_txt_city.setText(GlobalVar.g_lastCityDetail.CityName);
		}
	}
	
	private void loadCityAreaList()
	{
		// The city id is taken when the load starts and goes to the handler with its list.
		final String cityId = GlobalVar.g_lastCityDetail.CityId;
		new Thread(new Runnable() { 
		    public void run() { 	
		    	
	    		String cityAreaList = m_citysBiz.GetCityAreaString(cityId);
				
				// A null result sends code 1 with no obj, which the handler ignores.
				if(cityAreaList == null)
					loadCityAreaListHandler.sendEmptyMessage(1);
				else
					loadCityAreaListHandler.obtainMessage(0, new String[] { cityId, cityAreaList }).sendToTarget(); 
		    }
		}).start(); 
	}
	/**
	 * Order matters here: CitysBiz and m_txt_city before setGPS, setGPS before clearSearchContent,
	 * and all views looked up before setContent at the end.
	 */
	private void initUI()
	{
		// Default stay runs from now to the same time tomorrow, one night.
		GlobalVar.g_checkInDate = new Date(System.currentTimeMillis());
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(System.currentTimeMillis()));
		cal.add(Calendar.DATE, 1);
		GlobalVar.g_checkOutDate = cal.getTime();
		
		m_context = getApplicationContext();
		m_contextActivity = HotelSearchActivity.this;
		m_bundle = new Bundle();
		// Must exist before setGPS, which queries it and shows the city in m_txt_city.
		m_citysBiz = new CitysBiz(getHelper());
		m_txt_city = (TextView)findViewById(R.id.hotel_search_activity_txt_city);
		//设置定位
		setGPS();
		// After setGPS, which fills the city whose centre this reads. Uses false because the other
		// views are not looked up yet, and updating them here would touch unset fields.
		clearSearchContent(false);
		//获取控件引用
		m_lin_around= (RelativeLayout)findViewById(R.id.hotel_search_activity_lin_around);
		m_lin_city = (RelativeLayout)findViewById(R.id.hotel_search_activity_lin_city);
		m_lin_checkindate = (RelativeLayout)findViewById(R.id.hotel_search_activity_lin_checkindate);
		m_lin_price = (RelativeLayout)findViewById(R.id.hotel_search_activity_lin_price);
		m_lin_advance = (RelativeLayout)findViewById(R.id.hotel_search_activity_lin_advance);
		m_txt_checkindate = (TextView)findViewById(R.id.hotel_search_activity_txt_checkindate);
		m_txt_checkoutdate = (TextView)findViewById(R.id.hotel_search_activity_txt_checkoutdate);
		m_txt_price = (TextView)findViewById(R.id.hotel_search_activity_txt_price);
		m_txt_advance = (TextView)findViewById(R.id.hotel_search_activity_txt_advance);
		m_img_rightarrow = (ImageView)findViewById(R.id.hotel_search_activity_img_rightarrow);
		m_btn_submitorder = (Button)findViewById(R.id.hotel_search_activity_btn_submitorder);
		
		//添加监听器
		m_lin_city.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(); 
 	        	intent.setClass(m_context, CityListActivity.class); 
 	        	startActivityForResult(intent, 1);
			}	
		});
		
		// Shows the city again, also covering a city chosen before this screen opened, for which
		// setGPS did nothing.
		if(GlobalVar.g_lastCityDetail != null)
		{
			m_txt_city.setText(GlobalVar.g_lastCityDetail.CityName);
		}
		
		// Opens the map in gps mode; no result is expected back.
		m_lin_around.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Each listener returns early when isFastDoubleClick reports true, so a quick
				// second tap does not start the target screen twice.
				if (GlobalFunc.isFastDoubleClick())
         		{
             		return;
         		}

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("type", "gps");
				intent.putExtras(bundle);
				intent.setClass(m_context, HotelMapActivity.class);
				startActivity(intent);

			}	
		});
		
		m_lin_checkindate.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{		
				if (GlobalFunc.isFastDoubleClick())
         		{
             		return;
         		}
				
				Intent intent = new Intent(HotelSearchActivity.this, StatesCalendar.class);
				Bundle bundle = new Bundle();
 	        	bundle.putString("begindate", GlobalFunc.DateToString(GlobalVar.g_checkInDate, "yyyy-MM-dd"));
 	        	bundle.putString("enddate", GlobalFunc.DateToString(GlobalVar.g_checkOutDate, "yyyy-MM-dd"));
 	        	intent.putExtras(bundle);
 	        	startActivityForResult(intent, 2);
			}	
		});

		//注册广播接收者
		m_receiver = new BroadcastReceiver() 
        {
            public void onReceive(Context context, Intent data)
            {
            	try
				{
					Bundle extras = data.getExtras();
					if (extras != null)
					{
						GlobalVar.g_checkInDate = GlobalFunc.StringToDate(extras.getString("checkInDate"), "yyyy-MM-dd");
						GlobalVar.g_checkOutDate = GlobalFunc.StringToDate(extras.getString("checkOutDate"), "yyyy-MM-dd");
						setContent();
					}
				}
            	catch (Exception e)
				{
					e.printStackTrace();
				}
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.syremex.hotelduoduo.HotelSearchActivity");
        registerReceiver(m_receiver, intentFilter);
        
		m_lin_price.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (GlobalFunc.isFastDoubleClick())
         		{
             		return;
         		}

				// The current price label is passed so the picker receives the current choice.
				Intent intent = new Intent(m_context, HotelSearchPriceActivity.class);
 	        	Bundle bundle = new Bundle();
 	        	bundle.putString("price", m_price);
 	        	intent.putExtras(bundle);
 	        	startActivityForResult(intent, 3);
			}	
		});
		
		m_lin_advance.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (GlobalFunc.isFastDoubleClick())
         		{
             		return;
         		}

				// The current filters go to the advanced screen, and its result under code 4
				// replaces them as a whole.
				Intent intent = new Intent(m_context, HotelSearchAdvanceActivity.class);
				intent.putExtra("key", m_key);
				intent.putExtra("category", m_category);
				intent.putExtra("brandId", m_brandId);
				intent.putExtra("generalAmenity", m_generalAmenity);
				intent.putExtra("brandName", m_brandName);
				intent.putExtra("districtId", m_districtId);
				intent.putExtra("zoneId", m_zoneId);
				intent.putExtra("lon", m_lon);
				intent.putExtra("lat", m_lat);
				intent.putExtra("areaName", m_areaName);
	        	startActivityForResult(intent, 4);
			}	
		});

		// clearSearchContent has just zeroed the count, so at start this shows the right arrow.
		m_img_rightarrow.setBackgroundResource(0);
 		if(m_selectCount > 0) 
		{
			m_img_rightarrow.setBackgroundResource(R.drawable.ic_search_clear);
		}
		else
		{
			m_img_rightarrow.setBackgroundResource(R.drawable.right_arrow);
		}

		m_img_rightarrow.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (GlobalFunc.isFastDoubleClick())
         		{
             		return;
         		}

				clearSearchContent(true);	
			}	
		});

		// getContent runs before the connectivity check so that the numeric parameters match the
		// current fields.
		m_btn_submitorder.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
                //防止连续点击
                if (GlobalFunc.isFastDoubleClick())
				{
					return;
				}

				//获取内容
				getContent();
				if (GlobalFunc.detectConnectInternet(m_contextActivity, false, true))
				{
					//判断城市信息是否存在
					if(GlobalVar.g_lastCityDetail != null && !GlobalVar.g_lastCityDetail.CityId.isEmpty())
					{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("category", m_category);
						bundle.putString("brandId", m_brandId);
						bundle.putString("cityId", m_cityId);
						bundle.putString("districtId", m_districtId);
						bundle.putString("zoneId", m_zoneId);
						bundle.putDouble("lon", m_lon);
						bundle.putDouble("lat", m_lat);
						bundle.putString("areaName", m_areaName);
						bundle.putInt("hasNet", m_hasNet);
						bundle.putInt("breakfast", m_breakfast);
						bundle.putInt("minDistance", m_minDistance);
						bundle.putInt("maxDistance", m_maxDistance);
						bundle.putInt("minPrice", m_minPrice);
						bundle.putInt("maxPrice", m_maxPrice);
						bundle.putInt("sort", m_sort);
						bundle.putString("generalAmenity", m_generalAmenity);
						bundle.putString("key", m_key);
						bundle.putInt("pageIndex", m_pageIndex);
						bundle.putInt("pageSize", m_pageSize);

						intent.putExtras(bundle);
						intent.setClass(m_context, HotelListActivity.class);
						intent.putExtra("action", "search");
						intent.putExtra("entity", m_bundle);
						startActivity(intent);
					}
					else
					{
						Toast.makeText(m_contextActivity, "请选择城市", Toast.LENGTH_LONG).show();
					}
				}
			}	
		});
		
		setContent();
	}
	
	//清空高级搜索项
	private void clearSearchContent(boolean updateUI)
	{
		//定位方式GPS或城市
		GlobalVar.g_postionType = 0;
		m_selectCount = 0;
		
		m_key = "";
		m_category = "-1";
		m_brandId = "";
		m_brandName = "不限";
		m_generalAmenity = "";
		m_districtId = "";
		m_zoneId = "";
		m_lon = GlobalVar.g_lastCityDetail.Lon;
		m_lat = GlobalVar.g_lastCityDetail.Lat;
		m_areaName = "不限";
		m_price = "不限";
		
		// initUI passes false because the views it would touch are not looked up yet.
		if(updateUI)
		{
			m_txt_advance.setText("星级/品牌/商圈/设施");
			m_txt_price.setText(m_price);

			m_img_rightarrow.setBackgroundResource(0);
 	 		// The count was just set to 0, so this always shows the right arrow.
 	 		if(m_selectCount > 0) 
 			{
 				m_img_rightarrow.setBackgroundResource(R.drawable.ic_search_clear);
 			}
 			else
 			{
 				m_img_rightarrow.setBackgroundResource(R.drawable.right_arrow);
 			}
		}
	}
	
	//显示入住日期、星期和入住晚数
	private void setContent()
	{	
		// The weekday comes from the check-in date's DAY_OF_WEEK, and the night count comes from
		// GlobalFunc.getBetweenDays on the two global dates.
		Calendar cal = Calendar.getInstance();
		cal.setTime(GlobalVar.g_checkInDate);
		m_txt_checkindate.setText(GlobalFunc.DateToString(GlobalVar.g_checkInDate, "MM月dd日"));
		int days = GlobalFunc.getBetweenDays(GlobalVar.g_checkInDate, GlobalVar.g_checkOutDate);
		m_txt_checkoutdate.setText(String.format("%1$s，共%2$s晚", GlobalFunc.getWeekName(cal.get(Calendar.DAY_OF_WEEK)), Integer.toString(days)));
	}
	
	//获取内容
	private void getContent()
	{	
		// The city id is empty when no city is chosen.
		m_cityId = GlobalVar.g_lastCityDetail != null ? GlobalVar.g_lastCityDetail.CityId : "";
    	m_hasNet = -1;
    	m_breakfast = 0;
    	m_minDistance = -1;
    	// With no district or zone chosen, the search is capped at distance 10 around m_lon/m_lat;
    	// a chosen area removes the cap with -1.
    	if(m_districtId.equals("") && m_zoneId.equals(""))
    	{
    		m_maxDistance = 10;
    	}
		else
		{
			m_maxDistance = -1;
		}
    	
    	// Each label maps to a band; for example 150-300元 gives 150 and 300, and 150元以下 gives -1
    	// and 150. A label matching none leaves the previous bounds in place.
    	if(m_price.equals("不限"))
    	{
    		m_minPrice = -1;
     	    m_maxPrice = -1;
    	}
    	else if(m_price.equals("150元以下"))
    	{
    		m_minPrice = -1;
     	    m_maxPrice = 150;
    	}
    	else if(m_price.equals("150-300元"))
    	{
    		m_minPrice = 150;
     	    m_maxPrice = 300;
    	}
    	else if(m_price.equals("300-600元"))
    	{
    		m_minPrice = 300;
     	    m_maxPrice = 600;
    	}
    	else if(m_price.equals("600以上"))
    	{
    		m_minPrice = 600;
     	    m_maxPrice = -1;
    	}
    	
     	// Every search starts at page 1 with 10 results per page and sort mode 1.
     	m_sort = 1;
     	m_pageIndex = 1;
     	m_pageSize = 10;
	}
}
