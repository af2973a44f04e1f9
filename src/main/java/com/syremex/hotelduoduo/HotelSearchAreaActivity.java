/*
 * Shows a city's areas grouped by category and returns the one the user picks to the calling
 * activity. onCreate builds the views, then a worker thread loads every area entry and posts a
 * message to a main-thread Handler. That Handler filters the entries by the current type code and
 * switches the screen to that tab. Category buttons repeat the same filter-and-switch with fixed
 * type codes. A tap on a flat-list row or an expandable-list child copies that entry's id,
 * coordinates and name into fields, packs them into the result bundle and finishes.
 */
package com.syremex.hotelduoduo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syremex.hotelduoduo.bean.CityZone;
import com.syremex.hotelduoduo.bean.ResultOfCityAreaList;
import com.syremex.hotelduoduo.bizlayer.CitysBiz;
import com.syremex.hotelduoduo.utils.GlobalVar;

import java.util.ArrayList;
import java.util.List;

public class HotelSearchAreaActivity extends Activity {
	/**
	 * Current type code, starting at 8 (the business-area tab), so the first screen after loading
	 * is that tab; getContent also branches on it to decide which fields a tap overwrites.
	 */
	private int m_type = 8;
	private String m_districtId;
	private String m_zoneId;
	private double m_lon;
	private double m_lat;
	private String m_areaName;
	/**
	 * Filtered subset for the current type, shared by both adapters; m_resultOfCityAreaList below
	 * holds every loaded entry and stays null until the worker thread assigns it.
	 */
	private List<ResultOfCityAreaList> m_areaList = null;
	private List<ResultOfCityAreaList> m_resultOfCityAreaList;
	private CitysBiz m_citysBiz;

