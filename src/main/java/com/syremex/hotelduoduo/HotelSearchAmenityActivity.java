/*
 * Shows a multi-select list with a "不限" row and six amenity rows and returns the choice as a
 * comma-separated code string under "generalAmenity". Row i (1 to 6) stands for the digit i. The
 * list of maps in m_amenityList is the one state shared by the click handler, setContent,
 * getContent and the adapter. On start, setContent marks rows from the incoming string. Each tap
 * toggles a row and keeps "不限" apart from the others. On OK, getContent turns the marks back into
 * the string.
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

/**
 * 基础设施选择更多页面，多选
 * 
 */
public class HotelSearchAmenityActivity extends Activity {
	private ImageView m_img_back;
	private Button m_btn_ok;
	private ListView m_lv_list;
	private Context m_context;
	/**
	 * Each map holds "title" (the row text) and "selected" (1 marked, 0 not). The list is built
	 * once in initUI, and its order fixes which digit each row means.
	 */
	private List<Map<String, Object>> m_amenityList;
	private AmenitysAdapter m_adapter;
	private String m_generalAmenity;
	/**
	 * This field is replaced by the caller's extras when there are any, so the result also carries
	 * back whatever else the caller sent in them.
	 */
	private Bundle m_bundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_search_amenity_activity);
		initUI();
	}

	/**
	 * Every row starts unselected; setContent applies the incoming selection afterwards.
	 */
	private List<Map<String, Object>> getAmenityList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map0 = new HashMap<String, Object>();
		map0.put("title", "不限");
		map0.put("selected", 0);
		list.add(map0);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", "大床房");
		map1.put("selected", 0);
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", "宽带服务");
		map2.put("selected", 0);
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("title", "有停车场");
		map3.put("selected", 0);
		list.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("title", "免费早餐");
		map4.put("selected", 0);
		list.add(map4);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("title", "健身房");
		map5.put("selected", 0);
		list.add(map5);

		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("title", "商务服务");
		map6.put("selected", 0);
		list.add(map6);

		return list;
	}

	private void initUI() {
		m_img_back = (ImageView) findViewById(R.id.hotel_search_amenity_activity_img_back);
		m_btn_ok = (Button) findViewById(R.id.hotel_search_amenity_activity_btn_ok);
		m_lv_list = (ListView) findViewById(R.id.hotel_search_amenity_activity_lv_list);

		m_context = getApplicationContext();

		m_amenityList = getAmenityList();
		m_adapter = new AmenitysAdapter(this);
		m_lv_list.setAdapter(m_adapter);

		m_img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 确定按钮点击事件
		m_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getContent();
				Intent intent = new Intent();
				m_bundle.putString("generalAmenity", m_generalAmenity);
				intent.putExtras(m_bundle);
				HotelSearchAmenityActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		m_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tap first flips the tapped row, then clears the rows that conflict with it.
				// Tapping "不限" clears all six amenities. Tapping an amenity clears "不限". So at no
				// point are "不限" and an amenity both marked.
				int selected = (Integer) m_amenityList.get(position).get("selected");
				if (selected == 0) {
					m_amenityList.get(position).put("selected", 1);
				} else {
					m_amenityList.get(position).put("selected", 0);
				}
				// "不限"与其他选项互斥
				if (position == 0) {
					for (int i = 1; i < m_amenityList.size(); i++) {
						m_amenityList.get(i).put("selected", 0);
					}
				} else {
					m_amenityList.get(0).put("selected", 0);
				}
				m_adapter.notifyDataSetChanged();
			}
		});

		// With no extras, the page starts with "不限" selected and answers in a new bundle.
		m_bundle = getIntent().getExtras();
		if (m_bundle != null) {
			m_generalAmenity = m_bundle.getString("generalAmenity");
			setContent();
		} else {
			m_bundle = new Bundle();
			m_generalAmenity = "";
			setContent();
		}
	}

	/**
	 * 从父界面查询界面读取内容，设置到查询界面
	 */
	private void setContent() {
		// Position i is checked for the digit i by substring, so "2,5," marks rows 2 and 5. A null
		// or empty string marks "不限" and leaves the method at once, so the amenity rows stay
		// unmarked and the adapter is not notified from here.
		for (int i = 0; i < m_amenityList.size(); i++) {
			switch (i) {
			case 0:
				if (m_generalAmenity == null || m_generalAmenity.equals("")) {
					m_amenityList.get(i).put("selected", 1);
					return;
				}
				break;
			case 1:
				if (m_generalAmenity.indexOf("1") >= 0) {
					m_amenityList.get(i).put("selected", 1);
				}
				break;
			case 2:
				if (m_generalAmenity.indexOf("2") >= 0) {
					m_amenityList.get(i).put("selected", 1);
				}
				break;
			case 3:
				if (m_generalAmenity.indexOf("3") >= 0) {
					m_amenityList.get(i).put("selected", 1);
				}
				break;
			case 4:
				if (m_generalAmenity.indexOf("4") >= 0) {
					m_amenityList.get(i).put("selected", 1);
				}
				break;
			case 5:
				if (m_generalAmenity.indexOf("5") >= 0) {
					m_amenityList.get(i).put("selected", 1);
				}
				break;
			case 6:
				if (m_generalAmenity.indexOf("6") >= 0) {
					m_amenityList.get(i).put("selected", 1);
				}
				break;
			default:
				break;
			}
		}
		m_adapter.notifyDataSetChanged();
	}

	private void getContent() {
		// The codes are rebuilt in row order, each followed by a comma. Rows 1 and 3 marked gives
		// "1,3,", and the trailing comma is kept. If "不限" is marked, the method returns with "" at
		// once. If nothing at all is marked, the result is also "", which the search page shows as
		// "不限".
		m_generalAmenity = "";
		for (int i = 0; i < m_amenityList.size(); i++) {
			int selected = (Integer) m_amenityList.get(i).get("selected");
			switch (i) {
			case 0:
				if (selected == 1) {
					return;
				}
				break;
			case 1:
				if (selected == 1) {
					m_generalAmenity = m_generalAmenity + "1,";
				}
				break;
			case 2:
				if (selected == 1) {
					m_generalAmenity = m_generalAmenity + "2,";
				}
				break;
			case 3:
				if (selected == 1) {
					m_generalAmenity = m_generalAmenity + "3,";
				}
				break;
			case 4:
				if (selected == 1) {
					m_generalAmenity = m_generalAmenity + "4,";
				}
				break;
			case 5:
				if (selected == 1) {
					m_generalAmenity = m_generalAmenity + "5,";
				}
				break;
			case 6:
				if (selected == 1) {
					m_generalAmenity = m_generalAmenity + "6,";
				}
				break;
			default:
				break;
			}

		}
	}

	public class AmenitysAdapter extends BaseAdapter {
		private LayoutInflater m_Inflater;

		/**
		 * The adapter has no list of its own. It reads the activity's m_amenityList directly, so
		 * callers must invoke notifyDataSetChanged after changing it.
		 */
		public AmenitysAdapter(Context context) {
			this.m_Inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return m_amenityList.size();
		}

		@Override
		public Object getItem(int position) {
			return m_amenityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, which matches the fixed order of the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the view tag, so the two child views are
			// looked up only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = m_Inflater.inflate(R.layout.hotel_search_amenity_item, null);
				holder.txt_title = (TextView) convertView.findViewById(R.id.hotel_search_amenity_item_txt_title);
				holder.img_selected = (ImageView) convertView.findViewById(R.id.hotel_search_amenity_item_img_selected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt_title.setText((String) m_amenityList.get(position).get("title"));
			int selected = (Integer) m_amenityList.get(position).get("selected");
			if (selected == 1) {// 选中
				holder.img_selected.setBackgroundResource(R.drawable.item_select);
			} else {// 未选中
				// Resource id 0 clears the background, so a recycled row that was marked before
				// does not keep its check mark.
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
