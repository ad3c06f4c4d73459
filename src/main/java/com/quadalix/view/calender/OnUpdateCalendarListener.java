/*
 * Receives CalendarViewPager's scroll-state changes and each newly selected date with its page.
 */
package com.quadalix.view.calender;

public interface OnUpdateCalendarListener {

	public void onPageScrolled(boolean scroll);
	
	public void onUpdateCalendar(int year, int month, int day, boolean isWorkDay, int currIndex, boolean isUpdate);
}
