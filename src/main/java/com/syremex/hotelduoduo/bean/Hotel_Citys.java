/*
 * ORMLite table row for a city keyed by CityId, with name, Spell, longitude, latitude, a hot flag
 * and Grade. Only setters are shown; ORMLite reads and writes the package-private fields directly.
 */
package com.syremex.hotelduoduo.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * @Title: 热门城市（表）
 * @Package com.syremex.hotelduoduo.bean
 */
public class Hotel_Citys {

	/**
	 * id = true makes CityId the primary key, so no two rows share a CityId.
	 */
	@DatabaseField(id = true)
	String CityId;
	@DatabaseField
	String CityName;
	@DatabaseField
	String Spell;
	@DatabaseField
	double Lon;
	@DatabaseField
	double Lat;
	@DatabaseField
	boolean IsHot;
	@DatabaseField
	int Grade;

	public void setCityId(String cityId) {
		CityId = cityId;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public void setSpell(String spell) {
		Spell = spell;
	}

	public void setLon(double lon) {
		Lon = lon;
	}

	public void setLat(double lat) {
		Lat = lat;
	}

	public void setIsHot(boolean isHot) {
		IsHot = isHot;
	}

	public void setGrade(int grade) {
		Grade = grade;
	}
}
