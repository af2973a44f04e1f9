// Stand-in for the AMap SDK's route search: every query gives one route, a straight walk from start
// to end in a single step, whatever the route mode.
package com.amap.api.search.route;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Route {
	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	private final List<Segment> steps = new ArrayList<Segment>();

	private Route() {
	}

	/** One route from fromAndTo's start to its end; the mode is ignored. */
	public static List<Route> calculateRoute(Context context, FromAndTo fromAndTo, int mode)
			throws AMapException {
		if (fromAndTo == null || fromAndTo.from == null || fromAndTo.to == null) {
			throw new AMapException("route needs a start and an end");
		}
		LatLonPoint from = fromAndTo.from;
		LatLonPoint to = fromAndTo.to;
		float metres = AMapUtils.calculateLineDistance(
				new LatLng(from.getLatitude(), from.getLongitude()),
				new LatLng(to.getLatitude(), to.getLongitude()));
		Route route = new Route();
		route.steps.add(new Segment(new LatLonPoint[] { from, to }, Math.round(metres)));
		List<Route> routes = new ArrayList<Route>();
		routes.add(route);
		return routes;
	}

	public int getStepCount() {
		return steps.size();
	}

	public Segment getStep(int index) {
		return steps.get(index);
	}

	/** The route's length in metres: the sum of its steps. */
	public int getLength() {
		int length = 0;
		for (Segment step : steps) {
			length += step.getLength();
		}
		return length;
	}
}
