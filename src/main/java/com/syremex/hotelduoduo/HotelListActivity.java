/*
 * Shows a paged, sortable list of hotels that match a query built from the starting intent or from
 * defaults. loadData fetches page 1 on a worker thread, and hotelListHandler sorts it and binds a
 * new adapter. Each footer tap runs loadHotelList, and loadHotelListHandler adds the returned page
 * to the list and re-sorts it on the UI thread. m_pageIndex, m_loading and m_maxCount hold the
 * paging state that these share with the scroll listener, which removes the footer and shows the
 * end toast. Distance and score sorts reorder the loaded rows locally, while a price sort, a new
 * city, new dates or a confirmed voice keyword restart from page 1; a broadcast updates the price
 * and room state of the hotel last opened.
 */
package com.syremex.hotelduoduo;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.syremex.hotelduoduo.bean.ResultOfHotel;
import com.syremex.hotelduoduo.bizlayer.HotelsBiz;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.ExitApplication;
import com.syremex.hotelduoduo.utils.GlobalFunc;
import com.syremex.hotelduoduo.utils.GlobalVar;
import com.syremex.hotelduoduo.utils.cache.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HotelListActivity extends OrmLiteBaseActivity<DatabaseHelper> implements RecognizerDialogListener {
	
	/**
	 * Source of every fetch; getHotelList is called only from the worker threads started by
	 * loadData and loadHotelList.
	 */
	private HotelsBiz m_hotelBiz;
	/**
	 * Rows currently shown. A reload replaces the whole list, each later page grows it, and
	 * sorting works in place. It stays null until the first reload succeeds, which is why the sort
	 * paths and the receiver check it.
	 */
	private List<ResultOfHotel> m_hotels;
	private HotelsAdapter m_adapter;	
	
	private ImageView m_img_voice;
	private ImageView m_img_map;
	
	//入住日期
	private RelativeLayout m_lin_checkindate;
	private TextView m_txt_checkindate;
	
	//请求数据信息
    private String m_category;
    /**
     * Together with m_category above and the fields below through m_key, this forms the query sent
     * with every fetch. After initUI, only the city result changes m_cityId, only the price button
     * reloads with a new m_sort, and only the search dialog changes m_key.
     */
    private String m_brandId;
    private String m_cityId;
    private String m_districtId;
    private String m_zoneId;
    /**
     * Start from the last GPS fix, or from the extras for a search start.
     */
    private double m_lon;
    private double m_lat;
    private String m_areaName;
    private int m_hasNet;
    private int m_breakfast;
    private int m_minDistance;
	private int m_maxDistance;
	private int m_minPrice;
	private int m_maxPrice;
	private int m_sort;
	private String m_generalAmenity;
	private String m_key;
	
	//等待数据显示 
	private ProgressBar m_pgb_waiting1;
	private TextView m_txt_waiting1;
	private ProgressBar m_pgb_waiting2;
	private TextView m_txt_waiting2;	
	
	//UI控件
	private TextView m_txt_city;
	private ListView m_hotel_list_activity_lv_hotels;
	private ImageView m_img_distance_sort;
	private ImageView m_img_price_sort;
	private ImageView m_img_commentgood_sort;
	private Button m_btn_distance_sort;
	private Button m_btn_price_sort;
	private Button m_btn_commentgood_sort;
	
	private View m_list_more_page_item;
	
	private BroadcastReceiver m_receiver;
	
	/**
	 * True from the moment a next-page fetch starts until loadHotelListHandler handles its reply.
	 * The footer tap ignores taps while it is set, so at most one page request is out at a time.
	 */
	private boolean m_loading = false;
	/**
	 * Rows per page. bindHotelList also uses it as the bound that decides the first page is the
	 * only one.
	 */
	private int m_pageSize = 10;
	/**
	 * Page last asked for. loadData resets it to 1, loadHotelList raises it before each fetch, and
	 * the page handler drops replies for any other page.
	 */
	private int m_pageIndex = 1;
	/**
	 * Paging state. It is 1000 while more pages may follow, -1 once the last page or a failed page
	 * has arrived, and -2 once the footer is gone for good. The scroll listener turns -1 into -2
	 * and shows a toast as it does.
	 */
	private int m_maxCount = 1000;
	private int m_lastIndex = 1;
	/**
	 * Directions for the three local sorts: 0 off, 1 ascending, 2 descending. Distance starts at
	 * 1, so a first page is ordered nearest first.
	 */
	private int m_distance_sort = 1;
	private int m_price_sort = 0;
	private int m_CommentGood_sort = 0;
	/**
	 * Nights between the global check-in and check-out dates, set by setContent for the date line.
	 */
	private int m_days;
	//选中下标
	private int m_position = -1;
	
	/**
	 * Application context, used for the adapter, the intents and the toasts; m_contextActivity is
	 * the activity itself and is what the network check gets.
	 */
	private Context m_context;
	private Context m_contextActivity;
	/**
	 * Replaced by the intent extras in initUI, so it may be null from then on.
	 */
	private Bundle m_bundle = new Bundle();
	
	/**
	 * Created on the main thread as a field, so handleMessage runs on the UI thread. what 0 means
	 * a page came in obj; any other value ends paging. arg1 is the page asked for: one asked for
	 * before a reload (sort, dates, keyword) is dropped, as the reload replaced the list.
	 */
	Handler loadHotelListHandler = new Handler(){

		// The unchecked cast relies on loadHotelList putting only a List<ResultOfHotel> in obj
		// when what is 0.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg){
			if(msg.arg1 != m_pageIndex){
				// Asked for before a reload: the reload's first page stands alone.
			}else if(msg.what == 0){
				// The whole list is re-sorted after the append, so rows from the new page mix in
				// with earlier rows under the current sort instead of staying at the bottom.
				m_hotels.addAll((List<ResultOfHotel>) msg.obj);
				//酒店集合根据当前对照数据排序
				sortHotelList();
				// PageCount is read from whichever record now sorts first. Example: with PageCount
				// 3, page 3 gives 3 <= 3, so the footer goes and m_maxCount becomes -1; the scroll
				// listener then shows the end toast once.
				if(m_hotels.get(0).PageCount <= m_pageIndex){
					m_hotel_list_activity_lv_hotels.removeFooterView(m_list_more_page_item);
					m_maxCount = -1;
				}				
				m_txt_waiting2.setVisibility(View.VISIBLE);
				// Example text for page 2 of 3: 点击加载更多(2/3页).. The text is shown again after
				// loadHotelList hid it for the duration of the fetch.
				m_txt_waiting2.setText(String.format("点击加载更多(%1$s/%2$s页).." , Integer.toString(m_pageIndex) , Integer.toString(m_hotels.get(0).PageCount)));
			}else{
				// A failed or empty page ends paging the same way as the last page does.
				m_hotel_list_activity_lv_hotels.removeFooterView(m_list_more_page_item);
				m_maxCount = -1;
			}
			// Cleared in every branch, including the dropped one, so the footer accepts a tap
			// again.
			m_loading = false;
			m_pgb_waiting2.setVisibility(View.GONE);
			m_adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Result of a full reload from loadData. 0 sorts the first page, in obj, and binds it; any
	 * other value keeps the list hidden and shows the no-result text.
	 */
	Handler hotelListHandler = new Handler(){
		// The unchecked cast relies on loadData putting only a List<ResultOfHotel> in obj when
		// what is 0.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg){
			if(msg.what == 0){
				m_hotels = (List<ResultOfHotel>) msg.obj;
				//酒店集合根据当前对照数据排序
				sortHotelList();
				//绑定取到的酒店集合
				bindHotelList();
				m_hotel_list_activity_lv_hotels.setVisibility(View.VISIBLE);				
				m_txt_waiting1.setVisibility(View.GONE);
				// m_pageIndex is 1 here because loadData reset it, so the footer reads page 1 of
				// PageCount.
				m_txt_waiting2.setText(String.format("点击加载更多(%1$s/%2$s页).." , Integer.toString(m_pageIndex) , Integer.toString(m_hotels.get(0).PageCount)));
			}else{
				m_txt_waiting1.setText("非常抱歉，没有为您找到合适的酒店！");								
			}
			// Hidden in both branches; on failure the no-result text stays in its place.
			m_pgb_waiting1.setVisibility(View.GONE);
		}
	};
	
	private void bindHotelList(){
		// The new adapter wraps the same list object as m_hotels, so later addAll calls and sorts
		// show after notifyDataSetChanged. A reload's handler replaces m_hotels with a new list just
		// before this, and the old adapter stays until this rebinds.
		// 重新加载从第1页开始，恢复"加载更多"
		if(m_hotel_list_activity_lv_hotels.getFooterViewsCount() == 0){
			m_hotel_list_activity_lv_hotels.addFooterView(m_list_more_page_item);
		}
		// Resets paging so that the fetch and the scroll listener treat more pages as possible
		// again.
		m_maxCount = 1000;
		m_adapter = new HotelsAdapter(m_context,m_hotels);
		m_hotel_list_activity_lv_hotels.setAdapter(m_adapter);	
		//判断是否最后一页
		if(m_hotels.get(0).RecordCount <= m_pageSize){
			m_hotel_list_activity_lv_hotels.removeFooterView(m_list_more_page_item);
			m_maxCount = -2;
		}		
		m_adapter.notifyDataSetChanged();
	}
	
	private void loadHotelList(){
		m_loading = true;
		// Raised before the thread starts, so the number that loadHotelListHandler compares with
		// arg1 matches this request.
		m_pageIndex = m_pageIndex + 1;
		m_pgb_waiting2.setVisibility(View.VISIBLE);
		m_txt_waiting2.setVisibility(View.GONE);
		// The page comes back with its index to loadHotelListHandler, which adds it to m_hotels and
		// sorts on the UI thread.
		final int pageIndex = m_pageIndex;
		new Thread(new Runnable() {
			public void run() {
				// The fetch runs only while m_maxCount is not -1.
				if(m_maxCount != -1){
					List<ResultOfHotel> resultHotels = m_hotelBiz.getHotelList(m_category, m_brandId, m_cityId, m_districtId, m_zoneId, 
								m_lon, m_lat, m_hasNet, m_breakfast, m_minDistance, m_maxDistance, m_minPrice,
								m_maxPrice, m_sort, m_generalAmenity, m_key, pageIndex, m_pageSize);
					// A page counts only when it is non-null, non-empty and its first record's
					// Result is "0". Anything else is sent as what 1, which ends paging.
					if (resultHotels != null && resultHotels.size() > 0 && resultHotels.get(0).Result.equals("0")){	
						// arg1 carries the page number so the handler can tell that a reply is
						// stale.
						loadHotelListHandler.obtainMessage(0, pageIndex, 0, resultHotels).sendToTarget();
					}else{
						loadHotelListHandler.obtainMessage(1, pageIndex, 0).sendToTarget();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Runs up to three stable sorts, in the order distance, price, score, each only when its
	 * direction field is non-zero. Every sort button zeroes the other two fields, and only
	 * distance starts non-zero, so exactly one of these sorts takes effect. Callers notify the
	 * adapter afterwards.
	 */
	public void sortHotelList(){
		//酒店集合根据当前对照数据排序
		if(m_distance_sort > 0 && m_hotels != null && !m_hotels.isEmpty()){
			Collections.sort(m_hotels, new Comparator<ResultOfHotel>(){
				public int compare(ResultOfHotel object1,ResultOfHotel object2){
					// Distances are scaled by 1000 and the difference is truncated to int, so
					// values closer than 0.001 compare equal and keep their order: 1.2345 against
					// 1.2341 gives (int)0.4 = 0.
					return m_distance_sort == 1 ? (int)(object1.Distance * 1000 - object2.Distance * 1000) : (int)(object2.Distance * 1000 - object1.Distance * 1000);
	            }
			});
		}
		if(m_price_sort > 0 && m_hotels != null && !m_hotels.isEmpty()){
			Collections.sort(m_hotels, new Comparator<ResultOfHotel>(){
	            @Override
	            public int compare(ResultOfHotel object1,ResultOfHotel object2){
					// The price difference is truncated to int, so prices less than 1 apart tie:
					// 100.5 against 99.9 gives (int)0.6 = 0.
					return m_price_sort == 1 ? (int)(object1.Price - object2.Price) : (int)(object2.Price - object1.Price);
	            }
			});
		}
		if(m_CommentGood_sort > 0 && m_hotels != null && !m_hotels.isEmpty()){
			Collections.sort(m_hotels, new Comparator<ResultOfHotel>(){
	            @Override
	            public int compare(ResultOfHotel object1,ResultOfHotel object2){
					// Double.compare orders scores exactly; 1 sorts ascending and 2 sorts
					// descending.
					return m_CommentGood_sort == 1 ? Double.compare(object1.CommentGood, object2.CommentGood) : Double.compare(object2.CommentGood, object1.CommentGood);
	            }
			});
		}
	}
	
	/**
	 * Built once in initUI with the app id resource; showIatDialog configures it and shows it for
	 * each session.
	 */
	private RecognizerDialog iatDialog;
	/** The text recognised in the current voice session, gathered over its onResults calls. */
	private StringBuilder m_voiceText = new StringBuilder();
	public void showIatDialog() {		
		// Cleared for each session so that text from an earlier session is not offered again.
		m_voiceText.setLength(0);
		iatDialog.setEngine("sms", null, null);
		// This activity receives the session's onResults and onEnd calls.
		iatDialog.setListener(this);
		iatDialog.setSampleRate(SpeechConfig.RATE.rate8k);
		iatDialog.show();
	}
	private void showSMSDialog(String value) {
		AlertDialog.Builder smsDialog = new AlertDialog.Builder(this);
	    final View viewDia  = LayoutInflater.from(this).inflate(R.layout.sms_dialog, null);
	    EditText ed_txt_value = (EditText) viewDia.findViewById(R.id.sms_dialog_ed_value);
	    ed_txt_value.setText(value);
	    smsDialog.setIcon(R.drawable.ic_action_search);
	    smsDialog.setTitle("搜索内容");
	    smsDialog.setView(viewDia);
	    smsDialog.setPositiveButton("搜  索",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	// The field is read when the button is pressed, so the user's edits to the
                    	// recognised text are what gets searched.
                    	EditText edtxt = (EditText) viewDia.findViewById(R.id.sms_dialog_ed_value);
                    	m_key = edtxt.getText().toString();
                    	// Reloads from page 1 with the new keyword; the other query fields and the
                    	// sort keep their values.
                    	loadData();
                    }
	    });
	    smsDialog.setNegativeButton("取  消",
                new DialogInterface.OnClickListener() {
                    // Cancel leaves m_key and the list unchanged.
                    public void onClick(DialogInterface dialog, int which) {
                    }
        });
	    smsDialog.create().show();
	}
	/**
	 * Takes a distance in kilometres (the thresholds treat 0.1 as 100m) and adds a prefix chosen
	 * by position type: 1 gives the current city's name, 2 gives m_areaName, and any other value
	 * gives 距我.
	 */
	public String distance2DistanceText(double distance) {
		String s = "";
		String positionName = "";
		if(GlobalVar.g_postionType == 1){
			positionName = "距" + GlobalVar.g_lastCityDetail.CityName;
		}else if(GlobalVar.g_postionType == 2){
			positionName = "距" + m_areaName;
		}else{
			positionName = "距我";
		}
		// Examples: 25 gives >20km, 0.05 gives <100m, and exactly 20 falls through to the last
		// branch as 20.0km.
		if (distance > 20) {
			s = positionName + ">20km";
		}else if (distance < 0.1) {
			s = positionName + "<100m" ;
		}else if (distance >= 0.1 && distance < 1) {
			// Floored, not rounded: 0.4567 gives 456m.
			int meter = (int)Math.floor(distance * 1000);
			s = positionName + meter + "m";
		}else{
			// Rounded half-up to one decimal: 3.25, which is exact in binary, becomes 3.3km, while
			// 1.04 becomes 1.0km.
			BigDecimal bd = new BigDecimal(distance);
			bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
			double scale = bd.doubleValue();
			s = positionName + scale + "km";
		}
		return s;
	}	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_list_activity);
        
        //注册到退出管理
        ExitApplication.getInstance().addActivity(this);
        
        // Must exist before loadData's worker thread calls it.
        m_hotelBiz = new HotelsBiz();
        
        //初始化控件
        initUI();
        
        //显示页面信息
        setContent();
        
        // Runs after initUI has found the views it hides and shows, and after the query fields
        // were set from the intent or from defaults.
        loadData();        
    }
	
    @Override
    protected void onDestroy()
    {
        // Pairs with the registerReceiver call in initUI.
        unregisterReceiver(m_receiver);
        if(m_adapter != null){
        	// Only the current adapter's loader is cleared; each bindHotelList call makes a new
        	// adapter with its own loader.
        	ImageLoader imageLoader = m_adapter.getImageLoader();
        	if(imageLoader != null){
        		imageLoader.clearCache(false);
        	}
        }

        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras;
        // For request 1, the new city is read from GlobalVar.g_lastCityDetail rather than from the
        // extras, which are only checked for presence; the city label and the query city change,
        // and the list reloads.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            extras = data.getExtras();
            if (extras != null) {
            	m_txt_city.setText(GlobalVar.g_lastCityDetail.CityName);
            	m_cityId = GlobalVar.g_lastCityDetail.CityId;
            	loadData();
            }
        }
        // Request 2 comes from the calendar opened by the date row. The dates come back as
        // yyyy-MM-dd strings and are stored globally, where other screens can read them.
        if (requestCode == 2 && resultCode == RESULT_OK) {
        	if (data != null) {
                extras = data.getExtras();
                if (extras != null) {
                	GlobalVar.g_checkInDate = GlobalFunc.StringToDate(extras.getString("checkInDate"),"yyyy-MM-dd");
                	GlobalVar.g_checkOutDate = GlobalFunc.StringToDate(extras.getString("checkOutDate"),"yyyy-MM-dd");
                	// setContent redraws the date line and the night count before the reload
                	// starts.
                	setContent();
                	loadData();
                }
            }
        }
    }
    
    private void initUI(){
     	iatDialog = new RecognizerDialog(this, "appid=" + getString(R.string.app_id));
        m_img_voice = (ImageView) findViewById(R.id.hotel_list_activity_img_voice);
        m_img_voice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	showIatDialog();                
            }
        });
        
        m_img_map = (ImageView) findViewById(R.id.hotel_list_activity_img_map);
        m_img_map.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent();
    			Bundle bundle = new Bundle();		
    			bundle.putString("type", "list");
    			intent.putExtras(bundle);				
    			intent.setClass(m_context, HotelMapActivity.class);
    			startActivity(intent);           
            }
        });
 
        // A first value only; both branches of the intent check below set m_lon and m_lat again.
        m_lon = GlobalVar.g_gps.getLastKnowLocation().getLongitude();
        m_lat = GlobalVar.g_gps.getLastKnowLocation().getLatitude();
        //显示当前城市名称
        m_txt_city = (TextView) findViewById(R.id.hotel_list_activity_txt_city);
        if(GlobalVar.g_lastCityDetail != null){
        	m_txt_city.setText(GlobalVar.g_lastCityDetail.CityName);
        }
        
        //显示入住/离开时间
        m_lin_checkindate = (RelativeLayout)findViewById(R.id.hotel_list_activity_lin_checkindate);
        m_txt_checkindate = (TextView) findViewById(R.id.hotel_list_activity_txt_checkindate);
        m_lin_checkindate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The calendar opens only when the network check passes.
            	if (GlobalFunc.detectConnectInternet(m_contextActivity, false, true) == true) { 
		        	Intent intent = new Intent(HotelListActivity.this,StatesCalendar.class); 
					Bundle bundle = new Bundle();
					//通过Bundle传入默认选择日期
					bundle.putString("begindate", GlobalFunc.DateToString(GlobalVar.g_checkInDate,"yyyy-MM-dd"));
					// The current global dates go in as the calendar's preselected range, and its
					// answer comes back under request code 2.
					bundle.putString("enddate", GlobalFunc.DateToString(GlobalVar.g_checkOutDate,"yyyy-MM-dd"));
					intent.putExtras(bundle);
					startActivityForResult(intent,2);
            	}
            }
        });
        
        //显示等待数据
        m_pgb_waiting1 = (ProgressBar)findViewById(R.id.hotel_list_activity_pgb_waiting);
        m_txt_waiting1=(TextView)findViewById(R.id.hotel_list_activity_txt_waiting);
        
        //显示酒店信息列表
        m_hotel_list_activity_lv_hotels = (ListView)findViewById(R.id.hotel_list_activity_lv_hotels);
        m_hotel_list_activity_lv_hotels.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
            	// Fast repeated taps are ignored, so one tap opens one detail screen.
            	if(!GlobalFunc.isFastDoubleClick()) {
                	// Kept so the broadcast receiver can update this hotel's price and room state.
                	// The position indexes m_hotels directly because the list has no header views.
                	m_position = position;
    				ResultOfHotel hotel = m_hotels.get(position);
    				Intent intent = new Intent(m_context,HotelDetailActivity.class);
    				intent.putExtra("action", "view");				
    				intent.putExtra("entity", hotel);				
    				startActivity(intent);
            	}
            }
        });          
        
        //排序
        m_img_distance_sort = (ImageView) findViewById(R.id.hotel_list_activity_img_distancesort);
        m_img_price_sort = (ImageView) findViewById(R.id.hotel_list_activity_img_pricesort);
        m_img_commentgood_sort = (ImageView) findViewById(R.id.hotel_list_activity_img_commentgoodsort);
        m_btn_distance_sort = (Button) findViewById(R.id.hotel_list_activity_btn_distancesort);
        m_btn_distance_sort.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// m_sort 1 is kept for later fetches only; this button re-sorts the loaded rows
            	// locally and does not reload.
            	m_sort = 1;
            	m_price_sort = 0;
            	m_CommentGood_sort = 0; 
            	// Toggles 0 to 1, 1 to 2 and 2 to 1, so the first tap after another sort gives
            	// ascending order.
            	m_distance_sort = (m_distance_sort == 0 ? 1 : m_distance_sort == 1 ? 2 : 1);
            	m_btn_distance_sort.setBackgroundResource(R.drawable.bottom_selected_bg);
            	switch(m_distance_sort){
            		case 0:
            			m_img_distance_sort.setBackgroundResource(R.drawable.sort_down);
            			break;
            		case 1:
            			m_img_distance_sort.setBackgroundResource(R.drawable.sort_up);
            			break;
            		case 2:
            			m_img_distance_sort.setBackgroundResource(R.drawable.sort_down_selected);
            			break;
            	}
            	m_btn_price_sort.setBackgroundResource(R.drawable.bottom_default_bg);
            	m_img_price_sort.setBackgroundResource(R.drawable.sort_down);
            	m_btn_commentgood_sort.setBackgroundResource(R.drawable.bottom_default_bg);
            	m_img_commentgood_sort.setBackgroundResource(R.drawable.sort_down);
            	sortHotelList();
                // Skipped before anything has loaded, while m_hotels is still null.
                if(m_hotels != null && !m_hotels.isEmpty()){
                	m_adapter.notifyDataSetChanged();
                }
            }
        });
        m_btn_price_sort = (Button) findViewById(R.id.hotel_list_activity_btn_pricesort);
        m_btn_price_sort.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	m_distance_sort = 0;
            	m_CommentGood_sort = 0;
            	// Same toggle as distance: the first tap gives ascending order, and later taps
            	// alternate.
            	m_price_sort = (m_price_sort == 0 ? 1 : m_price_sort == 1 ? 2 : 1);
            	m_btn_price_sort.setBackgroundResource(R.drawable.bottom_selected_bg);
            	switch(m_price_sort){
            		case 0:
            			m_img_price_sort.setBackgroundResource(R.drawable.sort_down);
            			break;
            		case 1:
            			m_img_price_sort.setBackgroundResource(R.drawable.sort_up);
            			break;
            		case 2:
            			m_img_price_sort.setBackgroundResource(R.drawable.sort_down_selected);
            			break;
            	}
            	m_btn_distance_sort.setBackgroundResource(R.drawable.bottom_default_bg);
            	m_img_distance_sort.setBackgroundResource(R.drawable.sort_down);
            	m_btn_commentgood_sort.setBackgroundResource(R.drawable.bottom_default_bg);
            	m_img_commentgood_sort.setBackgroundResource(R.drawable.sort_down);
            	// Price order is also requested from the server, 3 for ascending and 4 for
            	// descending, followed by a full reload; hotelListHandler then applies the same
            	// local sort to the new first page.
            	m_sort = (m_price_sort == 1 ? 3 : m_price_sort == 2 ? 4 : 3);
            	loadData();
            }
        });
        m_btn_commentgood_sort = (Button) findViewById(R.id.hotel_list_activity_btn_commentgoodsort);
        m_btn_commentgood_sort.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	m_sort = 1;
            	m_distance_sort = 0;
            	m_price_sort = 0;
            	// Toggles 0 or 1 to 2 and 2 to 1, so the first tap gives highest scores first.
            	m_CommentGood_sort = (m_CommentGood_sort == 0 || m_CommentGood_sort == 1 ? 2 : 1);
            	m_btn_commentgood_sort.setBackgroundResource(R.drawable.bottom_selected_bg);
            	switch(m_CommentGood_sort){
					case 0:
						m_img_commentgood_sort.setBackgroundResource(R.drawable.sort_down);
						break;
					case 1:
						m_img_commentgood_sort.setBackgroundResource(R.drawable.sort_up);
						break;
					case 2:
						m_img_commentgood_sort.setBackgroundResource(R.drawable.sort_down_selected);
						break;
            	}
            	m_btn_distance_sort.setBackgroundResource(R.drawable.bottom_default_bg);
            	m_img_distance_sort.setBackgroundResource(R.drawable.sort_down);
            	m_btn_price_sort.setBackgroundResource(R.drawable.bottom_default_bg);
            	m_img_price_sort.setBackgroundResource(R.drawable.sort_down);
            	sortHotelList();
                if(m_hotels != null && !m_hotels.isEmpty()){
                	m_adapter.notifyDataSetChanged();
                }
            }
        });
        
        m_receiver=new BroadcastReceiver(){  
        	@Override  
        	public void onReceive(Context context, Intent data) {  
        		try{
    				Bundle extras = data.getExtras();
        			// -1 means no hotel has been opened. The size check skips a remembered
        			// position that now lies past the end of a shorter reloaded list.
        			if(m_position != -1 && extras != null && m_hotels != null && m_hotels.size() > m_position){
        				ResultOfHotel hotel = m_hotels.get(m_position);
        				if(hotel != null){
    						// Absent keys give false and 0.0, the defaults of Bundle's getters.
    						hotel.RoomState = extras.getBoolean("roomstate");
    						hotel.Price = extras.getDouble("price");
    						m_adapter.notifyDataSetChanged();
                		}
        			}
        		}catch(Exception e){
    				// Any failure is printed and dropped, so a malformed broadcast does not end
    				// the activity.
    				e.printStackTrace();
    			}
        	}
        };
		// Only broadcasts with this action string reach the receiver, and onDestroy unregisters
		// it.
		IntentFilter intentFilter=new IntentFilter("com.syremex.hotelduoduo.HotelListActivity");
		registerReceiver(m_receiver, intentFilter);
                
        //显示等待数据
        m_list_more_page_item = getLayoutInflater().inflate(R.layout.list_more_page_item, null);
        m_txt_waiting2 = (TextView)m_list_more_page_item.findViewById(R.id.list_more_page_item_txt_waiting);
        m_pgb_waiting2 = (ProgressBar)m_list_more_page_item.findViewById(R.id.list_more_page_item_pgb_waiting);
        // Added before any adapter is set; bindHotelList adds it again after it has been removed.
        m_hotel_list_activity_lv_hotels.addFooterView(m_list_more_page_item);
        m_txt_waiting2.setOnClickListener(new View.OnClickListener() {
        	 public void onClick(View v) {
        		if(!GlobalFunc.isFastDoubleClick()) {
        			// m_loading blocks a second page request while one is in flight.
        			if(!m_loading){
        				loadHotelList();
        			}
        		}
        	}
        });
        
    	//赋值
    	m_context = getApplicationContext();
    	m_contextActivity = this;
    	//获取传递参数
    	m_bundle = getIntent().getExtras();
        // A search start copies every query field, plus the page index and size, from the extras.
        // Any other start, including one with no extras, uses the defaults below.
        if(m_bundle != null && m_bundle.getString("action").equals("search")){
	    	m_category = m_bundle.getString("category");
	    	m_brandId = m_bundle.getString("brandId");
	    	m_cityId = m_bundle.getString("cityId");
	    	m_districtId = m_bundle.getString("districtId");
	    	m_zoneId = m_bundle.getString("zoneId");
	    	m_lon = m_bundle.getDouble("lon");
	        m_lat = m_bundle.getDouble("lat");
	        m_areaName = m_bundle.getString("areaName");
	        m_hasNet = m_bundle.getInt("hasNet");
	        m_breakfast = m_bundle.getInt("breakfast");
	        m_minDistance = m_bundle.getInt("minDistance");
	    	m_maxDistance = m_bundle.getInt("maxDistance");
	    	m_minPrice = m_bundle.getInt("minPrice");
	    	m_maxPrice = m_bundle.getInt("maxPrice");
	    	m_sort = m_bundle.getInt("sort");
	    	m_generalAmenity = m_bundle.getString("generalAmenity");
	    	m_key = m_bundle.getString("key");
	    	m_pageIndex = m_bundle.getInt("pageIndex");
	    	m_pageSize = m_bundle.getInt("pageSize");
        }else{
        	m_category = "-1";
	    	m_brandId = "";
	    	// The city id is empty when no city is known yet.
	    	m_cityId = GlobalVar.g_lastCityDetail != null ? GlobalVar.g_lastCityDetail.CityId : "";
	    	m_districtId = "";
	    	m_zoneId = "";
	    	m_areaName = "";
	    	m_lon = GlobalVar.g_gps.getLastKnowLocation().getLongitude();
	        m_lat = GlobalVar.g_gps.getLastKnowLocation().getLatitude();
	        m_hasNet = 0;
	        m_breakfast = 0;
	        m_minDistance = -1;
	    	m_maxDistance = -1;
	    	m_minPrice = -1;
	    	m_maxPrice = -1;
	    	m_sort = 1;
	    	m_generalAmenity = "";
	    	m_key = "";
	    	m_pageIndex = 1;
	    	m_pageSize = 10;
        }
		m_hotel_list_activity_lv_hotels.setOnScrollListener(new AbsListView.OnScrollListener(){
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//记录最后可见项的位置
				m_lastIndex = firstVisibleItem + visibleItemCount - 1;
				// A list that reaches 1000 items, footer included, while paging is still open
				// stops paging and shows the end toast.
				if(totalItemCount >= m_maxCount && m_maxCount == 1000){
					m_hotel_list_activity_lv_hotels.removeFooterView(m_list_more_page_item);
					m_maxCount = -2;
					Toast.makeText(m_context, "数据全部加载完成，没有更多数据！", Toast.LENGTH_LONG).show();
				}
				// The page handler sets -1; changing it to -2 here makes the toast show only once.
				if(m_maxCount == -1){
					m_hotel_list_activity_lv_hotels.removeFooterView(m_list_more_page_item);
					m_maxCount = -2;
					Toast.makeText(m_context, "数据全部加载完成，没有更多数据！", Toast.LENGTH_LONG).show();
				}
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState){
				// Flinging marks the adapter busy, while idle and touch scrolling clear the mark.
				// At idle with m_maxCount at -1, the method returns without the refresh.
				case OnScrollListener.SCROLL_STATE_IDLE:
					if(m_maxCount != -1){
						m_adapter.setFlagBusy(false);
					}else{
						return;
					}
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					m_adapter.setFlagBusy(false);
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					m_adapter.setFlagBusy(true);
					break;
				}
				//Call this when something in the view may have changed that should be reflected in the content.
				m_adapter.notifyDataSetChanged();
			}
		});
    }
    
    private void setContent(){
        //取入住/离开时间
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(GlobalVar.g_checkInDate);
        // The calendars serve only to get each date's day of the week for the date line, which
        // shows check-in date and weekday, check-out date and weekday, and the night count.
        cal2.setTime(GlobalVar.g_checkOutDate);

        //计算入离时间相差间隔天数
        m_days = GlobalFunc.getBetweenDays(GlobalVar.g_checkInDate,GlobalVar.g_checkOutDate);
        //显示入住/离开时间
        m_txt_checkindate.setText(String.format("%1$s %2$s 至 %3$s %4$s ，共%5$s晚"
        		, GlobalFunc.DateToString(GlobalVar.g_checkInDate,"MM月dd日") , GlobalFunc.getWeekName(cal1.get(Calendar.DAY_OF_WEEK))
        		, GlobalFunc.DateToString(GlobalVar.g_checkOutDate,"MM月dd日") , GlobalFunc.getWeekName(cal2.get(Calendar.DAY_OF_WEEK)),Integer.toString(m_days)));
    }
    
    private void loadData(){
    	// Reset before the thread starts, so a next-page reply still in flight no longer matches
    	// m_pageIndex and is dropped, and the next footer tap asks for page 2.
    	m_pageIndex = 1;
		m_pgb_waiting1.setVisibility(View.VISIBLE);
		m_txt_waiting1.setVisibility(View.VISIBLE);
		m_txt_waiting1.setText("数据加载中");
		// The list stays hidden until hotelListHandler receives a usable first page.
		m_hotel_list_activity_lv_hotels.setVisibility(View.GONE);
		new Thread(new Runnable() {
			public void run() {
				// The fetched list goes to hotelListHandler, which sorts it and makes it m_hotels on
				// the UI thread; until then the shown list stays as it is.
				List<ResultOfHotel> hotels = m_hotelBiz.getHotelList(m_category, m_brandId, m_cityId, m_districtId, m_zoneId, 
												m_lon, m_lat, m_hasNet, m_breakfast, m_minDistance, m_maxDistance, m_minPrice,
												m_maxPrice, m_sort, m_generalAmenity, m_key, m_pageIndex, m_pageSize);
				// Same acceptance rule as for later pages: non-null, non-empty, and the first
				// record's Result is "0".
				if (hotels != null && hotels.size() > 0 && hotels.get(0).Result.equals("0")){	
					hotelListHandler.obtainMessage(0, hotels).sendToTarget();
				}else{
					hotelListHandler.sendEmptyMessage(1);
				}
			}
		}).start();
    }
    
	/**
	 * Nothing happens when a session ends; the text is handled in onResults on its last call.
	 */
	@Override
	public void onEnd(SpeechError error) {
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> results,
			boolean isLast) {
		String result = "";
		for(RecognizerResult recognizerResult : results){
			// Each result chunk loses its "。" marks and surrounding spaces, and the non-empty
			// chunks are joined. The text goes into an editable dialog rather than straight into
			// the search, once, with the session's last results.
			result = recognizerResult.text.replace("。", "");
            result = result.trim();
            if(!result.isEmpty()){
            	// Example: the chunks "ab。" and " cd " leave "abcd" in the buffer.
            	m_voiceText.append(result);
            }				
		}
		if(isLast){
			showSMSDialog(m_voiceText.toString());
		}
	}
	
	/**
	 * Holds a row's child views, looked up once per inflated row and kept in its tag, so recycled
	 * rows skip findViewById.
	 */
	static class ViewHolder{
		ImageView img_roomstate;
		TextView txt_hotelname;
		ImageView img_category;
		TextView txt_category;
		TextView txt_commentgood;
		TextView txt_distance;
		TextView txt_price;
		ImageView img_hotel_img;
	}
	
	/**
	 * Each instance builds its own ImageLoader from the given context; the scroll listener sets
	 * m_Busy through setFlagBusy.
	 */
	class HotelsAdapter extends BaseAdapter{
		 private Context m_context;
		 private List<ResultOfHotel> m_hotelList;
		 private ImageLoader m_imageLoader;		 
		 private boolean m_Busy = false;
		 	
	     public HotelsAdapter(Context context,List<ResultOfHotel> hotelList){
	    	 this.m_context = context;
	    	 m_imageLoader = new ImageLoader(context);
	    	 this.m_hotelList = hotelList;
	     }
	     
	     public void setFlagBusy(boolean isBusy) {
	    	 this.m_Busy = isBusy;
	     }

	     public ImageLoader getImageLoader() {
	    	 return m_imageLoader;
	     }
	     
	     @Override
	     public int getCount() {
	    	 return m_hotelList.size();
	     }

	     @Override
	     public ResultOfHotel getItem(int position) {
	    	 return m_hotelList.get(position);
	     }

	     @Override
	     public long getItemId(int position) {
	    	 // Ids are positions, so they change whenever a sort reorders the rows.
	    	 return position;
	     }

	     @Override
	     public View getView(int position, View convertView, ViewGroup parent) {
	    	 ViewHolder holder;
	    	// A new row is inflated only when the ListView has none to recycle.
	    	if (convertView == null) {	
	    		 convertView = LayoutInflater.from(m_context).inflate(R.layout.hotel_list_item, null);
				 holder = new ViewHolder();  
				 holder.img_roomstate = (ImageView) convertView.findViewById(R.id.hotel_list_item_img_roomstate);
				 holder.txt_hotelname = (TextView) convertView.findViewById(R.id.hotel_list_item_txt_hotelname);
				 holder.img_category = (ImageView) convertView.findViewById(R.id.hotel_list_item_img_category);
				 holder.txt_category = (TextView) convertView.findViewById(R.id.hotel_list_item_txt_category);				 
				 holder.txt_commentgood = (TextView) convertView.findViewById(R.id.hotel_list_item_txt_commentgood);
				 holder.txt_distance = (TextView) convertView.findViewById(R.id.hotel_list_item_txt_distance);
				 holder.txt_price = (TextView) convertView.findViewById(R.id.hotel_list_item_txt_price);
				 holder.img_hotel_img = (ImageView) convertView.findViewById(R.id.hotel_list_item_img_hotel_img);
				 convertView.setTag(holder);				 
	    	}else {			
				 holder = (ViewHolder) convertView.getTag();
			}
	    	ResultOfHotel hotel = m_hotelList.get(position);
	    	// The frame image goes in first, so a recycled row never keeps the previous hotel's
	    	// picture, including when this hotel has no image URL.
	    	holder.img_hotel_img.setImageResource(R.drawable.thumbnail_frame);
	    	if(!this.m_Busy){
	    		if(hotel.RoomState){
					holder.img_roomstate.setVisibility(View.VISIBLE);
				}else{
					holder.img_roomstate.setVisibility(View.GONE);
				}
				holder.txt_hotelname.setText(hotel.HotelName);
				// Categories 3, 4 and 5 get matching star images and any higher value a plain
				// star; below 3 the image is hidden and the text 经济型 shows instead.
				if(hotel.Category >= 3){
					switch(hotel.Category){
						case 3:
							holder.img_category.setBackgroundResource(R.drawable.star3);
							break;
						case 4:
							holder.img_category.setBackgroundResource(R.drawable.star4);
							break;
						case 5:
							holder.img_category.setBackgroundResource(R.drawable.star5);
							break;
						default:
							holder.img_category.setBackgroundResource(R.drawable.star);
							break;
					}
					holder.img_category.setVisibility(View.VISIBLE);
					holder.txt_category.setVisibility(View.GONE);
				}else{
					holder.img_category.setVisibility(View.GONE);
					holder.txt_category.setVisibility(View.VISIBLE);
					holder.txt_category.setText("经济型");
				}			
				// Score and price are truncated to whole numbers: 4.8 shows as 4分 and 199.9 as
				// 199.
				holder.txt_commentgood.setText(Integer.toString((int) hotel.CommentGood) + "分");
				holder.txt_distance.setText(distance2DistanceText(hotel.Distance));
				holder.txt_price.setText(Integer.toString((int) hotel.Price));
				if(!hotel.ImageURL.equals("")){
					// An image is requested only for a non-empty URL, with the sizes 137 and 104.
					m_imageLoader.DisplayImage(hotel.ImageURL, holder.img_hotel_img , 137, 104 , false);
				}
	    	}else{		    
	    		if(hotel.RoomState){
					holder.img_roomstate.setVisibility(View.VISIBLE);
				}else{
					holder.img_roomstate.setVisibility(View.GONE);
				}
				holder.txt_hotelname.setText(hotel.HotelName);
				if(hotel.Category >= 3){
					switch(hotel.Category){
						case 3:
							holder.img_category.setBackgroundResource(R.drawable.star3);
							break;
						case 4:
							holder.img_category.setBackgroundResource(R.drawable.star4);
							break;
						case 5:
							holder.img_category.setBackgroundResource(R.drawable.star5);
							break;
						default:
							holder.img_category.setBackgroundResource(R.drawable.star);
							break;
					}
					holder.img_category.setVisibility(View.VISIBLE);
					holder.txt_category.setVisibility(View.GONE);
				}else{
					holder.img_category.setVisibility(View.GONE);
					holder.txt_category.setVisibility(View.VISIBLE);
					holder.txt_category.setText("经济型");
				}			
				holder.txt_commentgood.setText(Integer.toString((int) hotel.CommentGood) + "分");
				holder.txt_distance.setText(distance2DistanceText(hotel.Distance));
				holder.txt_price.setText(Integer.toString((int) hotel.Price));
				if(!hotel.ImageURL.equals("")){
					m_imageLoader.DisplayImage(hotel.ImageURL, holder.img_hotel_img , 137, 104 , false);
				}
			}
 	         return convertView;
	     }
	}
}
