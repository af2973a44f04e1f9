/*
 * Shows hotels around a chosen point on an AMap map, one page at a time, as custom price-tag
 * markers. The centre comes from the last known GPS location or the last city, depending on the
 * "type" extra. Each load passes the method name "loadHotels" and loadingHandler to AlertProgress;
 * the handler's message then triggers setHotelMarkers, which draws the page. Each marker's title
 * is its HotelId, which is also the key in the info layer's hotelList, so a marker click opens an
 * info window and a window click opens the detail screen. A long press on the map resets the
 * centre, markers and paging.
 */
package com.syremex.hotelduoduo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.syremex.hotelduoduo.bean.ResultOfHotel;
import com.syremex.hotelduoduo.bizlayer.HotelsBiz;
import com.syremex.hotelduoduo.utils.AlertProgress;
import com.syremex.hotelduoduo.utils.GlobalVar;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the info-window click listener in setHotelMarkers, so onInfoWindowClick only
 * fires after the first page has been drawn.
 */
public class HotelMapActivity extends FragmentActivity implements AMap.OnInfoWindowClickListener {
	private String m_type;
	private AMap m_map;
	private CameraPosition m_camera;
	private Button m_btn_more;
	private ImageView m_img_Back;
	private Bundle m_bundle;
	private Context m_context;
	private HotelMapInfoLayer m_hotelMapInfoLayer;
	private HotelsBiz m_hotelBiz;
	private List<ResultOfHotel> m_hotelList;
	private LatLng m_lastLatlng;
	/**
	 * Zoom level used only for the first camera move in loadMap; later loads keep whatever zoom
	 * the user has chosen.
	 */
	private int m_defaultZoomIn=15;
    /**
     * Next page to fetch, 1-based; loadHotels raises it after every fetch, so setHotelMarkers sees
     * 2 right after the first page.
     */
    private int m_pageIndex=1;
    private int m_pageSize=10;
    /**
     * Both totals are copied from the first hotel of the latest non-empty page and stay 0 until
     * such a page arrives.
     */
    private int m_totalRecordCount=0;
    private int m_totalPageCount=0;
    
