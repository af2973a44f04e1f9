/*
 * Shows five fixed price ranges as a single-choice list with no OK button. A tap marks only that
 * row, builds the result and finishes the activity at once. Each row's selection lives in its map
 * under "selected" as 0 or 1. The incoming "price" extra is a text string that setContent compares
 * exactly with fixed strings to preselect a row. getContent turns the marked row back into one of
 * those same strings, returned under "price".
 */
package com.syremex.hotelduoduo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelSearchPriceActivity extends Activity {
	private String m_price;
	private ImageView m_img_back;
	private ListView m_lv_list;

	private Context m_context;
	private List<Map<String, Object>> m_priceList;
	private pricesAdapter m_adapter;
	private Bundle m_bundle = new Bundle();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_search_price_activity);
		initUI();
	}

	/**
	 * Row order matters: setContent and getContent switch on the index to pick each row's fixed
	 * string.
	 */
	private List<Map<String, Object>> getpriceList() {
		List<Map<String, Object>> prices = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("title", "不限");
		map01.put("selected", 0);
		prices.add(map01);

		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("title", "150元以下");
		map02.put("selected", 0);
		prices.add(map02);

		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("title", "150-300元");
		map03.put("selected", 0);
		prices.add(map03);

		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("title", "300-600元");
		map04.put("selected", 0);
		prices.add(map04);

		Map<String, Object> map05 = new HashMap<String, Object>();
		map05.put("title", "600元以上");
		map05.put("selected", 0);
		prices.add(map05);

		return prices;
	}

	private void initUI() {
		m_img_back = (ImageView) findViewById(R.id.hotel_search_price_activity_img_back);
		m_lv_list = (ListView) findViewById(R.id.hotel_search_price_activity_lv_list);
		m_context = getApplicationContext();

		m_priceList = getpriceList();
		m_adapter = new pricesAdapter(this);
		m_lv_list.setAdapter(m_adapter);

		m_img_back.setOnClickListener(new View.OnClickListener() {// 返回

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		m_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {// item点击事件

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Clears every row and then marks the tapped one, so exactly one row is
						// marked before the result is built.
						for (int i = 0; i < m_priceList.size(); i++) {
							m_priceList.get(i).put("selected", 0);
						}
						m_priceList.get(position).put("selected", 1);
						m_adapter.notifyDataSetChanged();

						// Reads the mark just set. For example, tapping position 2 returns
						// "150-300元".
						getContent();
						Intent intent = new Intent();
						m_bundle.putString("price", m_price);
						intent.putExtras(m_bundle);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});

		// When extras exist the same Bundle is reused for the result, so other keys the caller
		// sent are returned with "price" overwritten.
		m_bundle = this.getIntent().getExtras();
		if (m_bundle != null) {
			m_price = m_bundle.getString("price");
			setContent();// 初始化数据
		} else {
			m_bundle = new Bundle();
			// An empty price preselects the "不限" row at index 0.
			m_price = "";
			setContent();// 初始化数据
		}
	}

	/*
	 * 根据传过来的ID设置显示
	 */
	private void setContent() {
		// Compares m_price exactly with the strings getContent produces. Null, "" or "不限" all mark
		// row 0. Cases 1 to 4 put the literal first, so a null m_price simply matches nothing
		// there.
		for (int i = 0; i < m_priceList.size(); i++) {
			switch (i) {
			case 0:
				if (m_price == null || m_price.equals("") || m_price.equals("不限")) {
					m_priceList.get(i).put("selected", 1);
				}
				break;
			case 1:
				if ("150元以下".equals(m_price)) {
					m_priceList.get(i).put("selected", 1);
				}
				break;
			case 2:
				if ("150-300元".equals(m_price)) {
					m_priceList.get(i).put("selected", 1);
				}
				break;
			case 3:
				if ("300-600元".equals(m_price)) {
					m_priceList.get(i).put("selected", 1);
				}
				break;
			case 4:
				if ("600以上".equals(m_price)) {
					m_priceList.get(i).put("selected", 1);
				}
				break;
			}
		}
		m_adapter.notifyDataSetChanged();
	}

	private void getContent() {
		// Returns at the first marked row. If none is marked m_price stays "". The click listener
		// always marks a row before calling this.
		m_price = "";
		for (int i = 0; i < m_priceList.size(); i++) {
			switch (i) {
			case 0:
				if (Integer.parseInt(m_priceList.get(i).get("selected")
						.toString()) == 1) {
					m_price = "不限";
					return;
				}
				break;
			case 1:
				if (Integer.parseInt(m_priceList.get(i).get("selected")
						.toString()) == 1) {
					m_price = "150元以下";
					return;
				}
				break;
			case 2:
				if (Integer.parseInt(m_priceList.get(i).get("selected")
						.toString()) == 1) {
					m_price = "150-300元";
					return;
				}
				break;
			case 3:
				if (Integer.parseInt(m_priceList.get(i).get("selected")
						.toString()) == 1) {
					m_price = "300-600元";
					return;
				}
				break;
			case 4:
				if (Integer.parseInt(m_priceList.get(i).get("selected")
						.toString()) == 1) {
					m_price = "600以上";
					return;
				}
				break;
			}
		}
	}

	/**
	 * Reads m_priceList straight from the activity, so selection changes show once
	 * notifyDataSetChanged is called.
	 */
	public class pricesAdapter extends BaseAdapter {
		private LayoutInflater m_Inflater;

		public pricesAdapter(Context context) {
			m_Inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return m_priceList.size();
		}

		public Object getItem(int position) {
			return m_priceList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the tag, so the child views are looked up
			// only on first inflation.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = m_Inflater.inflate(
						R.layout.hotel_search_price_item, null);
				holder.txt_title = (TextView) convertView
						.findViewById(R.id.hotel_search_price_item_txt_title);
				holder.img_selected = (ImageView) convertView
						.findViewById(R.id.hotel_search_price_item_img_selected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView
						.getTag();
			}
			holder.txt_title.setText((String) m_priceList.get(position).get(
					"title"));
			if (Integer.parseInt(m_priceList.get(position).get("selected")
					.toString()) == 1) {
				holder.img_selected
						.setBackgroundResource(R.drawable.item_select);
			} else {
				// Resource 0 clears the tick, so a recycled row does not keep a previous row's
				// mark.
				holder.img_selected.setBackgroundResource(0);
			}
			return convertView;
		}

		public final class ViewHolder {
			public TextView txt_title;
			public ImageView img_selected;
		}
	}
}
