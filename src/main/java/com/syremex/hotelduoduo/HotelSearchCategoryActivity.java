/*
 * Shows five fixed hotel star categories with multiple selection, where row 0 "不限" excludes all
 * the others. Each row's selection lives in its map under "selected" as 0 or 1. The click
 * listener, setContent, getContent and CategorysAdapter all share that value. The incoming
 * "category" extra is a comma-separated code string that setContent maps onto rows by substring
 * search. On OK, getContent rebuilds such a string, for example "1,2,3,", and returns it under
 * "category".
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelSearchCategoryActivity extends Activity {
	private String m_category;
	private ImageView m_img_back;
	private Button m_btn_ok;
	private ListView m_lv_list;

	private Context m_context;
	/**
	 * Each map holds "title" as a String and "selected" as a boxed Integer. The value is read back
	 * through toString and parseInt because the map is typed Object.
	 */
	private List<Map<String, Object>> m_categoryList;
	private CategorysAdapter m_adapter;
	private Bundle m_bundle = new Bundle();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_search_category_activity);
		initUI();
	}

	/**
	 * Row order matters: setContent and getContent map indices 0 to 4 to the codes "-1", "1,2",
	 * "3", "4" and "5" by switch position.
	 */
	private List<Map<String, Object>> getCategoryList() {
		List<Map<String, Object>> categorys = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("title", "不限");
		map01.put("selected", 0);
		categorys.add(map01);

		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("title", "经济型");
		map02.put("selected", 0);
		categorys.add(map02);

		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("title", "三星/舒适型");
		map03.put("selected", 0);
		categorys.add(map03);

		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("title", "四星/高档型");
		map04.put("selected", 0);
		categorys.add(map04);

		Map<String, Object> map05 = new HashMap<String, Object>();
		map05.put("title", "五星/豪华型");
		map05.put("selected", 0);
		categorys.add(map05);

		return categorys;
	}

	private void initUI() {
		m_img_back = (ImageView) findViewById(R.id.hotel_search_category_activity_img_back);
		m_lv_list = (ListView) findViewById(R.id.hotel_search_category_activity_lv_list);
		m_btn_ok = (Button) findViewById(R.id.hotel_search_category_activity_btn_ok);
		m_context = getApplicationContext();

		m_categoryList = getCategoryList();
		m_adapter = new CategorysAdapter(this);
		m_lv_list.setAdapter(m_adapter);

		m_img_back.setOnClickListener(new View.OnClickListener() {// 返回

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		m_btn_ok.setOnClickListener(new View.OnClickListener() {// 提交

					@Override
					public void onClick(View v) {
						getContent();
						Intent intent = new Intent();
						m_bundle.putString("category", m_category);
						intent.putExtras(m_bundle);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});

		m_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {// item点击事件

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Flips the tapped row between 0 and 1.
						if (Integer.parseInt(m_categoryList.get(position).get(
								"selected").toString()) == 0) {
							m_categoryList.get(position).put("selected", 1);
						} else {
							m_categoryList.get(position).put("selected", 0);
						}
						// Tapping row 0 clears rows 1 to 4, and tapping any other row clears row
						// 0. After any tap, "不限" and a specific category are never both selected,
						// while several specific categories may be.
						if (position == 0) {
							for (int i = 1; i < m_categoryList.size(); i++) {
								m_categoryList.get(i).put("selected", 0);
							}
						} else {
							m_categoryList.get(0).put("selected", 0);
						}
						m_adapter.notifyDataSetChanged();
					}
				});

		// When extras exist the same Bundle is reused for the result, so other keys the caller
		// sent are returned with "category" overwritten.
		m_bundle = this.getIntent().getExtras();
		if (m_bundle != null) {
			m_category = m_bundle.getString("category");
			setContent();// 初始化数据
		} else {
			m_bundle = new Bundle();
			// "-1" is the code for "不限", so with no extras row 0 is preselected.
			m_category = "-1";
			setContent();// 初始化数据
		}
	}

	/*
	 * 根据传过来的ID设置显示
	 */
	private void setContent() {
		// Uses substring tests, not exact matches. For example, "1,2,4," contains neither "-1",
		// "3" nor "5", so rows 1 and 3 get marked. A match on "-1" marks row 0 and returns at
		// once, so no other row is marked with it.
		for (int i = 0; i < m_categoryList.size(); i++) {
			switch (i) {
			case 0:
				if (m_category.indexOf("-1") >= 0) {
					m_categoryList.get(i).put("selected", 1);
					return;
				}
				break;
			case 1:
				if (m_category.indexOf("1,2") >= 0) {
					m_categoryList.get(i).put("selected", 1);
				}
				break;
			case 2:
				if (m_category.indexOf("3") >= 0) {
					m_categoryList.get(i).put("selected", 1);
				}
				break;
			case 3:
				if (m_category.indexOf("4") >= 0) {
					m_categoryList.get(i).put("selected", 1);
				}
				break;
			case 4:
				if (m_category.indexOf("5") >= 0) {
					m_categoryList.get(i).put("selected", 1);
				}
				break;
			}
		}
		m_adapter.notifyDataSetChanged();
	}

	private void getContent() {
		// Appends the code of each marked row in row order, each followed by a comma. For example,
		// rows 1 and 2 give "1,2,3,". If row 0 is marked the result is exactly "-1," and the loop
		// stops. With nothing marked the result is the empty string.
		m_category = "";
		for (int i = 0; i < m_categoryList.size(); i++) {
			switch (i) {
			case 0:
				if (Integer.parseInt(m_categoryList.get(i).get("selected")
						.toString()) == 1) {
					m_category += "-1,";
					return;
				}
				break;
			case 1:
				if (Integer.parseInt(m_categoryList.get(i).get("selected")
						.toString()) == 1) {
					m_category += "1,2,";
				}
				break;
			case 2:
				if (Integer.parseInt(m_categoryList.get(i).get("selected")
						.toString()) == 1) {
					m_category += "3,";
				}
				break;
			case 3:
				if (Integer.parseInt(m_categoryList.get(i).get("selected")
						.toString()) == 1) {
					m_category += "4,";
				}
				break;
			case 4:
				if (Integer.parseInt(m_categoryList.get(i).get("selected")
						.toString()) == 1) {
					m_category += "5,";
				}
				break;
			}
		}
	}

	/**
	 * Reads m_categoryList straight from the activity, so selection changes show once
	 * notifyDataSetChanged is called.
	 */
	public class CategorysAdapter extends BaseAdapter {
		private LayoutInflater m_Inflater;

		public CategorysAdapter(Context context) {
			m_Inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return m_categoryList.size();
		}

		public Object getItem(int position) {
			return m_categoryList.get(position);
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
						R.layout.hotel_search_category_item, null);
				holder.txt_title = (TextView) convertView
						.findViewById(R.id.hotel_search_category_item_txt_title);
				holder.img_selected = (ImageView) convertView
						.findViewById(R.id.hotel_search_category_item_img_selected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView
						.getTag();
			}
			holder.txt_title.setText((String) m_categoryList.get(position).get(
					"title"));
			if (Integer.parseInt(m_categoryList.get(position).get("selected")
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
