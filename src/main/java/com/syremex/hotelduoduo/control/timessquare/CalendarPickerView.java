package com.syremex.hotelduoduo.control.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarPickerView extends ListView {

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(List<Date> selectedDates, Date minDate, Date maxDate) {
	}

	public List<Date> getSelectedDates() {
		return new ArrayList<Date>();
	}
}
