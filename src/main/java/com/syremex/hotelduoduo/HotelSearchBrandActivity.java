/*
 * Lets the user pick at most one hotel brand from a list fetched through HotelsBiz, with a "不限"
 * row with an empty BrandId placed at position 0. The IsHot flag on each ResultOfHotelBrandList
 * item is reused as the selection mark. The click listener, setContent, getContent and
 * BrandsAdapter all read or write that flag. On start, the incoming "brandId" extra marks the
 * matching row. OK returns the marked row's id and name as the activity result. Back finishes
 * without calling setResult, so the caller gets RESULT_CANCELED.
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

import com.syremex.hotelduoduo.bean.ResultOfHotelBrandList;
import com.syremex.hotelduoduo.bizlayer.HotelsBiz;

import java.util.List;

public class HotelSearchBrandActivity extends Activity {
	private String m_brandId, m_brandName;
	private ImageView m_img_back;
	private Button m_btn_ok;
	private ListView m_lv_list;

	private Context m_context;
	private List<ResultOfHotelBrandList> m_brandList;
	private BrandsAdapter m_adapter;
	private Bundle m_bundle = new Bundle();

	private HotelsBiz m_hotelBiz;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_search_brand_activity);
		initUI();
	}

	private void initUI() {
		m_hotelBiz = new HotelsBiz();
		m_img_back = (ImageView) findViewById(R.id.hotel_search_brand_activity_img_back);
		m_lv_list = (ListView) findViewById(R.id.hotel_search_brand_activity_lv_list);
		m_btn_ok = (Button) findViewById(R.id.hotel_search_brand_activity_btn_ok);
		m_context = getApplicationContext();

		// The fetched list is changed in place below: a row is inserted at index 0 and every IsHot
		// flag is cleared. Whatever IsHot values the fetched items carried are therefore
		// overwritten before the flag is used as the selection mark.
		m_brandList = m_hotelBiz.getHotelBrandList(0, 1, 100);
		// The "不限" row has an empty BrandId, so choosing it returns brandId "" to the caller.
		ResultOfHotelBrandList anyBrand = new ResultOfHotelBrandList();
		anyBrand.BrandId = "";
		anyBrand.BrandName = "不限";
		anyBrand.ErrorText = "";
		anyBrand.IsHot = false;
		anyBrand.Sort = 0;
		anyBrand.PageCount = 0;
		anyBrand.Result="";
		m_brandList.add(0, anyBrand);
		for (int i = 0; i < m_brandList.size(); i++) {
			m_brandList.get(i).IsHot = false;
		}

		m_adapter = new BrandsAdapter(this);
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
						m_bundle.putString("brandId", m_brandId);
						m_bundle.putString("brandName", m_brandName);
						intent.putExtras(m_bundle);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});

		m_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {// item点击事件

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Toggles the tapped row, then clears every other row, so at most one row
						// is marked. Tapping the marked row again leaves none marked.
						if (m_brandList.get(position).IsHot == false) {
							m_brandList.get(position).IsHot = true;
						} else {
							m_brandList.get(position).IsHot = false;
						}
						for (int i = 0; i < m_brandList.size(); i++) {
							if (i != position) {
								m_brandList.get(i).IsHot = false;
							}
						}
						m_adapter.notifyDataSetChanged();
					}
				});

		// Replaces the Bundle created at field init with the caller's extras. When they exist they
		// are reused for the result, so any other keys the caller sent travel back with brandId
		// and brandName overwritten.
		m_bundle = this.getIntent().getExtras();
		if (m_bundle != null) {
			m_brandId = m_bundle.getString("brandId");
			setContent();// 初始化数据
		} else {
			m_bundle = new Bundle();
			m_brandId = "";
			setContent();// 初始化数据
		}
	}

	/*
	 * 根据传过来的ID设置显示
	 */
	private void setContent() {
		// Marks the first row whose BrandId equals m_brandId and stops there. For example, an
		// incoming empty id marks the "不限" row at index 0.
		for (int i = 0; i < m_brandList.size(); i++) {
			if (m_brandList.get(i).BrandId.equals(m_brandId)) {
				m_brandList.get(i).IsHot = true;
				return;
			}
		}
		m_adapter.notifyDataSetChanged();
	}

	/**
	 * Takes the first marked row as the choice. With none marked it falls back to an empty id and
	 * "不限", the same values the placeholder row carries.
	 */
	private void getContent() {
		m_brandId = "";
		m_brandName = "不限";
		for (int i = 0; i < m_brandList.size(); i++) {
			if (m_brandList.get(i).IsHot == true) {
				m_brandId = m_brandList.get(i).BrandId;
				m_brandName = m_brandList.get(i).BrandName;
				break;
			}
		}
	}

	/**
	 * Reads m_brandList straight from the activity, so IsHot changes show once
	 * notifyDataSetChanged is called. The row id is just the position.
	 */
	public class BrandsAdapter extends BaseAdapter {
		private LayoutInflater m_Inflater;

		public BrandsAdapter(Context context) {
			m_Inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return m_brandList.size();
		}

		public Object getItem(int position) {
			return m_brandList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the tag, so the child views are looked up
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = m_Inflater.inflate(
						R.layout.hotel_search_brand_item, null);
				holder.txt_title = (TextView) convertView
						.findViewById(R.id.hotel_search_brand_item_txt_title);
				holder.img_selected = (ImageView) convertView
						.findViewById(R.id.hotel_search_brand_item_img_selected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView
						.getTag();
			}
			holder.txt_title.setText(m_brandList.get(position).BrandName);
			if (m_brandList.get(position).IsHot == true) {
				holder.img_selected
						.setBackgroundResource(R.drawable.item_select);
			} else {
				// Resource 0 clears the background, so a recycled row that showed the tick does
				// not keep it.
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
