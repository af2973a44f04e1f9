/*
 * Tracks the device position through the AMap location SDK and keeps it in one Location object.
 * The constructor registers this listener for "lbs" updates. getLastKnowLocation fills the object
 * with fixed default coordinates when it is empty, then overwrites them with the provider's last
 * known fix if there is one. The first non-null AMap fix is copied into the object and into
 * GlobalVar.g_lastCityDetail, and then updates are removed.
 */
package com.syremex.hotelduoduo.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.syremex.hotelduoduo.bean.ResultOfCityDetail;

public class GpsLocation implements AMapLocationListener {

	private LocationManagerProxy m_locationManager;

	private Location m_location;

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public GpsLocation(Context context) {
		openGps(context);
	}

	/**
	 * 得到当前位置信息
	 * 
	 * @return
	 */
	public Location getLastKnowLocation() {
		// The default position stands only until a fix or setLocation gives one.
		if (m_location == null) {
			m_location = new Location("gps");
			m_location.setLatitude(30.659259);
			m_location.setLongitude(104.065762);
		}
		// A non-null last-known fix overwrites any coordinates given earlier through setLocation.
		AMapLocation locationTemp = m_locationManager.getLastKnownLocation("lbs");
		if (locationTemp != null) {
			m_location.setLatitude(locationTemp.getLatitude());
			m_location.setLongitude(locationTemp.getLongitude());
		} 
		return m_location;
	}

	/**
	 * 设置位置
	 * 
	 * @param latitude
	 * @param longitude
	 */
	public void setLocation(double latitude, double longitude) {
		if (m_location == null) {
			m_location = new Location("gps");
		}
		m_location.setLatitude(latitude);
		m_location.setLongitude(longitude);
	}

	/**
	 * 关闭GPS
	 */
	public void closeGps() {
		if (m_locationManager != null) {
			m_locationManager.removeUpdates(this);
		}
	}

	/**
	 * 开启GPS
	 * 
	 * @param context
	 */
	public void openGps(Context context) {
		if (m_locationManager == null) {
			m_locationManager = LocationManagerProxy.getInstance(context);
			// Updates arrive at most every 5000 ms or every 5 m of movement. closeGps keeps the
			// manager reference, so a later openGps call does not register again.
			m_locationManager.requestLocationUpdates("lbs", 5000, 5, this);
		}
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}

	public void onLocationChanged(Location location) {
		m_location = location; // 定位方位信息
	}

	public void onLocationChanged(AMapLocation locationTemp) {
		if (m_location == null) {
			m_location = new Location("gps");
		}
		if (locationTemp != null) {
			m_location.setLatitude(locationTemp.getLatitude());
			m_location.setLongitude(locationTemp.getLongitude());
			//记录位置信息
			if(GlobalVar.g_lastCityDetail == null){
				GlobalVar.g_lastCityDetail = new ResultOfCityDetail();
			} 
			// This reads through GlobalVar.g_gps, which must be non-null when a fix arrives or a
			// NullPointerException is thrown. The float casts keep about seven significant digits.
			GlobalVar.g_lastCityDetail.Lat = (float)GlobalVar.g_gps.getLastKnowLocation().getLatitude();
			GlobalVar.g_lastCityDetail.Lon = (float)GlobalVar.g_gps.getLastKnowLocation().getLongitude();
			// After this, positions come only from the last-known query in getLastKnowLocation or
			// from setLocation.
			closeGps();
		}
	}
}
