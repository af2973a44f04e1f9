/*
 * Start and end longitude and latitude, plus Result and ErrorText.
 */
package com.syremex.hotelduoduo.bean;

public class ResultOfWalkLine 
{
	public double StartLon;
	public double StartLat;
	public double EndLon;
	public double EndLat;
	public String Result;
	public String ErrorText;
}
