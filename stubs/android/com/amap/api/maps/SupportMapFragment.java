// Stand-in for the AMap SDK's SupportMapFragment: a support-library fragment holding one AMap.
// Its view is a plain View; nothing is drawn.
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private AMap map;

	/** The fragment's map, made on first use. */
	public AMap getMap() {
		if (map == null) {
			map = new AMap();
		}
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	@Override
	public void onDestroy() {
		// Like a destroyed map view, stop the my-location layer so the app's LocationSource is
		// deactivated.
		if (map != null) {
			map.stopMyLocation();
		}
		super.onDestroy();
	}
}
