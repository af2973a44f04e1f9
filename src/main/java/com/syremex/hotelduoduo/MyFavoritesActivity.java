package com.syremex.hotelduoduo;

import android.app.Activity;

public class MyFavoritesActivity extends Activity {
}
