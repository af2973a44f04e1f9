/*
 * Shows one hotel's guest comments in a list split into three score tabs, fetched a page at a time
 * from HotelsBiz on worker threads. onCreate reads the hotel from the intent, builds the views and
 * loads page one of score 1; choosing another tab resets paging and loads page one of its score.
 * loadData and loadHotelCommentList fetch off the UI thread and post their results to two
 * handlers. Each handler compares the score (and page) carried in arg1/arg2 with the current
 * fields before touching the list. m_maxCount, m_pageIndex and m_loading are shared by these paths
 * and decide when the footer offering more pages is shown or removed.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syremex.hotelduoduo.bean.ResultOfHotel;
import com.syremex.hotelduoduo.bean.ResultOfHotelCommentList;
import com.syremex.hotelduoduo.bizlayer.HotelsBiz;
import com.syremex.hotelduoduo.utils.GlobalFunc;

import java.util.List;

/**
 * Binds and loads anything only when the extras have "action" set to "view"; the hotel is then
 * read as a serializable ResultOfHotel under "entity".
 */
public class HotelDetailCommentActivity extends Activity {

	private ResultOfHotel m_hotel;
	/**
	 * The list bound to the adapter; its first element also carries the tab totals and page counts
	 * for the current score, and further pages are appended to this same list.
	 */
	private List<ResultOfHotelCommentList> m_hotelComments;

	private TextView m_txt_hotelname;
	private RelativeLayout m_rlt_excellent;
	private RelativeLayout m_rlt_good;
	private RelativeLayout m_rlt_fair;
	private TextView m_txt_excellentnum;
	private TextView m_txt_goodnum;
	private TextView m_txt_fairnum;

	private ImageView m_img_back;

	private TextView m_txt_waiting1;
	private ProgressBar m_pgb_waiting1;

	private RelativeLayout m_hotelcomment_llt;
	private LinearLayout m_hotelcomment_llt_null;

	private ListView hotel_detail_comment;

	private View m_list_more_page_item;
	private ProgressBar m_pgb_waiting2;
	private TextView m_txt_waiting2;

	private Hotel_CommentsAdapter m_adapter;

	/**
	 * Score sent with each request: 1, 2 or 3 for the excellent, good and fair tabs; both handlers
	 * compare replies against it.
	 */
	private int m_score = 1;

	private Context m_context;

	private HotelsBiz m_hotelsBiz;

	/**
	 * True from a footer tap until loadHotelCommentListHandler runs, so a second tap can't start a
	 * parallel request for the next page.
	 */
	private boolean m_loading = false;

	private int m_pageSize = 10;
	/**
	 * 1-based page of the current score; reset to 1 on a tab change and incremented before each
	 * further request.
	 */
	private int m_pageIndex = 1;
	
	/**
	 * Both a threshold for the scroll listener and a state flag: 80 while paging is open, -2 when
	 * the first page already holds every record, -1 after the last page or a failed further load.
	 */
	private int m_maxCount = 80;
	private int m_lastIndex = 1;

