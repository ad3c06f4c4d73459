/*
 * Round-trips a leap-day time through DateLogic's parse and format calls, then checks its
 * month-length rule and its answer for text that does not parse.
 */
package org.talbenor.logic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The date rules that the order and report screens show. */
@RunWith(RobolectricTestRunner.class)
public class DateLogicTest {

	@Test
	public void formatsParsesAndCountsMonthDays() {
		DateLogic logic = DateLogic.getInstance();
		long time = logic.getStrToDate("2024-02-29 08:05", "yyyy-MM-dd HH:mm");
		assertEquals("2024-02-29", logic.getTimeYMD(time));
		// Gives month.day, the weekday in Chinese and the time; this leap day falls on a Thursday.
		assertEquals("02.29 周四 08:05", logic.getEndTime(time));
		assertEquals(29, logic.getDaysOfMonth(2024, 2));
		// 1900 is divisible by 100 but not by 400, so it is not a leap year and February has 28
		// days, unlike 2024.
		assertEquals(28, logic.getDaysOfMonth(1900, 2));
		// Text that does not parse gives 0 rather than an exception.
		assertEquals(0, logic.getStrToDate("not a date", "yyyy-MM-dd"));
	}
}
