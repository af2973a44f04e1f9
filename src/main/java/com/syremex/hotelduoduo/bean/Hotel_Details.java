/*
 * Serializable holder of a hotel's detail text: amenity descriptions grouped by area, feature
 * information and traffic notes, with public fields and no behaviour.
 */
package com.syremex.hotelduoduo.bean;

import java.io.Serializable;

/**
 * @Title: 酒店详情
 * @Package com.syremex.hotelduoduo.bean
 */
public class Hotel_Details implements Serializable {

	private static final long serialVersionUID = -112419600187105314L;

	public String HoetelId;
	public int HotelDetailId;
	public String GeneralAmenity;
	public String RecreationAmenity;
	public String ConferenceAmenity;
	public String DiningAmenity;
	public String RoomAmenity;
	public String FeatureInfo;
	public String Traffics;

}
