package com.syremex.hotelduoduo;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

public class ContactCustomerDialog extends PopupWindow {

	public ContactCustomerDialog(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
	}
}
