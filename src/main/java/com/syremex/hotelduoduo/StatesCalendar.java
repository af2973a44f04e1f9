/*
 * Lets the user pick a check-in to check-out range on a calendar covering today to one month
 * ahead, pre-selected from the "begindate"/"enddate" extras. Confirm writes the chosen range as
 * "checkInDate"/"checkOutDate" strings in yyyy-MM-dd into the bundle. The bundle is both returned
 * with RESULT_OK and broadcast with the HotelSearchActivity action.
 */
package com.syremex.hotelduoduo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.syremex.hotelduoduo.control.timessquare.CalendarPickerView;
import com.syremex.hotelduoduo.utils.GlobalFunc;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StatesCalendar extends Activity {
	private CalendarPickerView m_calendar;
	private ImageView m_img_back;
	private Context m_context;
	private Button m_btnConfirm;
	private Date m_beginDate;
	private Date m_endDate;
	/**
	 * Replaced by the incoming extras when present, so keys the caller sent travel back with the
	 * added dates.
	 */
	private Bundle m_bundle = new Bundle();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.states_calendar);

		m_context = getApplicationContext();

		initUI();

	}

	private void initUI() {
		m_calendar = (CalendarPickerView) findViewById(R.id.calendar_view);

		m_img_back = (ImageView) findViewById(R.id.states_calendar_activity_img_back);
		m_img_back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		m_btnConfirm = (Button) findViewById(R.id.states_calendar_activity_btn_confirm);
		m_btnConfirm.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContent();

				Intent intent = new Intent();
				// getContent must run first; it only updates the dates when at least two days are
				// selected, otherwise the incoming range is returned.
				m_bundle.putString("checkInDate", GlobalFunc.DateToString(m_beginDate, "yyyy-MM-dd"));
				m_bundle.putString("checkOutDate", GlobalFunc.DateToString(m_endDate, "yyyy-MM-dd"));
				intent.putExtras(m_bundle);

				Intent broadcast = new Intent("com.syremex.hotelduoduo.HotelSearchActivity");
				broadcast.putExtras(m_bundle);
				sendBroadcast(broadcast);
				setResult(RESULT_OK, intent);
				finish();
			}

		});

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			m_bundle = extras;
			m_beginDate = GlobalFunc.StringToDate(getIntent().getStringExtra("begindate"), "yyyy-MM-dd");
			m_endDate = GlobalFunc.StringToDate(getIntent().getStringExtra("enddate"), "yyyy-MM-dd");
			setContent();
		}
	}

	/**
	 * Lists every night of the stay: begin day D and end D+2 give days = 2 and the dates D, D+1,
	 * D+2. Setting DATE past month end rolls into the next month, since Calendar is lenient by
	 * default.
	 */
	private void setContent() {
		Calendar cal = Calendar.getInstance();
		List<Date> stayDates = new ArrayList<Date>();
		cal.setTime(m_beginDate);

		int days = GlobalFunc.getBetweenDays(m_beginDate, m_endDate);
		stayDates.add(m_beginDate);
		for (int i = 0; i < days; i++) {
			cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
			stayDates.add(cal.getTime());
		}

		Date today = new Date();
		cal.setTime(today);

		// The selectable window is today through the same day next month.
		cal.add(Calendar.MONTH, 1);

		m_calendar.init(stayDates, today, cal.getTime());
	}

	private void getContent() {
		List<Date> selectedDates = m_calendar.getSelectedDates();
		// The first and last selected dates become check-in and check-out; a single tap is
		// ignored.
		if (selectedDates.size() > 1) {
			m_beginDate = selectedDates.get(0);
			m_endDate = selectedDates.get(selectedDates.size() - 1);
		}

	}

}
