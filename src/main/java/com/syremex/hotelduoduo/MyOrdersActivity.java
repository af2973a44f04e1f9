/*
 * Shows the hotel orders of the user in GlobalVar.g_user as a list with two tabs. Each tab's rows
 * load on a worker thread and reach the views only through hotelOrderHandler on the main thread.
 * onCreate starts with kind 0, and the handler turns that reply into a load of kind 1, while the
 * two tab labels set m_kind to 1 or 2 and reload. Tapping a row records its index and opens
 * OrderDetailActivity. When that screen is left it broadcasts the order's state, and the receiver
 * from initUI writes it into the same row and refreshes the adapter.
 */
package com.syremex.hotelduoduo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.syremex.hotelduoduo.bean.Hotel_Orders;
import com.syremex.hotelduoduo.bizlayer.Hotel_OrdersBiz;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.GlobalFunc;
import com.syremex.hotelduoduo.utils.GlobalVar;

import java.util.List;

public class MyOrdersActivity extends OrmLiteBaseActivity<DatabaseHelper> {
	
	private Context m_context;
	
	private TextView m_txt_order, m_txt_history;
	private ListView m_lv_hotelorders;
	private ProgressBar m_pgb_waiting;
	private TextView m_txt_waiting;
	private TextView m_btn_contactcustometer;
	
	private Hotel_OrdersAdapter m_adapter;
	private List<Hotel_Orders> m_hotel_Orders; 
	/**
	 * Which list is wanted: 0 only for the first load from onCreate, 1 after the order tab, 2
	 * after the history tab. It is passed to the query and compared with each reply's arg1.
	 */
	private int m_kind;
	
	/**
	 * Index into m_hotel_Orders of the row last opened, or -1 until a row is tapped; the receiver
	 * ignores broadcasts while it is -1.
	 */
	private int m_position = -1;
	/**
	 * Registered in initUI and unregistered in onDestroy.
	 */
	private BroadcastReceiver m_receiver;
	
	private Hotel_OrdersBiz m_hotel_OrderBiz;
	ContactCustomerDialog m_menuWindow;
	
