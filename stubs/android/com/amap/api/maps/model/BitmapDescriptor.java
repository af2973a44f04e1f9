// Stand-in for the AMap SDK's BitmapDescriptor: a marker icon, either an app bitmap or a default
// marker of some hue.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	private final Bitmap bitmap;
	private final float hue;

	BitmapDescriptor(Bitmap bitmap, float hue) {
		this.bitmap = bitmap;
		this.hue = hue;
	}

	/** The app's bitmap, or null for a default marker. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/** The default marker's hue; -1 for a bitmap icon. */
	public float getHue() {
		return hue;
	}
}
