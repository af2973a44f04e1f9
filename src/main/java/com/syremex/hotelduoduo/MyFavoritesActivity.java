/*
 * Lists the current user's hotel favorites through Hotel_FavoritesBiz, built on the ORMLite
 * DatabaseHelper, and lets each row be deleted. Loading and deleting run on worker threads and
 * report back through two Handlers, which update the list, the adapter and the empty tip on the UI
 * thread. A BroadcastReceiver for the action named after this class reloads the list; initUI
 * registers it and onDestroy unregisters it. GlobalVar.g_user must be set before any load or
 * delete.
 */
package com.syremex.hotelduoduo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.syremex.hotelduoduo.bean.Hotel_Favorites;
import com.syremex.hotelduoduo.bean.ResultOfHotelDelFavorite;
import com.syremex.hotelduoduo.bizlayer.Hotel_FavoritesBiz;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.GlobalFunc;
import com.syremex.hotelduoduo.utils.GlobalVar;

import java.util.List;

/**
 * @Description 我的收藏：加载、删除，收到 HotelDetailPictureActivity 的收藏广播时重新加载
 */
public class MyFavoritesActivity extends OrmLiteBaseActivity<DatabaseHelper> {

	/**
	 * The application context, not the activity, is passed to getHotelFavoriteList and used by the
	 * adapter to look up the inflater service.
	 */
	private Context m_context;

	//页面主体控件
	private ListView m_lv_hotelFavorites;
	private ProgressBar m_pgb_waiting;
	private TextView m_txt_waiting;
	private TextView m_txt_tip;

	//绑定控件数据
	private List<Hotel_Favorites> m_hotel_Favorites;
	/**
	 * Wraps the same list object as m_hotel_Favorites, so removing from that list and calling
	 * notifyDataSetChanged updates the rows shown.
	 */
	private Hotel_FavoritesAdapter m_adapter;

	//数据库接口
	private Hotel_FavoritesBiz m_hotel_FavoritesBiz;
	private BroadcastReceiver m_receiver;

