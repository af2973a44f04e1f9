package com.syremex.hotelduoduo.utils.cache;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader {

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView, int width, int height, boolean isRound) {
	}

	public void clearCache(boolean clearFiles) {
	}
}
