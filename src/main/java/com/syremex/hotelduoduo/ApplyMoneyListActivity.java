/*
 * Shows the current user's withdrawal history. onCreate binds the views and then calls loadData,
 * which shows a waiting state and fetches the list on a worker thread. The worker stores the list
 * in the shared m_applyMoneys field before sending a message, so applyMoneyListHandler reads a
 * finished list on the main thread. The handler then binds ApplyMoneysAdapter or shows the
 * no-records text. The adapter recycles row views through ViewHolder tags.
 */
package com.syremex.hotelduoduo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syremex.hotelduoduo.bean.ResultOfApplyMoneyList;
import com.syremex.hotelduoduo.bizlayer.UsersBiz;
import com.syremex.hotelduoduo.utils.GlobalFunc;
import com.syremex.hotelduoduo.utils.GlobalVar;

import java.util.List;

public class ApplyMoneyListActivity extends Activity {

	//页面主体控件
	private ListView m_lv_applymoneys;
	private ProgressBar m_pgb_waiting;
	private TextView m_txt_waiting;
	
	//绑定控件数据
	private List<ResultOfApplyMoneyList> m_applyMoneys;
	private ApplyMoneysAdapter m_adapter;

	// 数据库接口
	private UsersBiz m_userBiz;
	private Context m_context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_money_list_activity);

		m_context = this.getApplicationContext();
		m_userBiz = new UsersBiz();
		
		initUI();
		loadData();
	}

	/**
	 * 初始化 UI 组件及事件
	 */
	private void initUI() {
		// 页面主体控件
		m_lv_applymoneys = (ListView) findViewById(R.id.apply_money_list_activity_lv_applymoneys);
		m_pgb_waiting = (ProgressBar) findViewById(R.id.apply_money_list_activity_pgb_waiting);
		m_txt_waiting = (TextView) findViewById(R.id.apply_money_list_activity_txt_waiting);
	}

	/**
	 * 加载提现记录
	 * 
	 */
	private void loadData() {
		m_pgb_waiting.setVisibility(View.VISIBLE);
		m_txt_waiting.setVisibility(View.VISIBLE);
		m_txt_waiting.setText("数据加载中");
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				m_applyMoneys = null;
				// The assignment finishes before either message is sent, so the handler never
				// reads a half-set field.
				m_applyMoneys = m_userBiz.getApplyMoneyList(GlobalVar.g_user.getUserId(), 0, 1, 100);
				
				// Any non-null list, even an empty one, counts as success. Only null sends message 1.
				if (m_applyMoneys != null) {
					applyMoneyListHandler.sendEmptyMessage(0);
				} else {
					applyMoneyListHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * 申请提现列表 Handler
	 */
	Handler applyMoneyListHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				bindApplyMoneyList();
				
				// An empty list is still bound, which gives an empty ListView, and the no-records
				// text stays visible over it.
				if (m_applyMoneys.size() <= 0) {
					m_txt_waiting.setText("您还没有提现记录");
					m_txt_waiting.setVisibility(View.VISIBLE);
				} else {
					m_txt_waiting.setVisibility(View.GONE);
				}
			} else {
				// A null list shows the same no-records text as an empty one, so a failed load
				// looks like having no history.
				m_txt_waiting.setVisibility(View.VISIBLE);
				m_txt_waiting.setText("您还没有提现记录");
			}
			// Runs on both paths, ending the waiting state that loadData started.
			m_pgb_waiting.setVisibility(View.GONE);			
		};
	};

	/**
	 * 绑定申请提现列表数据
	 */
	private void bindApplyMoneyList() {
		
		// Each successful load builds a new adapter over the list instance the worker stored.
		m_adapter = new ApplyMoneysAdapter(m_applyMoneys);
		m_lv_applymoneys.setAdapter(m_adapter);
	}


	/**
	 * 申请提现列表 Adapter
	 */
	class ApplyMoneysAdapter extends BaseAdapter {

		private List<ResultOfApplyMoneyList> m_applyMoneyList;

		public ApplyMoneysAdapter(List<ResultOfApplyMoneyList> applyMoneyList) {
			this.m_applyMoneyList = applyMoneyList;
		}

		@Override
		public int getCount() {
			return m_applyMoneyList.size();
		}

		@Override
		public ResultOfApplyMoneyList getItem(int position) {
			return m_applyMoneyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids follow list order and are not tied to
			// records.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder in its tag, so inflation and the
			// findViewById lookups run only for new rows.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) m_context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflates with no parent, using the application context held in m_context.
				convertView = inflater.inflate(R.layout.apply_money_list_item,
						null);
				holder = new ViewHolder();

				holder.txt_accountname = (TextView) convertView
						.findViewById(R.id.apply_money_list_item_txt_accountname);
				holder.txt_type = (TextView) convertView
						.findViewById(R.id.apply_money_list_item_txt_type);
				holder.txt_applytime = (TextView) convertView
						.findViewById(R.id.apply_money_list_item_txt_applytime);
				holder.txt_applymoney = (TextView) convertView
						.findViewById(R.id.apply_money_list_item_txt_applymoney);
				holder.txt_state = (TextView) convertView
						.findViewById(R.id.apply_money_list_item_txt_state);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ResultOfApplyMoneyList applyMoney = m_applyMoneyList.get(position);
			holder.txt_accountname.setText(applyMoney.AccountName);
			holder.txt_type.setText(applyMoney.Type);
			// The pattern begins with a space, so the date text carries a leading blank.
			holder.txt_applytime.setText(GlobalFunc.DateToString(applyMoney.ApplyTime, " yyyy-MM-dd"));
			// Truncates the amount to an int for display. Example: 150.0 shows as "150".
			holder.txt_applymoney.setText(Integer.toString((int)applyMoney.ApplyMoney));
			holder.txt_state.setText(applyMoney.State);

			return convertView;
		}
	}

	
	/**
	 * Static, so it holds no reference to the activity; it caches the five TextViews of one row.
	 */
	static class ViewHolder {
		TextView txt_accountname;
		TextView txt_type;
		TextView txt_applytime;
		TextView txt_applymoney;
		TextView txt_state;
	}

}
