/*
 * Version record with name, number, UpdateFlag, Description and DownLoadURL, plus Result and
 * ErrorText.
 */
package com.syremex.hotelduoduo.bean;

import java.util.Date;

public class ResultOfHotelVersion
{
	public int  VersionId;
	public String VersionName;
	public int Version;
	public boolean UpdateFlag;
	public String Description;
	public String DownLoadURL;
	public Date CreateDate;
	public String Result;
	public String ErrorText;
}
