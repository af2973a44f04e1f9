/*
 * Shows the registration layout in a window without a title bar; requestWindowFeature comes before
 * setContentView because Android rejects window features once content is set.
 */
package com.syremex.hotelduoduo;

import android.os.Bundle;
import android.view.Window;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;

public class RegistrationActivity extends OrmLiteBaseActivity<DatabaseHelper> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration_activity);
	}

}
