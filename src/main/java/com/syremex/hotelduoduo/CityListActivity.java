/*
 * Builds a flat, grouped city list from the shared GlobalVar.g_title and GlobalVar.g_cityAry and
 * shows it in a ListView. A tap fetches that city's detail on a worker thread, which stores the
 * detail, or an empty placeholder when none comes back, in GlobalVar.g_lastCityDetail. The worker
 * then signals loadCityDetailHandler, which returns the chosen id and name as extras with
 * RESULT_OK and finishes. Cancel finishes without setting a result. Both global lists must be
 * filled before onCreate runs, and title index i pairs with city group i.
 */
package com.syremex.hotelduoduo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syremex.hotelduoduo.bean.ResultOfCityDetail;
import com.syremex.hotelduoduo.bizlayer.CitysBiz;
import com.syremex.hotelduoduo.utils.GlobalVar;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择页面：按 GlobalVar.g_title 分组列出 GlobalVar.g_cityAry 中的城市（"CityId^CityName"），
 * 选中后取得城市详情存入 GlobalVar.g_lastCityDetail 并返回 RESULT_OK。
 */
public class CityListActivity extends Activity {
	private ListView m_lv_city;
	private Button m_btn_cancel;
	private CitysBiz m_citysBiz;
	/** 每行：分组标题（组内第一行才显示）、城市Id、城市名称 */
	private List<String[]> m_cityList = new ArrayList<String[]>();
	private String m_cityId;
	private String m_cityName;

	/**
	 * Runs on the UI thread that created it, so setResult and finish happen there and not on the
	 * worker; m_cityId and m_cityName were set in onItemClick before the worker started.
	 */
	Handler loadCityDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("cityId", m_cityId);
			bundle.putString("cityName", m_cityName);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list_activity);
		initUI();
	}

	private void initUI() {
		m_citysBiz = new CitysBiz();
		m_lv_city = (ListView) findViewById(R.id.mainlist);
		m_btn_cancel = (Button) findViewById(R.id.city_list_activity_btn_cancel);

		// 分组和城市列表
		if (GlobalVar.g_title != null) {
			// The loop stops at the shorter of the two lists, so extra titles or extra city groups
			// are skipped. Only the first row of a group carries the title: title "A" with two
			// cities gives {"A", id1, name1} and {"", id2, name2}.
			for (int i = 0; i < GlobalVar.g_title.length && i < GlobalVar.g_cityAry.size(); i++) {
				List<String> citys = GlobalVar.g_cityAry.get(i);
				for (int j = 0; j < citys.size(); j++) {
					// Each entry must contain a '^' separator; without it city[1] does not exist
					// and this line throws ArrayIndexOutOfBoundsException.
					String[] city = citys.get(j).split("\\^");
					m_cityList.add(new String[] { j == 0 ? GlobalVar.g_title[i] : "", city[0], city[1] });
				}
			}
		}
		m_lv_city.setAdapter(new CitysAdapter());

		// 取消：不返回结果
		m_btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		m_lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position indexes m_cityList directly because the ListView has no header
				// rows and getItemId returns the position itself.
				m_cityId = m_cityList.get(position)[1];
				m_cityName = m_cityList.get(position)[2];
				new Thread(new Runnable() {
					public void run() {
						ResultOfCityDetail cityDetail = m_citysBiz.getCityDetail(m_cityId);
						if (cityDetail == null) {
							// 获取失败时与无网络启动相同：空城市
							cityDetail = new ResultOfCityDetail();
							cityDetail.CityId = "";
							cityDetail.CityName = "";
						}
						GlobalVar.g_lastCityDetail = cityDetail;
						loadCityDetailHandler.sendEmptyMessage(0);
					}
				}).start();
			}
		});
	}

	public class CitysAdapter extends BaseAdapter {
		private LayoutInflater m_Inflater = LayoutInflater.from(CityListActivity.this);

		public int getCount() {
			return m_cityList.size();
		}

		public Object getItem(int position) {
			return m_cityList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = m_Inflater.inflate(R.layout.city_list_item, null);
			}
			TextView txt_title = (TextView) convertView.findViewById(R.id.mainlist_item_tv01);
			TextView txt_name = (TextView) convertView.findViewById(R.id.mainlist_item_tv02);
			String title = m_cityList.get(position)[0];
			// The short group title "热" is widened to the hot-city heading. An empty title hides
			// the heading, and visibility is set on every bind because a reused row may still show
			// the previous row's heading.
			txt_title.setText(title.equals("热") ? "热门城市" : title);
			txt_title.setVisibility(title.equals("") ? View.GONE : View.VISIBLE);
			txt_name.setText(m_cityList.get(position)[2]);
			return convertView;
		}
	}
}
