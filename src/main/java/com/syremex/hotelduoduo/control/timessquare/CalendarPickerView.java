/*
 * ListView with one row per month, from the month of minDate through the month of maxDate, each
 * drawn as week rows of day cells. init must run before the view is used: it truncates all dates
 * to midnight, sorts the initial selection and builds the month list and adapter. Tapping a day in
 * range either starts a new single-day selection or, when exactly one earlier day is selected,
 * fills in every day up to the tapped one. Out-of-range taps show a toast. getSelectedDates
 * returns a copy of the selected days in date order.
 */
package com.syremex.hotelduoduo.control.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syremex.hotelduoduo.R;
import com.syremex.hotelduoduo.utils.GlobalFunc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 入住/离店日历：从最小日期所在月到最大日期所在月逐月显示（month/week 布局），
 * 范围外的日期不可选。点一下开始新的区间，之后点更晚的一天结束区间。
 */
public class CalendarPickerView extends ListView {
	private final List<Calendar> m_months = new ArrayList<Calendar>();
	private final List<Date> m_selectedDates = new ArrayList<Date>();
	private Date m_minDate;
	private Date m_maxDate;
	private MonthAdapter m_adapter;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
		setBackgroundResource(R.color.calendar_bg);
	}

	/**
	 * @param selectedDates 初始选中的日期
	 * @param minDate 可选的第一天
	 * @param maxDate 可选的最后一天
	 */
	public void init(List<Date> selectedDates, Date minDate, Date maxDate) {
		// Truncating to midnight is needed because contains, before and after compare exact
		// instants, and the cell dates are midnight values derived from these.
		m_minDate = GlobalFunc.dayStart(minDate);
		m_maxDate = GlobalFunc.dayStart(maxDate);
		m_selectedDates.clear();
		for (Date date : selectedDates) {
			m_selectedDates.add(GlobalFunc.dayStart(date));
		}
		Collections.sort(m_selectedDates);

		m_months.clear();
		Calendar month = Calendar.getInstance();
		month.setTime(m_minDate);
		month.set(Calendar.DAY_OF_MONTH, 1);
		// With minDate on the 20th of one month and maxDate on the 5th two months later, three
		// months are added; the last month's 1st is not after maxDate, so that month is included.
		while (!month.getTime().after(m_maxDate)) {
			m_months.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}

		m_adapter = new MonthAdapter();
		setAdapter(m_adapter);
	}

	/** 选中的每一天，按日期先后 */
	public List<Date> getSelectedDates() {
		// A copy, so callers cannot change the internal selection.
		return new ArrayList<Date>(m_selectedDates);
	}

	private boolean isSelectable(Date date) {
		return !date.before(m_minDate) && !date.after(m_maxDate);
	}

	// 点击某天
	private void onDateClick(Date date) {
		if (!isSelectable(date)) {
			Toast.makeText(getContext(), getContext().getString(R.string.invalid_date,
					GlobalFunc.DateToString(m_minDate, "yyyy-MM-dd"), GlobalFunc.DateToString(m_maxDate, "yyyy-MM-dd")),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Example: with {10th} selected, tapping the 13th adds the 11th, 12th and 13th, giving
		// four days in order. Tapping the same or an earlier day, or any tap while zero or several
		// days are selected, restarts with that day alone.
		if (m_selectedDates.size() == 1 && date.after(m_selectedDates.get(0))) {
			// 结束区间：补齐开始日到这一天的每一天
			Calendar cal = Calendar.getInstance();
			cal.setTime(m_selectedDates.get(0));
			cal.add(Calendar.DATE, 1);
			while (!cal.getTime().after(date)) {
				m_selectedDates.add(cal.getTime());
				cal.add(Calendar.DATE, 1);
			}
		} else {
			// 开始新的区间
			m_selectedDates.clear();
			m_selectedDates.add(date);
		}
		m_adapter.notifyDataSetChanged();
	}

	private class MonthAdapter extends BaseAdapter {
		private final LayoutInflater m_inflater = LayoutInflater.from(getContext());

		public int getCount() {
			return m_months.size();
		}

		public Object getItem(int position) {
			return m_months.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = m_inflater.inflate(R.layout.month, parent, false);
			}
			Calendar month = m_months.get(position);
			((TextView) convertView.findViewById(R.id.title)).setText(new SimpleDateFormat(getContext().getString(
					R.string.month_name_format)).format(month.getTime()));

			LinearLayout grid = (LinearLayout) convertView.findViewById(R.id.calendar_grid);
			grid.removeAllViews();
			Calendar cal = (Calendar) month.clone();
			// 每行从周日开始
			cal.add(Calendar.DATE, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
			// Adds week rows while cal is inside the month, or before it for the leading days of
			// the previous month. The before test matters when that earlier month's number differs
			// across a year boundary, as for December before January. The loop ends when a row
			// finishes at or past the next month.
			while (cal.get(Calendar.MONTH) == month.get(Calendar.MONTH) || cal.before(month)) {
				ViewGroup week = (ViewGroup) m_inflater.inflate(R.layout.week, grid, false);
				// cal advances one day per child view, so the number of children in the week
				// layout sets the days per row. Each child is cast to TextView.
				for (int i = 0; i < week.getChildCount(); i++) {
					bindCell((TextView) week.getChildAt(i), cal.getTime(), cal.get(Calendar.MONTH) == month.get(Calendar.MONTH));
					cal.add(Calendar.DATE, 1);
				}
				grid.addView(week);
			}
			return convertView;
		}

		private void bindCell(TextView cell, final Date date, boolean currentMonth) {
			// Days of neighbouring months still take a cell so the weekday columns line up, but
			// they are blank and not clickable.
			if (!currentMonth) {
				// 相邻月份的日期不显示
				cell.setText("");
				cell.setBackgroundResource(R.color.calendar_inactive_month_bg);
				cell.setClickable(false);
				return;
			}
			cell.setText(GlobalFunc.DateToString(date, "d"));
			cell.setTag(date);
			// Enabled follows the min/max range and selected follows membership in
			// m_selectedDates; both compare midnight dates.
			cell.setEnabled(isSelectable(date));
			cell.setSelected(m_selectedDates.contains(date));
			cell.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onDateClick(date);
				}
			});
		}
	}
}
