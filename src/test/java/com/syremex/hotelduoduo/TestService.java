package com.syremex.hotelduoduo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import hotelservice.HotelService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the hotel service stand-in once on a free 127.0.0.1 port and points the app at it;
 * waits for the app's background threads while running the main looper.
 */
public class TestService {

	private static HotelService service;

	public static synchronized void start() throws Exception {
		if (service == null) {
			service = HotelService.start(0);
			System.setProperty("hotelduoduo.server", "http://127.0.0.1:" + service.port());
		}
	}

	/** The running stand-in, for its test-only read-outs. */
	public static HotelService service() {
		return service;
	}

	/**
	 * Runs the main looper, its clock moving with the real one, until the condition holds, for
	 * at most ten seconds.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i == 500) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/**
	 * Waits, leaving the main looper alone, until the condition holds (a background thread has
	 * posted its answer, which the looper has not yet run), for at most ten seconds.
	 */
	public static void waitPosted(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i == 500) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
