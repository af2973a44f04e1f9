/*
 * Shows one hotel on an AMap map and, while navigation is on, draws a route from the user's last
 * known position to it. initUI checks the network and loads the map. Only for action "view" does
 * it read the hotel from the intent and add a marker with a custom info window. The map's location
 * layer calls activate and deactivate to start and stop location updates. Each update stores the
 * position in GlobalVar.g_gps and calls setWalkLine, which redraws the route or turns navigation
 * off. The button flips m_gpsState, and m_autoGPS (set by setWalkLine) decides whether positions
 * are passed on to the map's location listener.
 */
package com.syremex.hotelduoduo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.geocoder.Geocoder;
import com.amap.api.search.route.Route;
import com.syremex.hotelduoduo.bean.ResultOfHotel;
import com.syremex.hotelduoduo.bizlayer.PublicBiz;
import com.syremex.hotelduoduo.utils.GlobalFunc;
import com.syremex.hotelduoduo.utils.GlobalVar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelDetailLocationActivity extends FragmentActivity implements
		LocationSource,AMapLocationListener{
	
	private Button m_btnGPS;
	private Context m_context;

	private int m_defaultZoomIn = 15;

	private ResultOfHotel m_hotel;

	private boolean m_gpsState = true; // true--开启 false--关闭
	
	/**
	 * Set only by setWalkLine: true when a route was found and the straight-line distance is at
	 * most 30000 m. It gates every call to m_listener.
	 */
	private boolean m_autoGPS;

	private Marker m_hotelMarker;
	private HotelDetailLocationInfoLayer m_hotelDetailLocationInfoLayer;
	
	/**
	 * Polylines drawn for the current route, one per route step; they are removed from the map and
	 * the list is cleared before each redraw.
	 */
	private ArrayList<Polyline> m_polylineList;

	private AMap m_map;
	/**
	 * Handed over by the map in activate; it only receives positions while m_autoGPS is true.
	 */
	private OnLocationChangedListener m_listener;
    /**
     * Non-null exactly while updates are requested, so openGps and closeGps use it as the on/off
     * flag.
     */
    private LocationManagerProxy m_locationManager;

	private Bundle m_bundle = new Bundle();
	
	private PublicBiz m_publicBiz;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		m_context=this.getApplicationContext();	    
	    initUI();
    }
	
    /**
     * 控制GPS开启和关闭
     */
    private void setGpsState() {
        if(m_gpsState){
            m_gpsState = false;
            m_btnGPS.setText("启动导航");
        }else{
            m_gpsState = true;
            m_btnGPS.setText("关闭导航");
            setWalkLine();
        }
    }
	private void initUI(){		
		setContentView(R.layout.hotel_detail_location_activity);		
		
		m_bundle = getIntent().getExtras();
 
		m_publicBiz = new PublicBiz();
		
		m_polylineList = new ArrayList<Polyline>();
		
		// 打开GPS
		m_btnGPS = (Button) this
				.findViewById(R.id.hotel_detail_location_activity_btn_gps);
		m_btnGPS.setOnClickListener(m_btnGPS_listener);	
		m_autoGPS=false;	
		
		// Set to true and then flipped by setGpsState: its true branch sets false and shows "启动导航"
		// without calling setWalkLine, so the screen always opens with navigation off.
		m_gpsState=true;
		
		setGpsState();
		
		// 检测网络连接
		if (!GlobalFunc.detectConnectInternet(this, true, false)) {
			// Returning here leaves m_map and m_hotel null, so later setWalkLine calls do nothing.
			return;
		}
		
		// 载入地图
		if(!loadMap()){
			return;
		}
		
		// m_hotel and the info layer are assigned only for action "view", and only then is the
		// hotel marked, as setHotelMarker reads both.
		if (m_bundle != null && (m_bundle.getString("action").equals("view"))) {
    		m_hotel = (ResultOfHotel) this.getIntent().getSerializableExtra("entity");

    		m_hotelDetailLocationInfoLayer=new HotelDetailLocationInfoLayer();
    		// Keyed by HotelId because addHotelMarker uses HotelId as the marker title, which the
    		// info layer looks up.
    		m_hotelDetailLocationInfoLayer.hotelList.put(m_hotel.HotelId, m_hotel);
    		setHotelMarker();
		} 
	}
	
    private void setHotelMarker(){
        m_hotelMarker = addHotelMarker(m_hotel);
        // The adapter is installed before showInfoWindow, which asks it for the window view.
        m_map.setInfoWindowAdapter(m_hotelDetailLocationInfoLayer);
        m_hotelMarker.showInfoWindow();
        cameraSetting(m_hotel.Lat, m_hotel.Lon, m_defaultZoomIn, true);
    }  
    
    /**
     * 设置步行路线
     */
    private void setWalkLine(){      
        // Runs on every location update, but does nothing while navigation is off or no hotel
        // is shown (no network or no hotel when the screen opened).
        if (m_gpsState && m_hotel != null) {
            int wType = 23;

            // Reads the position stored by onLocationChanged; both ends become LatLonPoints for
            // the route query.
            LatLonPoint lFrom = new LatLonPoint(GlobalVar.g_gps.getLastKnowLocation().getLatitude(), GlobalVar.g_gps.getLastKnowLocation().getLongitude());
            LatLonPoint lTo = new LatLonPoint(m_hotel.Lat, m_hotel.Lon);
            
            // Straight-line distance in metres, used only for the 30000 m limit. For example,
            // 12000 m with a route enables drawing, while 45000 m turns navigation off even if a
            // route came back.
            float fDistance=AMapUtils.calculateLineDistance(new LatLng(lFrom.getLatitude(), lFrom.getLongitude()), new LatLng(lTo.getLatitude(), lTo.getLongitude()));
            
            List<Route> lRoutes = null;

            Route.FromAndTo fromAndTo = new Route.FromAndTo(lFrom, lTo);
            
            try {
                // On AMapException lRoutes stays null, and navigation is switched off below.
                lRoutes = Route.calculateRoute(this, fromAndTo, wType);
            } catch (AMapException e1) {
                e1.printStackTrace();
            }

            if (lRoutes != null && !(fDistance>30000)) {
                m_autoGPS=true;
            }else{
            	m_autoGPS=false;
            }
            
            if(m_autoGPS){
            	// Old segments are taken off the map before new ones are added, so only the latest
            	// route is visible.
            	for(int i=m_polylineList.size()-1;i>=0;i--){
                	m_polylineList.get(i).remove();
                }
            	m_polylineList.clear();
                // Only the first returned route is drawn, each step's shape points becoming one
                // blue polyline of width 5.
                Route route = lRoutes.get(0);
                int iTraLine = 0;
                while (route != null && iTraLine < route.getStepCount()) {
                    Polyline polyline = m_map.addPolyline((new PolylineOptions())                                             
                                              .addAll(convertArrList(route.getStep(iTraLine) .getShapes()))
                                              .color(Color.BLUE).width(5));
                    m_polylineList.add(polyline);           
                    iTraLine++;
                  }
                // After drawing, the camera centres on the user rather than on the hotel, at zoom
                // 15.
                cameraSetting(GlobalVar.g_gps.getLastKnowLocation().getLatitude(), GlobalVar.g_gps.getLastKnowLocation().getLongitude(), m_defaultZoomIn, true);
            }else{
            	// Switch navigation back off so the next click retries, saying why.
            	m_gpsState=false;
                m_btnGPS.setText("启动导航");
                Toast.makeText(this, lRoutes == null ? "路线查询失败，关闭导航" : "距离过远，关闭导航", Toast.LENGTH_LONG).show();
            }
        }
        
    }
   
    /**
     * 将LatLonPoint数据转化为LatLng
     * @param shapes
     * @return
     */
    private ArrayList<LatLng> convertArrList(LatLonPoint[] shapes) {
        // Keeps the points in route order so the polyline follows the step's path.
        ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
        for (LatLonPoint point : shapes) {
            lineShapes.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        return lineShapes;
    }
    
    /**
     * 停止定位
     */
	public void closeGps() {
		// m_locationManager is dropped, so a later openGps requests updates again.
		if (m_locationManager != null) {
			m_locationManager.removeUpdates(this);
			m_locationManager = null;
		}
	}

	/**
	 * 开启定位
	 */
	public void openGps() {
		// Only the first call after a start or a closeGps creates the proxy and subscribes, on
		// "lbs", at most every 15 s or 15 m.
		if (m_locationManager == null) {
			m_locationManager = LocationManagerProxy.getInstance(this);
			m_locationManager.requestLocationUpdates(
					"lbs", 15000L, 15F,
					this);
		}
	}

	@Override
	public void onBackPressed() {
		// Stops location updates before the activity leaves.
		closeGps();
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.hotel_detail_room_activity, menu);
		return true;
	}
	
	private boolean loadMap(){
		// Returns true only on the call that first obtains the map; if m_map is already set it
		// returns false without reapplying settings.
		if(m_map==null){
			m_map=((SupportMapFragment)(getSupportFragmentManager()
					.findFragmentById(R.id.hoteldetailmap))).getMap();
			if(m_map!=null){
				defaultSetting();
				return true;
			}else{
				return false;
			}
		}
		return false;
	}
	
	private void defaultSetting(){
		// Registering this activity as the location source makes the map call activate and
		// deactivate once the location layer is enabled on the next line.
		m_map.setLocationSource(this);
		//是否显示我的定位
		m_map.setMyLocationEnabled(true);
		//地图是否显示路况
		m_map.setTrafficEnabled(false);

		//地图控制面板设置
		UiSettings uiSettings = m_map.getUiSettings(); 
		//设置是否显示指南针控件
	     uiSettings.setCompassEnabled(false); 
	     //设置是否显示定位按钮
	     uiSettings.setMyLocationButtonEnabled(true); 
	     //设置是否支持旋转手势 
	     uiSettings.setRotateGesturesEnabled(false); 
	     //设置是否支持滑动手势 
	     uiSettings.setScrollGesturesEnabled(true); 
	     //设置是否支持倾斜手势
	     uiSettings.setTiltGesturesEnabled(true); 
	     //设置是否显示缩放按钮
	     uiSettings.setZoomControlsEnabled(true); 
	     //设置是否支持缩放手势
	     uiSettings.setZoomGesturesEnabled(true);
	}
	
	// Camera setting
	private void cameraSetting(double latitude,double longitude,
			int zoomIn,boolean animate){
		LatLng latlng = new LatLng(latitude,longitude);
		// Tilt and bearing are both 0, so the view is flat and north-up.
		CameraPosition camera = new CameraPosition(latlng, zoomIn, 0, 0);
        if(animate)
            m_map.animateCamera(CameraUpdateFactory.newCameraPosition(camera));
        else
            m_map.moveCamera(CameraUpdateFactory.newCameraPosition(camera));
	}
	

	
	private Marker addHotelMarker(ResultOfHotel h){
		// The marker title is the hotel id, the key the info layer uses to find the hotel.
		return addMarker(h.Lat,h.Lon,h.HotelId,BitmapFactory.decodeResource(this.getBaseContext().getResources(),
                R.drawable.scurrent));
	}
	
	/**
	 * Supplies the hotel name and address view for markers whose title is a key in hotelList;
	 * other markers get null from both methods.
	 */
	private class HotelDetailLocationInfoLayer implements AMap.InfoWindowAdapter{
        private View view;
        public Map<String, ResultOfHotel> hotelList = new HashMap<String, ResultOfHotel>();
		@Override
		public View getInfoContents(Marker marker) {
			return SetView(marker)?view:null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return SetView(marker)?view:null;
		}
		
		public HotelDetailLocationInfoLayer(){

		}
		
		private boolean SetView(Marker marker){
			boolean infoInWindow=false;
			ResultOfHotel h=hotelList.get(marker.getTitle());
			
			if(h!=null){
				// A fresh view is inflated on every call, and the field keeps only the latest one.
				view=getLayoutInflater().inflate(R.layout.hotel_detail_location_infolayer, null);
				TextView txtHotelName=(TextView)view.findViewById(R.id.hotel_detail_location_infolayer_txtName);
				TextView txtHotelAddress=(TextView)view.findViewById(R.id.hotel_detail_location_infolayer_txtAddress);
				infoInWindow=true;
				
				// A failure while setting text is only printed; the view is still returned.
				try{
					txtHotelName.setText(new SpannableString(h.HotelName));
					txtHotelAddress.setText(new SpannableString(h.Address));
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			return infoInWindow;
		}
		
	}
	
	private Marker addMarker(double lat, double lng, String title, Bitmap bitmap) {
		
        Geocoder geo = new Geocoder(this);
        List<Address> list = null;
        try {
            list = geo.getFromRawGpsLocation(lat, lng, 1);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        if (list != null && list.size() > 0) {
            list.get(0);
        }
        LatLng latlng = new LatLng(lat, lng);
        
        BitmapDescriptor tagImg = null;
        // A null bitmap falls back to the azure default marker.
        if (bitmap == null) {
            tagImg = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
        } else {
            // The icon is built from a mutable ARGB_8888 copy of the given bitmap.
            Bitmap bitmapTag = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            tagImg = BitmapDescriptorFactory
                    .fromBitmap(bitmapTag);
        }

        MarkerOptions options = new MarkerOptions().position(latlng)
                .title(title).icon(tagImg);
        return m_map.addMarker(options);
    }
	
	
	@Override
	public void activate(OnLocationChangedListener listener) {
		m_listener=listener;
		// openGps is idempotent, so repeated activations do not subscribe twice.
		this.openGps();
	}

	@Override
	public void deactivate() {
		this.closeGps();
	}

	/**
	 * Updates arrive through the AMapLocation overload below; this one has no body.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}
	
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Store first, because setWalkLine reads the stored position and sets m_autoGPS, which the
		// next check reads.
		GlobalVar.g_gps.setLocation(aLocation.getLatitude(),aLocation.getLongitude());
		this.setWalkLine();
		if (this.m_listener != null && m_autoGPS) {
			m_listener.onLocationChanged(aLocation);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
	
	
	 
    private View.OnClickListener m_btnGPS_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // After toggling, the last known position is pushed straight to the map's listener
            // instead of waiting for the next update, which can be up to 15 s or 15 m away.
            setGpsState();
            if(m_listener!=null && m_autoGPS){
                m_listener.onLocationChanged(GlobalVar.g_gps.getLastKnowLocation());  
            } 
        }

    };
   


}
