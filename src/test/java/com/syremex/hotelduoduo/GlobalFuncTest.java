/*
 * Checks GlobalFunc's date, weekday and tap helpers against fixed inputs. The tap check reads and
 * writes the shared GlobalVar.g_lastClickTime.
 */
package com.syremex.hotelduoduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syremex.hotelduoduo.utils.GlobalFunc;
import com.syremex.hotelduoduo.utils.GlobalVar;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules GlobalFunc's callers rest on. */
@RunWith(RobolectricTestRunner.class)
public class GlobalFuncTest {

	@Test
	public void nightsCountCalendarDaysAcrossMonthEnd() {
		// The two times are only 24 hours 20 minutes apart, yet 2 is expected, so the count is of
		// calendar dates crossed, not of elapsed days.
		assertEquals(2, GlobalFunc.getBetweenDays(GlobalFunc.StringToDate("2026-01-31 23:50", "yyyy-MM-dd HH:mm"),
				GlobalFunc.StringToDate("2026-02-02 00:10", "yyyy-MM-dd HH:mm")));
		assertEquals(0, GlobalFunc.getBetweenDays(GlobalFunc.StringToDate("2026-03-01", "yyyy-MM-dd"),
				GlobalFunc.StringToDate("2026-03-01", "yyyy-MM-dd")));
	}

	@Test
	public void datesFormatBothWaysAndBadTextGivesNull() {
		assertEquals("02月03日", GlobalFunc.DateToString(GlobalFunc.StringToDate("2026-02-03", "yyyy-MM-dd"), "MM月dd日"));
		// Text the pattern cannot parse gives null rather than throwing.
		assertNull(GlobalFunc.StringToDate("tomorrow", "yyyy-MM-dd"));
	}

	@Test
	public void weekNamesFollowCalendarDayOfWeek() {
		assertEquals("周日", GlobalFunc.getWeekName(Calendar.SUNDAY));
		assertEquals("周六", GlobalFunc.getWeekName(Calendar.SATURDAY));
	}

	@Test
	public void secondTapTooSoonIsIgnored() {
		// With the stored time at zero the first tap counts as slow and records its own time, so
		// an immediate second call is caught as a double tap.
		GlobalVar.g_lastClickTime = 0;
		assertFalse(GlobalFunc.isFastDoubleClick());
		assertTrue(GlobalFunc.isFastDoubleClick());
		// Moving the stored time a second back lets the next tap through, so the guard's window is
		// at most about one second.
		GlobalVar.g_lastClickTime -= 1000;
		assertFalse(GlobalFunc.isFastDoubleClick());
	}
}