	/**
	 * 收藏列表 Handler：0 取到列表（可能为空），1 取不到
	 */
	Handler hotelFavoriteHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			m_txt_waiting.setVisibility(View.GONE);
			m_pgb_waiting.setVisibility(View.GONE);
			if (msg.what == 0) {
				bindHotelFavoriteList((List<Hotel_Favorites>) msg.obj);
			}
			showTip();
		};
	};

	/**
	 * 删除收藏 Handler：0 删除成功，msg.obj 为删除的收藏
	 */
	Handler deleteFavoriteHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Hotel_Favorites does not override equals, so remove matches by identity: the
				// exact object that the row's delete button captured and sent as msg.obj.
				m_hotel_Favorites.remove(msg.obj);
				m_adapter.notifyDataSetChanged();
				showTip();
			} else {
				Toast.makeText(MyFavoritesActivity.this, "删除收藏失败，请检查网络后再试", Toast.LENGTH_LONG).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorites_activity);

		m_context = this.getApplicationContext();
		m_hotel_FavoritesBiz = new Hotel_FavoritesBiz(getHelper());

		initUI();
		loadData();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initUI and runs before super.onDestroy.
		unregisterReceiver(m_receiver);
		super.onDestroy();
	}

	/**
	 * 初始化 UI 组件及事件
	 */
	private void initUI() {
		m_lv_hotelFavorites = (ListView) findViewById(R.id.my_favorites_activity_lv_hotelFavorites);
		m_pgb_waiting = (ProgressBar) findViewById(R.id.my_favorites_activity_pgb_waiting);
		m_txt_waiting = (TextView) findViewById(R.id.my_favorites_activity_txt_waiting);
		m_txt_tip = (TextView) findViewById(R.id.my_favorites_activity_txt_tip);

		// 酒店详情中加入收藏后重新加载
		m_receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent data) {
				loadData();
			}
		};
		// Any broadcast with this exact action triggers a full reload; the sender must use the
		// same string.
		IntentFilter filter = new IntentFilter("com.syremex.hotelduoduo.MyFavoritesActivity");
		registerReceiver(m_receiver, filter);
	}

	/**
	 * 加载收藏列表
	 */
	private void loadData() {
		// The indicators are shown and the tip is hidden before the worker starts;
		// hotelFavoriteHandler reverses this when the result arrives.
		m_pgb_waiting.setVisibility(View.VISIBLE);
		m_txt_waiting.setVisibility(View.VISIBLE);
		m_txt_waiting.setText("数据加载中");
		m_txt_tip.setVisibility(View.GONE);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null result is sent as what 1. Any non-null list, an empty one included, is
				// sent as what 0 and bound.
				List<Hotel_Favorites> hotel_Favorites = m_hotel_FavoritesBiz.getHotelFavoriteList(m_context, GlobalVar.g_user.getUserId(), 1, 100);
				// 列表随消息带到主线程再换上，避免适配器读到一半被换掉
				hotelFavoriteHandler.sendMessage(hotelFavoriteHandler.obtainMessage(hotel_Favorites != null ? 0 : 1, hotel_Favorites));
			}
		}).start();
	}

	/**
	 * 删除一个收藏，成功后从列表中去掉
	 */
	private void deleteFavorite(final Hotel_Favorites favorite) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResultOfHotelDelFavorite result = m_hotel_FavoritesBiz.DeleteHotelFavorite(favorite.getHotelGroupId(), favorite.getHotelId(),
						GlobalVar.g_user.getUserId());
				// Success requires a non-null result whose Result string equals "0"; any other
				// value, or a null result, gives code 1 and the failure toast.
				Message msg = deleteFavoriteHandler.obtainMessage(result != null && result.Result.equals("0") ? 0 : 1, favorite);
				deleteFavoriteHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 绑定收藏列表数据
	 */
	private void bindHotelFavoriteList(List<Hotel_Favorites> hotel_Favorites) {
		// Every successful load builds a new adapter around the new list instead of changing the
		// old one.
		m_hotel_Favorites = hotel_Favorites;
		m_adapter = new Hotel_FavoritesAdapter(m_hotel_Favorites);
		m_lv_hotelFavorites.setAdapter(m_adapter);
	}

	/**
	 * 没有收藏时显示提示
	 */
	private void showTip() {
		// A null list covers both never loaded and a failed first load.
		if (m_hotel_Favorites == null || m_hotel_Favorites.size() <= 0) {
			m_txt_tip.setVisibility(View.VISIBLE);
		} else {
			m_txt_tip.setVisibility(View.GONE);
		}
	}

	/**
	 * 收藏列表 Adapter
	 */
	class Hotel_FavoritesAdapter extends BaseAdapter {
		private List<Hotel_Favorites> m_favoriteList;

		public Hotel_FavoritesAdapter(List<Hotel_Favorites> favoriteList) {
			m_favoriteList = favoriteList;
		}

		@Override
		public int getCount() {
			return m_favoriteList.size();
		}

		@Override
		public Hotel_Favorites getItem(int position) {
			return m_favoriteList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are looked up once per inflated row and kept in the tag. Every field is
			// set again on each bind because a reused row still holds the previous favorite's
			// values.
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.my_favorites_list_item, null);
				holder = new ViewHolder();
				holder.txt_hotelname = (TextView) convertView.findViewById(R.id.my_favorites_list_item_txt_hotelname);
				holder.img_category = (ImageView) convertView.findViewById(R.id.my_favorites_list_item_img_category);
				holder.txt_category = (TextView) convertView.findViewById(R.id.my_favorites_list_item_txt_category);
				holder.txt_price = (TextView) convertView.findViewById(R.id.my_favorites_list_item_txt_price);
				holder.txt_checkindate = (TextView) convertView.findViewById(R.id.my_favorites_list_item_txt_checkindate);
				holder.btn_delete = (Button) convertView.findViewById(R.id.my_favorites_list_item_btn_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Hotel_Favorites favorite = m_favoriteList.get(position);

			holder.txt_hotelname.setText(favorite.getHotelName());
			// 星级显示同酒店列表：3、4、5 星各自的图，更高为普通星图，3 以下显示“经济型”
			if (favorite.getCategory() >= 3) {
				switch (favorite.getCategory()) {
				case 3:
					holder.img_category.setBackgroundResource(R.drawable.star3);
					break;
				case 4:
					holder.img_category.setBackgroundResource(R.drawable.star4);
					break;
				case 5:
					holder.img_category.setBackgroundResource(R.drawable.star5);
					break;
				default:
					holder.img_category.setBackgroundResource(R.drawable.star);
					break;
				}
				holder.img_category.setVisibility(View.VISIBLE);
				holder.txt_category.setVisibility(View.GONE);
			} else {
				holder.img_category.setVisibility(View.GONE);
				holder.txt_category.setVisibility(View.VISIBLE);
				// 本机刚加入的收藏没有星级、价格和日期，这些只在有时显示
				holder.txt_category.setText(favorite.getCategory() > 0 ? "经济型" : "");
			}
			// The price is truncated to an int, so 299.9 shows "￥299"; 0 or less shows nothing.
			holder.txt_price.setText(favorite.getPrice() > 0 ? "￥" + (int) favorite.getPrice() : "");
			holder.txt_checkindate.setText(favorite.getCreateTime() != null ? "收藏日期: " + GlobalFunc.DateToString(favorite.getCreateTime(), "yyyy-MM-dd") : "");
			// The listener is set again on every bind so a reused row deletes its current
			// favorite. isFastDoubleClick ignores taps that come within 800 ms of the last
			// accepted tap anywhere in the app.
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (GlobalFunc.isFastDoubleClick())
						return;
					deleteFavorite(favorite);
				}
			});
			return convertView;
		}
	}

	/**
	 * Static, so a holder keeps no reference to the activity; it only caches one row's child
	 * views.
	 */
	static class ViewHolder {
		TextView txt_hotelname;
		ImageView img_category;
		TextView txt_category;
		TextView txt_price;
		TextView txt_checkindate;
		Button btn_delete;
	}
}