	/**
	 * Replaced in onCreate by the intent's extras, which can be null.
	 */
	private Bundle m_bundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_detail_comment_activity);

		m_bundle = getIntent().getExtras();
		// The application context is used later by the adapter's inflater and by the tab
		// listeners' connectivity checks.
		m_context = getApplicationContext();
		m_hotelsBiz = new HotelsBiz();

		if (m_bundle != null && m_bundle.getString("action").equals("view")) {

			m_hotel = (ResultOfHotel) getIntent().getSerializableExtra(
					"entity");

			initUI();
			setContent();
			if (GlobalFunc.detectConnectInternet(this, false, false))
				loadData();
		}
	}

	private void initUI() {

		hotel_detail_comment = (ListView) findViewById(R.id.hotel_detail_comment_activity_lv);

		m_txt_hotelname = (TextView) findViewById(R.id.hotel_detail_comment_activity_txt_hotelname);
		m_rlt_excellent = (RelativeLayout) findViewById(R.id.hotel_detail_comment_activity_rlt_excellent);
		m_rlt_good = (RelativeLayout) findViewById(R.id.hotel_detail_comment_activity_rlt_good);
		m_rlt_fair = (RelativeLayout) findViewById(R.id.hotel_detail_comment_activity_rlt_fair);

		m_txt_excellentnum = (TextView) findViewById(R.id.hotel_detail_comment_activity_txt_excellentnum);
		m_txt_goodnum = (TextView) findViewById(R.id.hotel_detail_comment_activity_txt_goodnum);
		m_txt_fairnum = (TextView) findViewById(R.id.hotel_detail_comment_activity_txt_fairnum);

		m_img_back = (ImageView) findViewById(R.id.hotel_detail_comment_activity_img_back);

		m_pgb_waiting1 = (ProgressBar) findViewById(R.id.hotel_detail_comment_activity_pgb_waiting1);
		m_txt_waiting1 = (TextView) findViewById(R.id.hotel_detail_comment_activity_txt_waiting);

		m_hotelcomment_llt = (RelativeLayout) findViewById(R.id.hotel_detail_comment_activity_llt);
		m_hotelcomment_llt_null = (LinearLayout) findViewById(R.id.hotel_detail_comment_activity_llt_null);

		m_img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The excellent tab starts selected to match m_score's initial 1; a true tag marks the
		// selected tab, and each listener acts only on a tab whose tag is false.
		m_rlt_excellent.setTag(true);
		m_rlt_excellent.setBackgroundResource(R.drawable.review_bad_selected);
		m_rlt_excellent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This identity test works only because setTag(true/false) autoboxes through
				// Boolean.valueOf, which returns the shared Boolean instances. Tags must always be
				// set from boolean literals, never from a new Boolean. A tap within the double-click
				// time of another is ignored as a whole, so a chosen tab always loads.
				if (m_rlt_excellent.getTag() == Boolean.valueOf(false)
						&& !GlobalFunc.isFastDoubleClick()) {

					m_rlt_excellent.setTag(true);
					m_rlt_excellent
							.setBackgroundResource(R.drawable.review_bad_selected);
					m_rlt_good.setTag(false);
					m_rlt_good.setBackgroundResource(R.drawable.review_good);
					m_rlt_fair.setTag(false);
					m_rlt_fair.setBackgroundResource(R.drawable.review_normal);

					// A finished or short list removed the footer, so it is put back before the
					// new score's first page loads.
					if (hotel_detail_comment.getFooterViewsCount() <= 0) {
						hotel_detail_comment.addFooterView(m_list_more_page_item);
					}
					
					// Resets paging so the new score starts from page one with the footer open;
					// e.g. after page 3 of score 1, tapping good requests score 2, page 1.
					m_pageIndex = 1;
					m_maxCount = 80;
					m_score = 1;
					if (GlobalFunc.detectConnectInternet(m_context, false,
							false)) {
						loadData();
					}
				}
			}
		});

		m_rlt_good.setTag(false);
		m_rlt_good.setBackgroundResource(R.drawable.review_good);
		m_rlt_good.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_rlt_good.getTag() == Boolean.valueOf(false)
						&& !GlobalFunc.isFastDoubleClick()) {
					m_rlt_good.setTag(true);
					m_rlt_good.setBackgroundResource(R.drawable.review_good_selected);
					m_rlt_excellent.setTag(false);
					m_rlt_excellent.setBackgroundResource(R.drawable.review_bad);
					m_rlt_fair.setTag(false);
					m_rlt_fair.setBackgroundResource(R.drawable.review_normal);

					if (hotel_detail_comment.getFooterViewsCount() <= 0) {
						hotel_detail_comment.addFooterView(m_list_more_page_item);
					}
					
					m_pageIndex = 1;
					m_maxCount = 80;
					m_score = 2;
					if (GlobalFunc.detectConnectInternet(m_context, false,
							false)) {
						loadData();
					}
				}
			}
		});

		m_rlt_fair.setTag(false);
		m_rlt_fair.setBackgroundResource(R.drawable.review_normal);
		m_rlt_fair.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_rlt_fair.getTag() == Boolean.valueOf(false)
						&& !GlobalFunc.isFastDoubleClick()) {
					m_rlt_fair.setTag(true);
					m_rlt_fair
							.setBackgroundResource(R.drawable.review_normal_selected);
					m_rlt_excellent.setTag(false);
					m_rlt_excellent.setBackgroundResource(R.drawable.review_bad);
					m_rlt_good.setTag(false);
					m_rlt_good.setBackgroundResource(R.drawable.review_good);

					if (hotel_detail_comment.getFooterViewsCount() <= 0) {
						hotel_detail_comment.addFooterView(m_list_more_page_item);
					}
					
					m_pageIndex = 1;
					m_maxCount = 80;
					m_score = 3;
					if (GlobalFunc.detectConnectInternet(m_context, false,
							false)) {
						loadData();
					}
				}
			}
		});

		// Inflated after the tab listeners are set but before any tap can run them, and added
		// before bindHotelCommentList sets the adapter.
		m_list_more_page_item = getLayoutInflater().inflate(
				R.layout.list_more_page_item, null);
		m_txt_waiting2 = (TextView) m_list_more_page_item
				.findViewById(R.id.list_more_page_item_txt_waiting);
		m_pgb_waiting2 = (ProgressBar) m_list_more_page_item
				.findViewById(R.id.list_more_page_item_pgb_waiting);

		hotel_detail_comment.addFooterView(m_list_more_page_item);

		// The footer text asks for the next page; the double-click check drops rapid repeats, and
		// m_loading keeps one further-page request in flight at a time.
		m_txt_waiting2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!GlobalFunc.isFastDoubleClick()) {
					if (!m_loading) {
						loadHotelCommentList();
					}
				}
			}
		});

		hotel_detail_comment.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (m_maxCount == -1) {
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				m_lastIndex = firstVisibleItem + visibleItemCount - 1;
				// totalItemCount counts the footer too, so 80 comments (eight pages) plus the footer
				// pass 80. Once m_maxCount is -1 or -2 the footer is already gone.
				if (totalItemCount >= m_maxCount) {
					hotel_detail_comment.removeFooterView(m_list_more_page_item);
				}

			}
		});
	}

	/**
	 * Binds a just-fetched first page: fills the three tab counts from its first element, builds a
	 * new adapter on m_hotelComments and decides whether the footer stays. Called only from
	 * hotelCommentListHandler, on the UI thread.
	 */
	private void bindHotelCommentList() {

		ResultOfHotelCommentList commentlist = m_hotelComments.get(0);
		if (commentlist != null) {
			m_txt_excellentnum.setText(String.valueOf(commentlist.BestCount));
			m_txt_goodnum.setText(String.valueOf(commentlist.GoodCount));
			m_txt_fairnum.setText(String.valueOf(commentlist.BadCount));
		}

		m_adapter = new Hotel_CommentsAdapter(m_hotelComments);
		hotel_detail_comment.setAdapter(m_adapter);

		m_txt_waiting2.setVisibility(View.VISIBLE);
		
		// RecordCount is the total for this score, so e.g. 7 records with a page size of 10 fit on
		// page one; the footer goes and m_maxCount becomes -2.
		if (m_hotelComments.get(0).RecordCount <= m_pageSize) {
			hotel_detail_comment.removeFooterView(m_list_more_page_item);
			m_maxCount = -2;
		}

		m_adapter.notifyDataSetChanged();

	}

	private void setContent() {
		m_txt_hotelname.setText(m_hotel.HotelName);
	}

	/**
	 * Adapter over the live comment list; it keeps the list reference it is given, so rows
	 * appended by loadHotelCommentListHandler appear after notifyDataSetChanged.
	 */
	class Hotel_CommentsAdapter extends BaseAdapter {

		private List<ResultOfHotelCommentList> m_hotelCommentList;

		public Hotel_CommentsAdapter(
				List<ResultOfHotelCommentList> hotelCommentList) {

			m_hotelCommentList = hotelCommentList;

		}

		@Override
		public int getCount() {
			return m_hotelCommentList.size();
		}

		@Override
		public ResultOfHotelCommentList getItem(int position) {
			return m_hotelCommentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new row is inflated only when the list has none to reuse, and its two text views
			// are cached in a ViewHolder tag so findViewById runs once per row.
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) m_context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.hotel_detail_comment_item, null);
				holder = new ViewHolder();

				holder.txt_comment = (TextView) convertView
						.findViewById(R.id.hotel_detail_comment_item_txt_comment);
				holder.txt_createdate = (TextView) convertView
						.findViewById(R.id.hotel_detail_comment_item_txt_createdate);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			ResultOfHotelCommentList comment = m_hotelCommentList
					.get(position);

			holder.txt_comment.setText(comment.Comment);
			holder.txt_createdate.setText(GlobalFunc.DateToString(
					comment.CreateDate, "yyyy-MM-dd"));

			return convertView;
		}

	}

	/**
	 * Static, so a holder keeps no reference to the activity; one is attached to each row view.
	 */
	static class ViewHolder {
		TextView txt_comment;
		TextView txt_createdate;
	}

	/**
	 * Starts a first-page load for the current score: shows the top waiting indicator, hides the
	 * empty panel and the footer text, then fetches on a new thread.
	 */
	private void loadData() {

		m_pgb_waiting1.setVisibility(View.VISIBLE);
		m_txt_waiting1.setVisibility(View.VISIBLE);
		m_txt_waiting1.setText("数据加载中");

		m_hotelcomment_llt.setVisibility(View.VISIBLE);
		m_hotelcomment_llt_null.setVisibility(View.GONE);

		m_txt_waiting2.setVisibility(View.GONE);

		// The score is taken now and comes back with the page, which replaces m_hotelComments only
		// in the handler, on the UI thread.
		final int score = m_score;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Every caller leaves m_pageIndex at 1 before calling, so this fetches page one.
				List<ResultOfHotelCommentList> hotelComments = m_hotelsBiz.getHotelCommentList(
						m_hotel.HotelGroupId, score, m_pageIndex, m_pageSize);
				// A reply counts as success only when the list is non-empty and its first
				// element's Result is "0"; a null or empty list or any other code posts what 1,
				// which shows the empty panel.
				if (hotelComments != null && hotelComments.size() > 0
						&& hotelComments.get(0).Result.equals("0")) {

					hotelCommentListHandler.obtainMessage(0, score, 0, hotelComments).sendToTarget();
				} else {
					hotelCommentListHandler.obtainMessage(1, score, 0).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there and may
	 * touch views. arg1 is the score loaded: the page of a tab left since is dropped, as the tab
	 * chosen since has its own load.
	 */
	Handler hotelCommentListHandler = new Handler() {

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.arg1 != m_score)
				return;
			if (msg.what == 0) {
				m_hotelComments = (List<ResultOfHotelCommentList>) msg.obj;
				bindHotelCommentList();
				m_hotelcomment_llt_null.setVisibility(View.GONE);
				m_hotelcomment_llt.setVisibility(View.VISIBLE);
				m_txt_waiting1.setVisibility(View.GONE);

				// The footer label shows the current page out of PageCount, e.g. "(1/3页)" after
				// the first page of three.
				m_txt_waiting2.setText(String.format("点击加载更多(%1$s/%2$s页)..",
						Integer.toString(m_pageIndex),
						Integer.toString(m_hotelComments.get(0).PageCount)));
			} else {
				m_hotelcomment_llt_null.setVisibility(View.VISIBLE);
				m_hotelcomment_llt.setVisibility(View.GONE);
			}

			// Runs for both outcomes of a current-score reply, so the top indicator is hidden
			// either way.
			m_txt_waiting1.setVisibility(View.GONE);
			m_pgb_waiting1.setVisibility(View.GONE);

		}
	};

	/**
	 * Fetches the next page for the current score after a footer tap; the page is incremented
	 * before the thread starts, so the handler can match the reply against m_pageIndex.
	 */
	private void loadHotelCommentList() {

		m_loading = true;
		m_pageIndex++;

		m_pgb_waiting2.setVisibility(View.VISIBLE);
		m_txt_waiting2.setVisibility(View.GONE);

		// The score and page are taken now and come back with the page, which the handler appends
		// on the UI thread.
		final int score = m_score, pageIndex = m_pageIndex;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// With m_maxCount at -1 no request is made and no message is posted.
				if (m_maxCount != -1) {
					List<ResultOfHotelCommentList> resultComments = m_hotelsBiz
							.getHotelCommentList(m_hotel.HotelGroupId, score,
									pageIndex, m_pageSize);

					if (resultComments != null && resultComments.size() > 0
							&& resultComments.get(0).Result.equals("0")) {
						loadHotelCommentListHandler.obtainMessage(0, score, pageIndex, resultComments).sendToTarget();
					} else {
						loadHotelCommentListHandler.obtainMessage(1, score, pageIndex).sendToTarget();
					}
				}
			}
		}).start();
	}

	Handler loadHotelCommentListHandler = new Handler() {

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.arg1 != m_score || msg.arg2 != m_pageIndex) {
				// A page asked for before the user changed tabs: that tab's load replaced the list.
			} else if (msg.what == 0) {
				m_hotelComments.addAll((List<ResultOfHotelCommentList>) msg.obj);

				// Worked case: with PageCount 3, taps load pages 2 and then 3; at page 3, 3 <= 3
				// removes the footer and sets m_maxCount to -1, which ends paging for this score.
				if (m_hotelComments.get(0).PageCount <= m_pageIndex) {
					hotel_detail_comment.removeFooterView(m_list_more_page_item);
					m_maxCount = -1;
				}
				m_txt_waiting2.setVisibility(View.VISIBLE);
				m_txt_waiting2.setText(String.format("点击加载更多(%1$s/%2$s页)..",
						Integer.toString(m_pageIndex),
						Integer.toString(m_hotelComments.get(0).PageCount)));

			} else {
				// A failed further page closes paging for this score the same way; m_pageIndex
				// keeps its incremented value until the next tab change.
				hotel_detail_comment.removeFooterView(m_list_more_page_item);
				m_maxCount = -1;
			}

			// Cleared on every reply, including dropped stale ones, so the footer can be tapped
			// again.
			m_loading = false;
			m_pgb_waiting2.setVisibility(View.GONE);

			// Redraws with any appended rows, since the adapter holds m_hotelComments itself.
			m_adapter.notifyDataSetChanged();
		}
	};
}