	/**
	 * This handler is created with the activity on the main thread, so views can be changed here.
	 * what 0 means a list came back in obj; 1 means the query returned null. arg1 is the kind that
	 * was loaded: a load for a kind left since it started is dropped, as the tab chosen since has
	 * its own load.
	 */
	Handler hotelOrderHandler = new Handler(){
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.arg1 != m_kind)
				return;
			// A reply for kind 0 is never shown. It only moves m_kind to 1 and starts the order
			// tab's load, whose reply then passes the check above with arg1 equal to 1.
			if (m_kind == 0) {
				m_kind = 1;
				loadData();
			} else {
				// Only the tab matching m_kind is drawn pressed; for example, after a history load
				// (kind 2) the history label gets the pressed image and the order label the normal
				// one.
				if (m_kind == 1) 
				{
					m_txt_order.setBackgroundResource(R.drawable.icon_allhotel_pressed);
					m_txt_history.setBackgroundResource(R.drawable.icon_allcollect_normal);
				} 
				if (m_kind == 2) 
				{
					m_txt_order.setBackgroundResource(R.drawable.icon_allhotel_normal);
					m_txt_history.setBackgroundResource(R.drawable.icon_allcollect_pressed);
				}
				m_txt_waiting.setVisibility(View.GONE);
				// With what 0 the list and adapter are replaced; an empty list then shows the
				// no-orders text instead of leaving the waiting text hidden.
				if (msg.what == 0) 
				{
					m_hotel_Orders = (List<Hotel_Orders>) msg.obj;
					bindHotelOrderList();
					if (m_hotel_Orders.size() > 0) 
					{
						m_txt_waiting.setVisibility(View.GONE);
					}else {
						m_txt_waiting.setText("您还没有订单");
						m_txt_waiting.setVisibility(View.VISIBLE);
					}
				}else 
				{
					// With what 1 the previous m_hotel_Orders and adapter stay in place and only
					// the no-orders text is shown.
					m_txt_waiting.setVisibility(View.VISIBLE);
					m_txt_waiting.setText("您还没有订单");
				}
				m_pgb_waiting.setVisibility(View.GONE);
			}
		}
	};
	
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	};
	
	/**
	 * The new adapter keeps m_hotel_Orders itself, so the rows it draws are the same list the
	 * click listener and the receiver index into.
	 */
	private void bindHotelOrderList(){
		m_adapter = new Hotel_OrdersAdapter(m_hotel_Orders);
		m_lv_hotelorders.setAdapter(m_adapter);
	}
	
	private void initUI(){
		m_txt_order = (TextView)findViewById(R.id.my_orders_activity_txt_order);
		m_txt_history = (TextView)findViewById(R.id.my_orders_activity_txt_history);
		m_btn_contactcustometer = (TextView)findViewById(R.id.my_orders_activity_btn_contactcustometer);
		m_pgb_waiting = (ProgressBar)findViewById(R.id.my_orders_activity_pgb_waiting);
		m_txt_waiting = (TextView)findViewById(R.id.my_orders_activity_txt_waiting);
		m_lv_hotelorders = (ListView)findViewById(R.id.my_orders_activity_lv_hotelorders);
		
		// Each tab sets m_kind before calling loadData, because loadData captures the current kind
		// and the handler drops replies for any other kind.
		m_txt_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_kind = 1;
				loadData();
			}
		});
		
		m_txt_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_kind = 2;
				loadData();
			}
		});
		
		m_btn_contactcustometer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// itemsOnClick is handed to the dialog, which is shown at the bottom centre of the
				// view with id main.
				m_menuWindow = new ContactCustomerDialog(MyOrdersActivity.this, itemsOnClick); 
				m_menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); 
			}
		});
		
		m_lv_hotelorders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Kept so the receiver can later find this order again when OrderDetailActivity
				// reports its new state.
				m_position = position;
				Hotel_Orders hotel_Order = m_hotel_Orders.get(m_position);
				Intent intent = new Intent();
				intent.setClass(m_context, OrderDetailActivity.class);
				intent.putExtra("action", "view");
				intent.putExtra("entity", hotel_Order);
				startActivity(intent);
			}
		});
		
		m_receiver=new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent data) {
				try 
				{
					Bundle bundle = data.getExtras();
					// Each guard returns silently: no row opened yet, no extras, no list, or an
					// index past the end of the current list (for example m_position 4 when a
					// reload left only 3 orders).
					if (m_position == -1 || bundle == null || m_hotel_Orders == null || m_hotel_Orders.size() <= m_position) {
						return;
					}
					Hotel_Orders hotel_Order = m_hotel_Orders.get(m_position);
					if (hotel_Order != null) {
						// Only state is taken from the broadcast; if the key is missing, getString
						// gives null and the row's state becomes null.
						hotel_Order.setState(bundle.getString("state"));
						m_adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// This action string is the one OrderDetailActivity.backMethod broadcasts.
		IntentFilter filter=new IntentFilter("com.syremex.hotelduoduo.MyOrdersActivity");
        registerReceiver(m_receiver, filter);
	}
	
	private void loadData() {
		// The spinner and loading text stay up until a reply for the still-current kind reaches
		// the handler.
		m_pgb_waiting.setVisibility(View.VISIBLE);
		m_txt_waiting.setVisibility(View.VISIBLE);
		m_txt_waiting.setText("数据加载中");
		// The query runs off the main thread for the kind chosen now, and the list and the views
		// change only through hotelOrderHandler, so the rows and m_hotel_Orders stay one list.
		final int kind = m_kind;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null return is posted as what 1; any list, even an empty one, is posted as
				// what 0 with the list in obj.
				List<Hotel_Orders> hotel_Orders = m_hotel_OrderBiz.getHotelOrderList(m_context, GlobalVar.g_user.getUserId(), kind);
				if (hotel_Orders != null) {
					hotelOrderHandler.obtainMessage(0, kind, 0, hotel_Orders).sendToTarget();
				}
				else 
				{
					hotelOrderHandler.obtainMessage(1, kind, 0).sendToTarget();
				}
			}
		}).start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_orders_activity);
		
		m_kind = 0;
		m_context = this.getApplicationContext();
		// The business object and initUI must both come before loadData, since the worker thread
		// uses m_hotel_OrderBiz and the handler uses the views initUI looks up.
		m_hotel_OrderBiz = new Hotel_OrdersBiz(getHelper());
		this.initUI();
		loadData();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(m_receiver);
		super.onDestroy();
	}

	/**
	 * Adapter over one list reference; item ids are simply the positions.
	 */
	class Hotel_OrdersAdapter extends BaseAdapter {
		private List<Hotel_Orders> m_orderList;
		
		public Hotel_OrdersAdapter(List<Hotel_Orders> orderList){
			m_orderList=orderList;
		}
		
		@Override
		public int getCount() {
			return m_orderList.size();
		}

		@Override
		public Hotel_Orders getItem(int position) {
			return m_orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled. A new row inflates the item layout and caches its views in a
			// ViewHolder tag, while a reused row reads that holder back.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.my_orders_list_item, null);
				holder = new ViewHolder();
				holder.txt_hotelname = (TextView) convertView.findViewById(R.id.my_orders_list_item_txt_hotelname);
				holder.img_category = (ImageView) convertView.findViewById(R.id.my_orders_list_item_img_category);
				holder.txt_category = (TextView) convertView.findViewById(R.id.my_orders_list_item_txt_category);
				holder.txt_checkindate = (TextView) convertView.findViewById(R.id.my_orders_list_item_txt_checkindate);
				holder.txt_state = (TextView) convertView.findViewById(R.id.my_orders_list_item_txt_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Hotel_Orders order = m_orderList.get(position);
			
			holder.txt_hotelname.setText(order.getHotelName());
			holder.txt_category.setText("");
			// Categories 3, 4 and 5 pick the matching star image and higher values a plain star;
			// below 3 the image is hidden and the text 经济型 shown. For example, category 4 shows
			// star4 and category 2 shows the text. Both visibilities are set in every branch
			// because a recycled row may carry the other state.
			if (order.getCategory() >= 3)
			{
				switch (order.getCategory()) 
				{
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
			}else {
				holder.img_category.setVisibility(View.GONE);
				holder.txt_category.setVisibility(View.VISIBLE);
				holder.txt_category.setText("经济型");
			}
			holder.txt_checkindate.setText(GlobalFunc.DateToString(order.getCheckInDate(), " yyyy-MM-dd"));
			holder.txt_state.setText(order.getState());
			return convertView;
		}
		
	}
	
	/**
	 * Static, so it holds no reference to the activity; one is attached to each inflated row.
	 */
	static class ViewHolder {
		TextView txt_hotelname;
		ImageView img_category;
		TextView txt_category;
		TextView txt_checkindate;
		TextView txt_state;
	}
}
