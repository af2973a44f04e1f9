/*
 * Walking-route holder with start and end coordinates, plus Result and ErrorText fields as on the
 * result classes.
 */
package com.syremex.hotelduoduo.bean;

/**
 * @Title: 步行路线
 * @Package com.syremex.hotelduoduo.bean
 */
public class RequestOfWalkLine {

	public String Result;
	public String ErrorText;
	public double StartLat;
	public double StartLon;
	public double EndLat;
	public double EndLon;
}
