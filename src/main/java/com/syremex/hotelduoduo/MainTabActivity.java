/*
 * Runs the app's main screen as a five-tab host whose tabs are switched by five radio buttons
 * rather than by the tab widget. onCreate builds one launch intent per tab, wires each radio
 * button to onCheckedChanged and then calls setupIntent. setupIntent registers the tabs and picks
 * the starting tab from a "currentTab" extra or from a connectivity check. The tag strings given
 * in setupIntent must match those used in onCheckedChanged. Pressing back closes the whole
 * application through ExitApplication instead of returning to an earlier screen.
 */
package com.syremex.hotelduoduo;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.syremex.hotelduoduo.utils.ExitApplication;
import com.syremex.hotelduoduo.utils.GlobalFunc;

public class MainTabActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	private TabHost m_tabHost;
	private Bundle m_bundle = new Bundle();
	/**
	 * Tab index read from the "currentTab" extra; it is used both as a TabHost index and as a
	 * RadioGroup child index.
	 */
	private int m_currentTab;
	private Context m_context;
	private Context m_contextActivity;

	/**
	 * Built in onCreate before setupIntent runs, because buildTabSpec captures each intent as tab
	 * content.
	 */
	private Intent m_hotelSearchIntent;
	private Intent m_hotelListIntent;
	private Intent m_myordersIntent;
	private Intent m_myfavoritesIntent;
	private Intent m_moreIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main_tab_activity);
		// Registers this activity so that ExitApplication.exit, called on back, can close it
		// together with the others it tracks.
		ExitApplication.getInstance().addActivity(this);

		m_context = this.getApplicationContext();
		m_contextActivity = this;

		m_hotelListIntent = new Intent(this, HotelSearchActivity.class);
		m_hotelSearchIntent = new Intent(this, HotelSearchActivity.class);
		m_myordersIntent = new Intent(this, MyOrdersActivity.class);
		m_myfavoritesIntent = new Intent(this, MyFavoritesActivity.class);
		m_moreIntent = new Intent(this, MoreActivity.class);

		((RadioButton) findViewById(R.id.radio_button0)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button1)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button2)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button3)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button4)).setOnCheckedChangeListener(this);

		// Must run after the intents above exist, since each tab's content is taken from them.
		this.setupIntent();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes the whole application
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				ExitApplication.getInstance().exit(this);
				return false;
			}
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the previously selected button also fires this callback, so only the newly
		// checked button switches tabs.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				m_tabHost.setCurrentTabByTag("HotelSearchActivity");
				break;
			case R.id.radio_button1:
				// The tab switches only when the connectivity check passes; otherwise the tab on
				// screen stays the same.
				if (GlobalFunc.detectConnectInternet(m_contextActivity, false, true) == true) {
					m_tabHost.setCurrentTab(1);

					// Besides selecting tab index 1, this starts HotelListActivity as a separate
					// activity, using the application context.
					m_context = this.getApplicationContext();
					Intent hotelListIntent = new Intent();
					hotelListIntent.setClass(m_context, HotelListActivity.class);
					startActivity(hotelListIntent);
				}
				break;
			case R.id.radio_button2:
				m_tabHost.setCurrentTabByTag("MyOrdersActivity");
				break;
			case R.id.radio_button3:
				m_tabHost.setCurrentTabByTag("MyFavoritesActivity");
				break;
			case R.id.radio_button4:
				m_tabHost.setCurrentTabByTag("MoreActivity");
				break;
			}
		}
	}

	private void setupIntent() {
		this.m_tabHost = this.getTabHost();

		// The order of addTab calls fixes indices 0 to 4, which setCurrentTab and getChildAt rely
		// on to match radio_button0 to radio_button4.
		m_tabHost.addTab(this.buildTabSpec("HotelSearchActivity", R.string.main_hotel_search, R.drawable.btn_tab_find_pressed,
				m_hotelSearchIntent));
		m_tabHost.addTab(this.buildTabSpec("HotelListActivity", R.string.main_hotel_list, R.drawable.btn_near, m_hotelListIntent));
		m_tabHost.addTab(this.buildTabSpec("MyOrdersActivity", R.string.main_my_orders, R.drawable.btn_tab_order_pressed,
				m_myordersIntent));
		m_tabHost.addTab(this.buildTabSpec("MyFavoritesActivity", R.string.main_my_favorites, R.drawable.icon_4_n,
				m_myfavoritesIntent));
		m_tabHost.addTab(this.buildTabSpec("MoreActivity", R.string.main_more, R.drawable.btn_tab_more_pressed, m_moreIntent));

		// getExtras returns null when the launching intent carried no extras, hence the null check
		// below.
		m_bundle = this.getIntent().getExtras();
		if (m_bundle != null && m_bundle.containsKey("currentTab")) {
			// For example, currentTab 2 shows the MyOrdersActivity tab and checks the third child
			// of main_radio.
			this.m_currentTab = m_bundle.getInt("currentTab");
			m_tabHost.setCurrentTab(m_currentTab);
			// 选中所显示标签的按钮，其余按钮才能切换标签
			((RadioButton) ((RadioGroup) findViewById(R.id.main_radio)).getChildAt(m_currentTab)).setChecked(true);
		} else {
			// With no requested tab, the screen starts on index 1 when connected, otherwise on
			// index 0.
			if (GlobalFunc.detectConnectInternet(this, false, false))
				m_tabHost.setCurrentTab(1);
			else
				m_tabHost.setCurrentTab(0);
		}
	}

	/**
	 * Tab content is an Intent, so the TabHost runs that activity inside the tab.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return this.m_tabHost.newTabSpec(tag).setIndicator(this.getString(resLabel), this.getResources().getDrawable(resIcon))
				.setContent(content);
	}
}
