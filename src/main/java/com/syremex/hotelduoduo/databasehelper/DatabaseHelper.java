/*
 * Opens the app's SQLite database through OrmLite and provides DAOs for the user, city, order and
 * favorite tables. onCreate builds all four tables from their entity classes. When the stored
 * version is lower than DATABASE_VERSION, onUpgrade drops all four tables and calls onCreate, so
 * stored rows do not survive an upgrade. Each getter looks up its named slot in daoMaps and, when
 * that slot holds null, asks OrmLite's getDao. close shuts the connection source and empties
 * daoMaps.
 */
package com.syremex.hotelduoduo.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.syremex.hotelduoduo.bean.Hotel_Citys;
import com.syremex.hotelduoduo.bean.Hotel_Favorites;
import com.syremex.hotelduoduo.bean.Hotel_Orders;
import com.syremex.hotelduoduo.bean.Users;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 操作数据库的类
 * 
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/** 数据库版本号 */
	private static final int DATABASE_VERSION = 5;

	/** 数据库名称 */
	private static final String DATABASE_NAME = "hotelduoduo.db";

	/** 数据表集合 */
	Map<String, Dao> daoMaps = null;

	public DatabaseHelper(Context context) {
		// Android compares this version with the one stored in the database file and calls
		// onUpgrade when the stored one is lower, so raising it wipes every table.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		/**
		 * 初始哈dao 集合
		 */
		initDaoMaps();
	}

	/**
	 * 初始哈dao 集合
	 */
	private void initDaoMaps() {
		// Keys must match the literal strings the getters look up, and every slot starts as null.
		daoMaps = new HashMap<String, Dao>();
		daoMaps.put("userDao", null);
		daoMaps.put("hotel_CityDao", null);
		daoMaps.put("hotel_OrderDao", null);
		daoMaps.put("hotel_FavoriteDao", null);
	}

	/**
	 * 创建数据库
	 * 
	 * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase,
	 *      com.j256.ormlite.support.ConnectionSource)
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

		// The tables are created in order inside one try, so a failure skips the remaining
		// creations and is only logged; onCreate itself never throws.
		try {
			TableUtils.createTable(connectionSource, Users.class);
			TableUtils.createTable(connectionSource, Hotel_Citys.class);
			TableUtils.createTable(connectionSource, Hotel_Orders.class);
			TableUtils.createTable(connectionSource, Hotel_Favorites.class);
			Log.i(DatabaseHelper.class.getName(), "创建数据库成功！");
		} catch (Exception e) {
			Log.i(DatabaseHelper.class.getName(), "创建数据库失败！", e);
			e.printStackTrace();
		}
	}

	/**
	 * 更新数据库
	 * 
	 * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase,
	 *      com.j256.ormlite.support.ConnectionSource, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true flag makes dropTable ignore errors such as a missing table, so the upgrade
			// still proceeds for a database that lacks one of the tables.
			TableUtils.dropTable(connectionSource, Users.class, true);
			TableUtils.dropTable(connectionSource, Hotel_Citys.class, true);
			TableUtils.dropTable(connectionSource, Hotel_Orders.class, true);
			TableUtils.dropTable(connectionSource, Hotel_Favorites.class, true);

			// 重新创建表（根据实体重新创建表）
			onCreate(db, connectionSource);
			Log.e(DatabaseHelper.class.getName(), "更新数据库成功");
		} catch (SQLException e) {
			// Only failures from the drops reach here, since onCreate catches its own exceptions.
			Log.e(DatabaseHelper.class.getName(), "更新数据库失败", e);
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
		super.close();
		// This runs after the connection source is closed; later map lookups return null and send
		// the getters back to getDao.
		daoMaps.clear();
	}

	public Dao<Users, Integer> getUserDao() {
		// The raw Dao from the map is assigned without a type check. If getDao throws
		// SQLException, the error is printed and null is returned, so callers must handle null.
		// The three getters below follow the same steps.
		Dao<Users, Integer> userDao = daoMaps.get("userDao");
		if (userDao == null) {
			try {
				userDao = getDao(Users.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return userDao;
	}

	public Dao<Hotel_Citys, Integer> getHotel_CityDao() {
		Dao<Hotel_Citys, Integer> hotel_CityDao = daoMaps.get("hotel_CityDao");
		if (hotel_CityDao == null) {
			try {
				hotel_CityDao = getDao(Hotel_Citys.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return hotel_CityDao;
	}

	public Dao<Hotel_Orders, Integer> getHotel_OrderDao() {
		Dao<Hotel_Orders, Integer> hotel_OrderDao = daoMaps.get("hotel_OrderDao");
		if (hotel_OrderDao == null) {
			try {
				hotel_OrderDao = getDao(Hotel_Orders.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return hotel_OrderDao;
	}

	public Dao<Hotel_Favorites, Integer> getHotel_FavoriteDao() {
		Dao<Hotel_Favorites, Integer> hotel_FavoriteDao = daoMaps.get("hotel_FavoriteDao");
		if (hotel_FavoriteDao == null) {
			try {
				hotel_FavoriteDao = getDao(Hotel_Favorites.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return hotel_FavoriteDao;
	}
}