    private AlertProgress m_progress;
    private View.OnClickListener m_btn_moreHotel_listener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
            // Caps paging at four pages: after pages 1 to 4 the index is 5, so with a page size of
            // 10 at most 40 hotels are shown.
            if(m_pageIndex>4){
            	Toast.makeText(getApplicationContext(),"最多只能显示"+m_pageSize*4+"条信息",Toast.LENGTH_LONG).show();
            }
            else if(m_pageIndex>m_totalPageCount){
            	Toast.makeText(getApplicationContext(),"没有更多信息",Toast.LENGTH_LONG).show();
            }
            else{
            	m_progress.startProgress("loadHotels", loadingHandler);
            }				
		}    	
    };
    
    // 由AlertProgress按方法名"loadHotels"调用
    public void loadHotels(){
    	// The biz call takes longitude before latitude, the reverse of LatLng's order.
    	m_hotelList=m_hotelBiz.getHotelListByCoordinate(m_lastLatlng.longitude, m_lastLatlng.latitude, m_pageIndex, m_pageSize);
				
		// A null or empty page leaves the previous totals unchanged.
		if(m_hotelList!=null&&m_hotelList.size()>0){
			m_totalRecordCount=m_hotelList.get(0).RecordCount;
			m_totalPageCount=m_hotelList.get(0).PageCount;
		}
		// Advances even when the page came back empty, so a failed load still uses up a page
		// number.
		m_pageIndex++;	  
    }	
	private View.OnClickListener m_img_Back_listener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
		   onBackPressed();
		}    	
    };
    /**
     * Any message draws markers; the message content is not inspected.
     */
    Handler loadingHandler=new Handler(){
    	 @Override
    	 public void handleMessage(Message msg) {
    		 setHotelMarkers();           	
         }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_context=getApplicationContext();
		m_bundle=this.getIntent().getExtras();
		initUI();
	}
	
	private void initUI(){
		this.setContentView(R.layout.hotel_map_activity);
		m_hotelBiz=new HotelsBiz();
		m_progress=new AlertProgress(this);
		// The launching Intent must carry a "type" extra; "gps" selects the last GPS fix, and any
		// other value selects the last city's coordinates.
		m_type=m_bundle.getString("type");
		
	    if(m_type.equals("gps")){
	       m_lastLatlng=new LatLng(
				        		 GlobalVar.g_gps.getLastKnowLocation().getLatitude(), 
				        		 GlobalVar.g_gps.getLastKnowLocation().getLongitude());
	    }
	    else{
	    	//取上次城市的经纬度
	    	m_lastLatlng=new LatLng(
				   GlobalVar.g_lastCityDetail.Lat, GlobalVar.g_lastCityDetail.Lon);	
	    }
			
		// When the map cannot be obtained, nothing else is set up, including the back and more
		// buttons that defaultSetting binds.
		if(loadMap()){
		   changeMapType(1);
		   defaultSetting();
		   
		   m_hotelMapInfoLayer=new HotelMapInfoLayer();
		   m_progress.m_delayTime=100;
		   m_progress.startProgress("loadHotels", loadingHandler);  
		}		
	}
	private void setHotelMarkers(){
	   // An index of 2 means the first page since start or the last long press has just loaded, so
	   // the own-place marker is added once per reset. Its empty title matches no hotel.
	   if(m_pageIndex==2){
		   Bitmap bmp = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.my_place);  
    	   addMarker(m_lastLatlng.latitude, m_lastLatlng.longitude, "", bmp); 
	   }
      for(int i=0;m_hotelList!=null && i<m_hotelList.size();i++){
    	  addHotelMarker(m_hotelList.get(i));
    	  // Keyed by HotelId, which is the marker title; a repeated HotelId overwrites the earlier
    	  // entry.
    	  m_hotelMapInfoLayer.hotelList.put(m_hotelList.get(i).HotelId, m_hotelList.get(i));
	  }
       
      // Listeners are registered again after each page, with the same effect each time. Returning
      // false lets the map also apply its default marker-click handling.
      m_map.setOnMarkerClickListener(new AMap.OnMarkerClickListener(){
		@Override
		public boolean onMarkerClick(Marker marker) {
			marker.showInfoWindow();		
			return false;
		}    	  
      });
      
      m_map.setInfoWindowAdapter(m_hotelMapInfoLayer);
      m_map.setOnInfoWindowClickListener(this);	   
	}
	private void addHotelMarker(ResultOfHotel hotel){
		Bitmap tagImg=createHotelTagImg(hotel);	
		addMarker(hotel.Lat, hotel.Lon, hotel.HotelId, tagImg);
	}

	/**
	 * Category picks the background: 1–2 share the two-star image, 5–6 share the five-star image,
	 * and 0 uses the plain bar. Any other value returns null, so addMarker falls back to the
	 * default azure marker.
	 */
	private Bitmap createHotelTagImg(ResultOfHotel hotel){
		Bitmap bmp=null;
		int imgWidth=0,imgHeight=0;
		float fontSize1=0,fontSize2=0,fontSize3=0;
		int top1=0,top2=0,top3=0;
		int color1=Color.WHITE,color2=Color.GRAY,color3=Color.BLACK;
		int marginLeft=0;
		
		switch(hotel.Category){
		  case 1:
		  case 2:
			bmp=BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.star_2_select);   
	  	    break;
		  case 3:
			bmp=BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.star_3_select); 
	        break;
		  case 4:
			bmp=BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.star_4_select); 
	        break;
		  case 5:
		  case 6:
			bmp=BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.star_5_select);    
	        break;
		  case 0:
			bmp=BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.map_bar_mark_bg);  
			break;
		  default:
			return bmp;
		}
		
		//指定位图可更改
		bmp = bmp.copy(Bitmap.Config.ARGB_8888,true);
		imgWidth=bmp.getWidth();
		imgHeight=bmp.getHeight();
		
		// Sizes are scaled by screen density; at a density of 2 the price text is 32 px and the
		// left margin is 8 px.
		fontSize1=16*GlobalVar.g_density;
		fontSize2=12*GlobalVar.g_density;
		fontSize3=12*GlobalVar.g_density;
		
		top1=(int)(10*GlobalVar.g_density);
		top2=(int)(18*GlobalVar.g_density);
		top3=(int)(14*GlobalVar.g_density);
		marginLeft=(int)(4*GlobalVar.g_density);
		
		if(hotel.Category==0)
		   color1=Color.BLUE;
		
		Canvas canvas=new Canvas(bmp);		
		canvas.drawBitmap(bmp,0, 0,null);	
		
		TextPaint txtPrice=new TextPaint();
		txtPrice.setAntiAlias(true);
		txtPrice.setTextSize(fontSize1); 
		txtPrice.setTypeface(Typeface.DEFAULT_BOLD);
		txtPrice.setColor(color1);	
		// The price is cast to int, which truncates, so 199.9 shows as ￥199.
		StaticLayout slPrice=new StaticLayout("￥"+(int)hotel.Price,
						txtPrice, imgWidth-marginLeft, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
		// Canvas translations add up: the price is drawn at top1, the cash-back at top1+top2
		// (10+18=28 dp) and "经济型" at 42 dp.
		canvas.translate(0, top1);
		slPrice.draw(canvas);
		
		TextPaint txtBackMoney=new TextPaint();
		txtBackMoney.setAntiAlias(true);
		txtBackMoney.setTextSize(fontSize2); 
		txtBackMoney.setTypeface(Typeface.DEFAULT_BOLD);
		txtBackMoney.setColor(color2);
		StaticLayout slBackMoney=new StaticLayout("返现:"+(int)hotel.ReturnMoney,
						txtBackMoney, imgWidth-marginLeft, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
		canvas.translate(0, top2);
		slBackMoney.draw(canvas);		
		
		if(hotel.Category==0){
			TextPaint txtNormalHotel=new TextPaint();
			txtNormalHotel.setAntiAlias(true);
			txtNormalHotel.setTextSize(fontSize3); 
			txtNormalHotel.setTypeface(Typeface.DEFAULT_BOLD);
			txtNormalHotel.setColor(color3);
			StaticLayout sltxtNormalHotel=new StaticLayout("经济型",
							txtNormalHotel, imgWidth-marginLeft, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
			canvas.translate(0, top3);
			sltxtNormalHotel.draw(canvas);			
		}
		return bmp;
	}
	//加载地图
	private boolean loadMap(){
		boolean loaded=false;
	    // If getMap returns null, the method returns false and the camera is not positioned.
	    m_map=((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map)).getMap();	    
	    if(m_map!=null){
	       cameraSetting(m_lastLatlng.latitude, m_lastLatlng.longitude, m_defaultZoomIn, false);
	       loaded=true;	       
	    }
	    return loaded;	    
	}
	/**
	 * Only types 1 and 3 are handled; any other value leaves the map type unchanged.
	 */
	private void changeMapType(int mapType){
		if(mapType==1)
		   m_map.setMapType(AMap.MAP_TYPE_NORMAL);
		if(mapType==3)
		   m_map.setMapType(AMap.MAP_TYPE_SATELLITE);	
	}
	
	private void defaultSetting(){
	   //地图长按事件
	   m_map.setOnMapLongClickListener(new AMap.OnMapLongClickListener(){
		@Override
		public void onMapLongClick(LatLng latlng) {
			m_lastLatlng=latlng;  //更新当前经纬度
			m_map.clear();        //清除所有marker
			m_pageIndex=1;
			m_hotelMapInfoLayer=new HotelMapInfoLayer();
			m_progress.startProgress("loadHotels", loadingHandler);
		}
	   });
		
	   m_map.setMyLocationEnabled(false); //去掉定位按钮
	      
	   //交通网络显示开关
	   m_map.setTrafficEnabled(false);	
	   
	   //设置一些amap的属性
	   UiSettings  uiSettings=m_map.getUiSettings();	  
	   uiSettings.setCompassEnabled(false);
	 
	   uiSettings.setMyLocationButtonEnabled(false);//参数为false时，必定隐藏该按键		 
	   uiSettings.setRotateGesturesEnabled(false);//旋转
	   uiSettings.setScrollGesturesEnabled(true); //平移
	   uiSettings.setTiltGesturesEnabled(true); //倾斜
	   uiSettings.setZoomControlsEnabled(true); //是否显示“+”、“-”按钮 
	   uiSettings.setZoomGesturesEnabled(true);  //支持放大及缩小
	   
	  
	   m_btn_more=(Button)findViewById(R.id.hotel_map_activity_btn_more);
	   m_btn_more.setOnClickListener(m_btn_moreHotel_listener);
	   
	   m_img_Back=(ImageView)findViewById(R.id.hotel_map_activity_img_back);
	   m_img_Back.setOnClickListener(m_img_Back_listener);
	}
	/**
	 * Recentres while keeping the current zoom, tilt and bearing.
	 */
	private void cameraSetting(double lat, double lng, boolean showAnimate){
		LatLng latlng=new LatLng(lat,lng);			
		if(showAnimate)
		   m_map.animateCamera(CameraUpdateFactory.newLatLng(latlng));
		else
		   m_map.moveCamera(CameraUpdateFactory.newLatLng(latlng));
	}	
	private void cameraSetting(double lat, double lng, int zoomIn, boolean showAnimate){
		LatLng latlng=new LatLng(lat,lng);			
		// Target, the given zoom, tilt 0 and bearing 0.
		m_camera=new CameraPosition(latlng,zoomIn,0,0);		
		if(showAnimate)
		    m_map.animateCamera(CameraUpdateFactory.newCameraPosition(m_camera));
		else		
		    m_map.moveCamera(CameraUpdateFactory.newCameraPosition(m_camera));
	}		
	private void addMarker(double lat,double lng, String title){
		addMarker(lat, lng, title, null);
	}	
	/**
	 * A null bitmap gives the default azure pin; the title later acts as the lookup key for info
	 * windows and clicks.
	 */
	private void addMarker(double lat,double lng, String title,Bitmap bitmap){	
		MarkerOptions options=null;
		LatLng latlng=new LatLng(lat,lng);
		
		BitmapDescriptor tagImg=null;
		if(bitmap==null)
		   tagImg=BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE); 
		else
		   tagImg=BitmapDescriptorFactory.fromBitmap(bitmap);
		
		options=new MarkerOptions()
						    .position(latlng)
						    .title(title)		
						    .icon(tagImg);	
		
		m_map.addMarker(options);	
	}
	@Override
	public void onInfoWindowClick(Marker marker) {
		// The title is the HotelId set in addHotelMarker and is looked up in the current info
		// layer.
		String key=marker.getTitle();
		ResultOfHotel hotel=m_hotelMapInfoLayer.hotelList.get(key);
		
		Intent intent=new Intent();
		intent.setClass(m_context, HotelDetailActivity.class);
		
		intent.putExtra("action", "view");
		intent.putExtra("entity", hotel);					
		startActivity(intent);		
	}
	/**
	 * Supplies marker info windows from the hotels of the current search; a long press replaces
	 * the whole instance.
	 */
	private class HotelMapInfoLayer implements AMap.InfoWindowAdapter{
		private View view;
		public Map<String,ResultOfHotel> hotelList=new HashMap<String,ResultOfHotel>();
		
		@Override
		public View getInfoWindow(Marker marker) {
			// Both callbacks build the same view and return null when the marker's title is not in
			// hotelList.
			return SetView(marker)?view:null;
		}
		
		@Override
		public View getInfoContents(Marker marker) {
			return SetView(marker)?view:null;
		}
		private boolean SetView(Marker marker){
			String distanceStr="",nameStr="",infoStr="",priceStr="";			
			TextView txtDistance=null,txtName=null,txtInfo=null,txtPrice=null;
			
			ResultOfHotel hotel=hotelList.get(marker.getTitle());
			if(hotel!=null){
               // A new view is inflated on every call, so no state carries over between markers.
               view=getLayoutInflater().inflate(R.layout.hotel_map_infolayer, null);
               
               distanceStr=distance2DistanceText(hotel.Distance);
               nameStr=hotel.HotelName;
               priceStr="￥"+(int)hotel.Price+"/返现："+(int)hotel.ReturnMoney;
               
    		   // Categories 0–2 and any unlisted value all read "经济", even though the marker
    		   // images for 1–2 differ from 0.
    		   switch(hotel.Category){
    			  case 3:
    				infoStr="三星";
    		  	    break;
    			  case 4:
    				infoStr="四星";
    		        break;
    			  case 5:
    				infoStr="五星";
    		        break;
    			  case 6:
    				infoStr="六星";    
    		        break;
                  default:
                	infoStr="经济";
            	  }     
				
				txtDistance=(TextView)view.findViewById(R.id.hotel_map_infolayer_txtDiance);
				txtName=(TextView)view.findViewById(R.id.hotel_map_infolayer_txtName);
				txtInfo=(TextView)view.findViewById(R.id.hotel_map_infolayer_txtInfo);
				txtPrice=(TextView)view.findViewById(R.id.hotel_map_infolayer_txtPrice);

				txtDistance.setText(new SpannableString(distanceStr));
				txtName.setText(new SpannableString(nameStr));
				txtInfo.setText(new SpannableString(infoStr));
				txtPrice.setText(new SpannableString(priceStr));
				return true;
			}
			return false;
		}
		/**
		 * Distance is shown in km bands: above 20 gives ">20km", below 0.1 gives "<100m", and 0.1
		 * up to 1 gives floored metres, e.g. 0.2567 → 256m. Otherwise the value is rounded half-up
		 * to one decimal, e.g. 3.46 → 3.5km.
		 */
		public String distance2DistanceText(double distance){
			String text="";
			if(distance>20)
			   text="距我>20km";
			else if(distance<0.1)
			   text="距我<100m";
			else if(distance>=0.1 && distance<1){
			   //距我xx米	
		       text="距我"+(int)Math.floor(distance*1000)+"m";
			}
			else{
			   //距我x.xkm，保留1位小数，四舍五入
		      BigDecimal bd=new BigDecimal(distance).setScale(1, BigDecimal.ROUND_HALF_UP);
		      // doubleValue keeps the single decimal, so exactly 20 prints as "20.0km".
		      text="距我"+bd.doubleValue()+"km";	
			}
			return text;
		}
	}
}
