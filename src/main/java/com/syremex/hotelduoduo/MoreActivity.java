/*
 * Shows the "more" page as an expandable list of six fixed groups: account info, balance,
 * feedback, share, more apps and about. initData fills the group and child lists and fetches the
 * current user's info once through UsersBiz. ListsAdapter and the group-click handler both read
 * that result. A result counts as usable only when it is non-null and its Result equals "0".
 * Clicks on groups 1 to 4 are consumed to open screens, a share chooser or nothing, so only groups
 * 0 and 5 expand to show their child views.
 */
package com.syremex.hotelduoduo;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syremex.hotelduoduo.bean.ResultOfUserInfo;
import com.syremex.hotelduoduo.bizlayer.UsersBiz;
import com.syremex.hotelduoduo.utils.GlobalVar;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends ExpandableListActivity {
	private Context m_context;
	private Context m_contextActivity;

	/**
	 * Parallel lists: entry i of m_childList holds the children of group i in m_groupList.
	 */
	List<String> m_groupList;
	List<List<String>> m_childList;
	private ListsAdapter m_adapter;
	private UsersBiz m_usersBiz;

	/**
	 * Body text sent through ACTION_SEND when the share group is clicked.
	 */
	private final String m_text = "发现一个非常方便的酒店预订软件，酒店多多，一分钟搞定全国酒店预订。下载地址：http://www.hotelapp.example/downloads/app.apk";

	/**
	 * Fetched once in initData and never refreshed while this activity lives.
	 */
	private ResultOfUserInfo m_resultOfUserInfo = null;

	/**
	 * Caches the group title view in the row's tag so recycled group rows skip findViewById.
	 */
	static class GroupViewHolder {
		TextView txt_group;
	}

	/**
	 * Only the fields for the layout being filled are set: the account fields for group 0,
	 * txt_productname for group 5.
	 */
	static class ChildViewHolder {
		TextView txt_levelname;
		TextView txt_score;
		TextView txt_experience;
		TextView txt_orderCount;
		TextView txt_checkInCount;

		TextView txt_productname;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.more_activity);

		m_context = this.getApplicationContext();
		m_contextActivity = this;

		m_usersBiz = new UsersBiz();

		// initData must run before ListsAdapter is created, because the adapter reads m_groupList
		// and m_childList directly.
		this.initData();
		this.initUI();

		m_adapter = new ListsAdapter();
		this.getExpandableListView().setAdapter(m_adapter);
		// A cache color hint of 0 (transparent) keeps list rows from drawing a solid background
		// while scrolling.
		this.getExpandableListView().setCacheColorHint(0);
		// Group 0 starts expanded so the account summary is visible; this needs the adapter set
		// first.
		this.getExpandableListView().expandGroup(0);
	}

	private void initData() {
		m_groupList = new ArrayList<String>();
		m_childList = new ArrayList<List<String>>();
		// Each group gets one empty child string so that getChildrenCount returns 1 and
		// getChildView is asked for a view; the string itself is never shown.
		this.addItem("账号信息", new String[] { "" });

		this.addItem("我的余额", new String[] { "" });
		this.addItem("意见反馈", new String[] { "" });
		this.addItem("分享好友", new String[] { "" });
		this.addItem("更多应用", new String[] { "" });
		this.addItem("关于我们", new String[] { "" });

		m_resultOfUserInfo = this.m_usersBiz.getUserInfo(GlobalVar.g_user.getUserId());
	}

	private void addItem(String group, String[] child) {
		m_groupList.add(group);
		List<String> childitem = new ArrayList<String>();
		for (int i = 0; i < child.length; i++) {
			childitem.add(child[i]);
		}

		m_childList.add(childitem);
	}

	private void initUI() {
		this.getExpandableListView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			// Groups handled here do not expand; only account info and about expand
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click and stops expansion, so groups 1 to 4 never
				// expand; groups 0 and 5 reach false and use the default expand/collapse.
				switch (groupPosition) {
				case 1:
					// The balance screen opens only with a successful lookup; the whole result
					// object travels as the "entity" extra, with "action" set to "view".
					if (m_resultOfUserInfo != null && m_resultOfUserInfo.Result.equals("0")) {
						Intent intent = new Intent(m_context, ApplyMoneyActivity.class);
						intent.putExtra("action", "view");
						intent.putExtra("entity", m_resultOfUserInfo);
						startActivity(intent);
					} else
						Toast.makeText(m_contextActivity, "网络连接失败", Toast.LENGTH_LONG).show();
					return true;
				case 2:
					Intent intent = new Intent(m_context, FeedbackActivity.class);
					startActivity(intent);
					return true;
				case 3:
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "应用分享");
					shareIntent.putExtra(Intent.EXTRA_TEXT, m_text);
					// The chooser lets the user pick the receiving app and uses this activity's
					// title as its heading.
					startActivity(Intent.createChooser(shareIntent, getTitle()));
					return true;
				case 4:
					// The "more apps" group consumes the click without doing anything.
					return true;
				}

				return false;
			}

		});
	}

	class ListsAdapter extends BaseExpandableListAdapter {
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return m_childList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// For groups 0 and 5 a fresh layout is inflated on every call, and the passed
			// convertView is not reused.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ChildViewHolder holder;
			switch (groupPosition) {
			case 0:
				convertView = inflater.inflate(R.layout.more_account_item, null);
				holder = new ChildViewHolder();

				// Without a successful lookup the account layout keeps its default texts.
				if (m_resultOfUserInfo != null && m_resultOfUserInfo.Result.equals("0")) {
					holder.txt_levelname = (TextView) convertView.findViewById(R.id.more_account_item_txt_levelname);
					// For example, LevelName "VIP" with Level 3 produces "VIP(3级)".
					holder.txt_levelname.setText(String.format("%1$s(%2$s级)", m_resultOfUserInfo.LevelName, Integer.toString(m_resultOfUserInfo.Level)));

					holder.txt_score = (TextView) convertView.findViewById(R.id.more_account_item_txt_score);
					holder.txt_score.setText(Integer.toString(m_resultOfUserInfo.Score));

					holder.txt_experience = (TextView) convertView.findViewById(R.id.more_account_item_txt_experience);
					holder.txt_experience.setText(Integer.toString(m_resultOfUserInfo.Experience));

					holder.txt_orderCount = (TextView) convertView.findViewById(R.id.more_account_item_txt_ordercount);
					holder.txt_orderCount.setText(Integer.toString(m_resultOfUserInfo.OrderCount));

					holder.txt_checkInCount = (TextView) convertView.findViewById(R.id.more_account_item_txt_checkincount);
					holder.txt_checkInCount.setText(Integer.toString(m_resultOfUserInfo.CheckInCount));
				}
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 5:
				convertView = inflater.inflate(R.layout.more_about_item, null);
				holder = new ChildViewHolder();
				holder.txt_productname = (TextView) convertView.findViewById(R.id.more_about_item_txt_productname);

				try {
					// Reads this app's own package so the about row shows the app label followed
					// by versionName.
					PackageInfo pi = getPackageManager().getPackageInfo("com.syremex.hotelduoduo", 0);
					holder.txt_productname.setText(pi.applicationInfo.loadLabel(getPackageManager()).toString() + " " + pi.versionName);
				} catch (PackageManager.NameNotFoundException e) {
					// If the package lookup fails, the product name keeps the layout's default
					// text.
					e.printStackTrace();
				}

				break;
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Always 1 here, since initData gives every group exactly one child.
			return m_childList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return m_groupList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return m_groupList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which is why hasStableIds returns false.
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			final String group = m_groupList.get(groupPosition);
			GroupViewHolder holder = null;
			// Inflate and tag a new row only when there is no recycled view; otherwise the holder
			// stored in the tag is reused.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.more_group_item, null);
				holder = new GroupViewHolder();
				holder.txt_group = (TextView) convertView.findViewById(R.id.more_group_item_txt_group);
				convertView.setTag(holder);
			} else
				holder = (GroupViewHolder) convertView.getTag();

			holder.txt_group.setText(group);

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