	private Button m_btn_bussiness;
	private Button m_btn_landmark;
	private Button m_btn_dirstrict;
	private Button m_btn_subway;
	private Button m_btn_traffic;
	private Button m_btn_attractions;
	private Button m_btn_college;
	private Button m_btn_hospital;
	private ImageView m_img_back;
	private ListView m_lv_arealist;
	private ExpandableListView m_lv_expandlist;
	private Context m_context;
	private Context m_contextActivity;
	/**
	 * Replaced in initUI by the launching intent's extras, or by a fresh Bundle when there are
	 * none, so this initial instance is never used.
	 */
	private Bundle m_bundle = new Bundle();
	private AreaListAdapter m_areaListAdapter;
	private ExpandlistAdapter m_expandlistAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// m_areaList is created before initUI so the adapters built there never see a null list.
		// Loading starts last, so the views and listeners exist before the Handler's message can
		// arrive.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hotel_search_area_activity);
		m_citysBiz = new CitysBiz();
		m_context = getApplicationContext();
		m_contextActivity = this;
		m_areaList = new ArrayList<ResultOfCityAreaList>();
		initUI();
		loadCityAreaList();
	}

	// 根据选中的TYPE 初始化列表数据
	private void initData(int type) {
		// Before loading finishes this does nothing, so the adapters keep showing an empty list.
		if (m_resultOfCityAreaList != null) {
			// Clears the shared list in place, then refills it with the entries whose Type
			// matches. For example, loaded entries with Types 8, 8, 2 give two rows for type 8 and
			// one group for type 2.
			m_areaList.removeAll(m_areaList);
			for (ResultOfCityAreaList result : m_resultOfCityAreaList) {
				if (result.Type == type) {
					m_areaList.add(result);
				}
			}
		}
	}

	// handler 用于更新界面的列表
	Handler loadCityAreaListHandler = new Handler() {
		// what 0 means the load returned a list, and the tab for m_type is then filled and shown.
		// what 1 (null result) matches no branch, so the screen stays empty.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				initData(m_type);
				setAreaButton(m_type);
			}
		}
	};

	// 开启线程，获取商圈、景点等列表数据
	private void loadCityAreaList() {
		// The lookup runs off the main thread, and its result reaches the UI only through
		// loadCityAreaListHandler, because views may be touched only on the thread that owns them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Passes the stored "cityAreaList" setting string, or "" when it is absent, and
				// takes a null result as failure.
				m_resultOfCityAreaList = m_citysBiz.GetCityAreaList(GlobalVar.g_appSetting.getString(
						"cityAreaList", ""));
				if (m_resultOfCityAreaList == null) {
					loadCityAreaListHandler.sendEmptyMessage(1);
				} else {
					loadCityAreaListHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	// 初始化界面，设置监听事件
	private void initUI() {
		m_img_back = (ImageView) findViewById(R.id.hotel_search_area_activity_img_back);
		m_btn_bussiness = (Button) findViewById(R.id.hotel_search_area_activity_btn_bussiness);
		m_btn_landmark = (Button) findViewById(R.id.hotel_search_area_activity_btn_landmark);
		m_btn_dirstrict = (Button) findViewById(R.id.hotel_search_area_activity_btn_dirstrict);
		m_btn_subway = (Button) findViewById(R.id.hotel_search_area_activity_btn_subway);
		m_btn_traffic = (Button) findViewById(R.id.hotel_search_area_activity_btn_traffic);
		m_btn_attractions = (Button) findViewById(R.id.hotel_search_area_activity_btn_attractions);
		m_btn_college = (Button) findViewById(R.id.hotel_search_area_activity_btn_college);
		m_btn_hospital = (Button) findViewById(R.id.hotel_search_area_activity_btn_hospital);
		m_lv_arealist = (ListView) findViewById(R.id.hotel_search_area_activity_lv_arealist);
		m_lv_expandlist = (ExpandableListView) findViewById(R.id.hotel_search_area_activity_lv_expandlist);
		m_areaListAdapter = new AreaListAdapter();
		m_expandlistAdapter = new ExpandlistAdapter();

		// 返回键监听事件
		m_img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 商圈监听事件
		m_btn_bussiness.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each category button filters first and then switches the tab, because
				// setAreaButton redraws from m_areaList. Before loading finishes, both calls are
				// no-ops and m_type stays unchanged.
				initData(8);
				setAreaButton(8);
			}
		});
		// 地标监听事件
		m_btn_landmark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData(1);
				setAreaButton(1);
			}
		});
		// 行政区监听事件
		m_btn_dirstrict.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData(7);
				setAreaButton(7);
			}
		});
		// 地铁监听事件
		m_btn_subway.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData(2);
				setAreaButton(2);
			}
		});
		// 交通监听事件
		m_btn_traffic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData(3);
				setAreaButton(3);
			}
		});
		// 景点监听事件
		m_btn_attractions.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData(4);
				setAreaButton(4);
			}
		});
		// 大学监听事件
		m_btn_college.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData(5);
				setAreaButton(5);
			}
		});
		// 医院监听事件
		m_btn_hospital.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData(6);
				setAreaButton(6);
			}
		});
		// ListView的item监听,LIST 的结构
		m_lv_arealist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getContent updates only some of the five result fields for a given type. The
				// others keep the values read from the incoming extras in initUI.
				getContent(position, 0);
				Intent intent = new Intent();
				// m_bundle is the incoming extras bundle, so any keys the caller sent go back with
				// the result alongside these five.
				m_bundle.putString("districtId", m_districtId);
				m_bundle.putString("zoneId", m_zoneId);
				m_bundle.putDouble("lon", m_lon);
				m_bundle.putDouble("lat", m_lat);
				m_bundle.putString("areaName", m_areaName);
				intent.putExtras(m_bundle);
				setResult(RESULT_OK, intent);

				finish();
			}
		});

		// ExpandListView的孩子点击监听，交通和地铁的结构
		m_lv_expandlist.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int position,
					int childPosition, long id) {
				// Here position is the group index and childPosition indexes that group's
				// cityZoneList, matching the subway and traffic branches of getContent.
				getContent(position, childPosition);
				Intent intent = new Intent();
				m_bundle.putString("districtId", m_districtId);
				m_bundle.putString("zoneId", m_zoneId);
				m_bundle.putDouble("lon", m_lon);
				m_bundle.putDouble("lat", m_lat);
				m_bundle.putString("areaName", m_areaName);
				intent.putExtras(m_bundle);
				setResult(RESULT_OK, intent);

				finish();

				return false;
			}
		});
		// Pre-fills the result fields from the caller, so a selection that leaves a field alone
		// returns the caller's original value for it.
		m_bundle = getIntent().getExtras();
		if (m_bundle != null) {
			m_districtId = m_bundle.getString("districtId");
			m_zoneId = m_bundle.getString("zoneId");
			m_lon = m_bundle.getDouble("lon");
			m_lat = m_bundle.getDouble("lat");
			m_areaName = m_bundle.getString("areaName");
		} else {
			m_bundle = new Bundle();
		}
	}

	// 切换商圈、景点等的背景和界面
	private void setAreaButton(int type) {
		// m_type changes only once data has loaded, so a tap before then cannot leave getContent
		// reading a list that does not match the shown tab.
		if (m_resultOfCityAreaList != null) {
			m_type = type;
			m_btn_bussiness.setBackgroundResource(R.drawable.list_disabled);
			m_btn_landmark.setBackgroundResource(R.drawable.list_disabled);
			m_btn_dirstrict.setBackgroundResource(R.drawable.list_disabled);
			m_btn_subway.setBackgroundResource(R.drawable.list_disabled);
			m_btn_traffic.setBackgroundResource(R.drawable.list_disabled);
			m_btn_attractions.setBackgroundResource(R.drawable.list_disabled);
			m_btn_college.setBackgroundResource(R.drawable.list_disabled);
			m_btn_hospital.setBackgroundResource(R.drawable.list_disabled);
			// Types 2 and 3 (subway, traffic) show the expandable list with the entries as groups;
			// every other type shows the flat list. Setting the adapter again makes the visible
			// list rebind to the refilled m_areaList.
			switch (type) {
			case 1:
				m_btn_landmark.setBackgroundResource(R.drawable.list_selected);
				m_lv_arealist.setVisibility(View.VISIBLE);
				m_lv_expandlist.setVisibility(View.GONE);
				m_lv_arealist.setAdapter(m_areaListAdapter);
				m_areaListAdapter.notifyDataSetChanged();
				break;
			case 7:
				m_btn_dirstrict.setBackgroundResource(R.drawable.list_selected);
				m_lv_arealist.setVisibility(View.VISIBLE);
				m_lv_expandlist.setVisibility(View.GONE);
				m_lv_arealist.setAdapter(m_areaListAdapter);
				m_areaListAdapter.notifyDataSetChanged();
				break;
			case 2:
				m_btn_subway.setBackgroundResource(R.drawable.list_selected);
				m_lv_arealist.setVisibility(View.GONE);
				m_lv_expandlist.setVisibility(View.VISIBLE);
				m_lv_expandlist.setAdapter(m_expandlistAdapter);
				m_areaListAdapter.notifyDataSetChanged();
				break;
			case 3:
				m_btn_traffic.setBackgroundResource(R.drawable.list_selected);
				m_lv_arealist.setVisibility(View.GONE);
				m_lv_expandlist.setVisibility(View.VISIBLE);
				m_lv_expandlist.setAdapter(m_expandlistAdapter);
				m_areaListAdapter.notifyDataSetChanged();
				break;
			case 4:
				m_btn_attractions.setBackgroundResource(R.drawable.list_selected);
				m_lv_arealist.setVisibility(View.VISIBLE);
				m_lv_expandlist.setVisibility(View.GONE);
				m_lv_arealist.setAdapter(m_areaListAdapter);
				m_areaListAdapter.notifyDataSetChanged();
				break;
			case 5:
				m_btn_college.setBackgroundResource(R.drawable.list_selected);
				m_lv_arealist.setVisibility(View.VISIBLE);
				m_lv_expandlist.setVisibility(View.GONE);
				m_lv_arealist.setAdapter(m_areaListAdapter);
				m_areaListAdapter.notifyDataSetChanged();
				break;
			case 6:
				m_btn_hospital.setBackgroundResource(R.drawable.list_selected);
				m_lv_arealist.setVisibility(View.VISIBLE);
				m_lv_expandlist.setVisibility(View.GONE);
				m_lv_arealist.setAdapter(m_areaListAdapter);
				m_areaListAdapter.notifyDataSetChanged();
				break;
			case 8:
				m_btn_bussiness.setBackgroundResource(R.drawable.list_selected);
				m_lv_arealist.setVisibility(View.VISIBLE);
				m_lv_expandlist.setVisibility(View.GONE);
				m_lv_arealist.setAdapter(m_areaListAdapter);
				m_areaListAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	// 根据类型设置button的可见性
	private void setContent() {
		for (int i = 0; i < m_resultOfCityAreaList.size(); i++) {
			ResultOfCityAreaList resultOfCityAreaList = m_resultOfCityAreaList.get(0);
			if (resultOfCityAreaList.Type == 8) {
				m_btn_bussiness.setVisibility(View.VISIBLE);
			} else if (resultOfCityAreaList.Type == 1) {
				m_btn_landmark.setVisibility(View.VISIBLE);
			} else if (resultOfCityAreaList.Type == 7) {
				m_btn_dirstrict.setVisibility(View.VISIBLE);
			} else if (resultOfCityAreaList.Type == 2) {
				m_btn_subway.setVisibility(View.VISIBLE);
			} else if (resultOfCityAreaList.Type == 3) {
				m_btn_traffic.setVisibility(View.VISIBLE);
			} else if (resultOfCityAreaList.Type == 4) {
				m_btn_attractions.setVisibility(View.VISIBLE);
			} else if (resultOfCityAreaList.Type == 5) {
				m_btn_college.setVisibility(View.VISIBLE);
			} else if (resultOfCityAreaList.Type == 6) {
				m_btn_hospital.setVisibility(View.VISIBLE);
			}
		}
	}

	// 根据不同的类型，切换内容
	private void getContent(int position, int childPosition) {
		ResultOfCityAreaList resultOfCityAreaList;
		// Each branch reads m_areaList at the tapped index, so m_type must still match the filter
		// that built the list. For type 8, the entry's Id becomes m_zoneId and the coordinates
		// become -1. For type 7, it becomes m_districtId. For types 1, 4, 5 and 6, only the
		// coordinates and name change.
		switch (m_type) {
		case 8:
			resultOfCityAreaList = m_areaList.get(position);
			m_zoneId = resultOfCityAreaList.Id;
			// Writes -1 to both coordinates instead of taking them from the entry, whatever the
			// caller passed in.
			m_lon = -1;
			m_lat = -1;
			m_areaName = resultOfCityAreaList.Name;
			break;
		case 1:
			resultOfCityAreaList = m_areaList.get(position);
			m_lon = resultOfCityAreaList.Lon;
			m_lat = resultOfCityAreaList.Lat;
			m_areaName = resultOfCityAreaList.Name;
			break;
		case 7:
			resultOfCityAreaList = m_areaList.get(position);
			m_districtId = resultOfCityAreaList.Id;
			m_lon = -1;
			m_lat = -1;
			m_areaName = resultOfCityAreaList.Name;
			break;
		case 2:
			// Subway and traffic take the child CityZone's coordinates and name and leave both ids
			// as they were.
			CityZone cityZone = m_areaList.get(position).cityZoneList.get(childPosition);
			m_lon = cityZone.Lon;
			m_lat = cityZone.Lat;
			m_areaName = cityZone.Name;
			break;
		case 3:
			CityZone trafficZone = m_areaList.get(position).cityZoneList.get(childPosition);
			m_lon = trafficZone.Lon;
			m_lat = trafficZone.Lat;
			m_areaName = trafficZone.Name;
			break;
		case 4:
			resultOfCityAreaList = m_areaList.get(position);
			m_lon = resultOfCityAreaList.Lon;
			m_lat = resultOfCityAreaList.Lat;
			m_areaName = resultOfCityAreaList.Name;
			break;
		case 5:
			resultOfCityAreaList = m_areaList.get(position);
			m_lon = resultOfCityAreaList.Lon;
			m_lat = resultOfCityAreaList.Lat;
			m_areaName = resultOfCityAreaList.Name;
			break;
		case 6:
			resultOfCityAreaList = m_areaList.get(position);
			m_lon = resultOfCityAreaList.Lon;
			m_lat = resultOfCityAreaList.Lat;
			m_areaName = resultOfCityAreaList.Name;
			break;
		// Any other type code leaves all fields unchanged, so the result carries the caller's
		// values.
		default:
			break;
		}
	}

	// 商圈、标志物，ListView的Adapter
	class AreaListAdapter extends BaseAdapter {
		public AreaListAdapter() {

		}

		@Override
		public int getCount() {
			// Counts are read from the shared list on every call, so refilling it in initData and
			// notifying the adapter is enough to redraw the rows.
			return m_areaList.size();
		}

		@Override
		public ResultOfCityAreaList getItem(int position) {
			return m_areaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row
			// view is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) m_context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.hotel_search_area_item, null);
				holder = new ViewHolder();
				holder.txt_itemName = (TextView) convertView
						.findViewById(R.id.hotel_search_area_item_txt_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ResultOfCityAreaList resultOfCityAreaList = m_areaList.get(position);
			holder.txt_itemName.setText(resultOfCityAreaList.Name);
			return convertView;
		}
	}

	// 地铁、交通，GroupView的Adapter
	class ExpandlistAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Groups are the filtered entries, and children are the CityZone items in each entry's
			// cityZoneList.
			return m_areaList.get(groupPosition).cityZoneList.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ChildViewHolder holder = null;
			if (convertView == null) {
				// Children reuse the flat list's row layout, so subway stops and traffic points
				// look like ordinary rows.
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.hotel_search_area_item, null);
				holder = new ChildViewHolder();
				holder.txt_childName = (TextView) convertView
						.findViewById(R.id.hotel_search_area_item_txt_name);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			CityZone cityZone = m_areaList.get(groupPosition).cityZoneList.get(childPosition);
			holder.txt_childName.setText(cityZone.Name);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each group's child count comes from its own cityZoneList.
			return m_areaList.get(groupPosition).cityZoneList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return m_areaList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return m_areaList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			GroupViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Groups use a separate layout and show the entry's Name as the header.
				convertView = inflater.inflate(R.layout.hotel_search_area_group_item, null);
				holder = new GroupViewHolder();
				holder.txt_groupName = (TextView) convertView
						.findViewById(R.id.hotel_search_area_group_item_txt_groupname);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			ResultOfCityAreaList resultOfCityAreaList = m_areaList.get(groupPosition);
			holder.txt_groupName.setText(resultOfCityAreaList.Name);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions that change whenever the list is refilled, so they are
			// reported as unstable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Holders cache the one TextView in each row, group header or child view.
	 */
	static class ViewHolder {
		TextView txt_itemName;
	}

	static class GroupViewHolder {
		TextView txt_groupName;
	}

	static class ChildViewHolder {
		TextView txt_childName;
	}

}
