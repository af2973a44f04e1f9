/*
 * ORMLite row for one hotel favorite keyed by FavoriteId, holding the hotel's group id, id, name
 * and address, the star Category, Price, owning UserId and CreateTime. MyFavoritesActivity reads
 * the name, Category, Price and CreateTime to render a row. It passes HotelGroupId and HotelId
 * with the user id to delete a favorite.
 */
package com.syremex.hotelduoduo.bean;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * @Title: 酒店收藏（表）
 * @Package com.syremex.hotelduoduo.bean
 */
public class Hotel_Favorites {

	@DatabaseField(id = true)
	String FavoriteId;
	/**
	 * May be null; the list row then omits the favorite date.
	 */
	@DatabaseField
	Date CreateTime;
	@DatabaseField
	String HotelGroupId;
	@DatabaseField
	String HotelId;
	@DatabaseField
	String HotelName;
	@DatabaseField
	String Address;
	/**
	 * Category and Price are primitives that default to 0 when unset; the favorites list treats 0
	 * as unknown and shows nothing for it.
	 */
	@DatabaseField
	int Category;// 星级
	@DatabaseField
	double Price;
	@DatabaseField
	String UserId;

	public void setFavoriteId(String favoriteId) {
		FavoriteId = favoriteId;
	}

	public Date getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}

	public String getHotelGroupId() {
		return HotelGroupId;
	}

	public void setHotelGroupId(String hotelGroupId) {
		HotelGroupId = hotelGroupId;
	}

	public String getHotelId() {
		return HotelId;
	}

	public void setHotelId(String hotelId) {
		HotelId = hotelId;
	}

	public String getHotelName() {
		return HotelName;
	}

	public void setHotelName(String hotelName) {
		HotelName = hotelName;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public int getCategory() {
		return Category;
	}

	public void setCategory(int category) {
		Category = category;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}
}
