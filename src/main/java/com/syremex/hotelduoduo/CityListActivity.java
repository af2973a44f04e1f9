package com.syremex.hotelduoduo;

import android.app.Activity;

public class CityListActivity extends Activity {
}
