/*
 * Holds one month page's layout numbers and its 42 day cells (six rows of seven).
 * CalendarViewPager writes these numbers and cells in place each time it fills the page with a
 * month.
 */
package com.quadalix.view.calender;

import java.util.ArrayList;

public class CalendarData {
	
	private int daysOfMonth = 0; 			// 某月的天数
	private int dayOfWeek = 0; 				// 本月1号是星期几
	private int lastDaysOfMonth = 0; 	// 上一个月的总天数
	/**
	 * Index of the selected cell in mCalendars; it stays -1 until the pager selects a cell.
	 */
	private int CalendarIndex = -1; 				// 某一天在Calendar数组的下标
	private ArrayList<CalendarItem> mCalendars = new ArrayList<CalendarItem>();
								
	public CalendarData() {
		super();
		this.daysOfMonth = 0;
		this.dayOfWeek = 0;
		this.lastDaysOfMonth = 0;
		this.CalendarIndex = -1;
		// The pager reuses these same 42 cell objects for every month it shows, rather than
		// creating new ones.
		for(int i = 0; i < 42; i++){
			this.mCalendars.add(new CalendarItem());
		}
	}

	public ArrayList<CalendarItem> getCalendars() {
		return mCalendars;
	}

	public CalendarItem getCalendarsItem(int position) {
		return this.mCalendars.get(position);
	}

	public int getCalendarsSize() {
		return this.mCalendars.size();
	}

	public int getDaysOfMonth() {
		return daysOfMonth;
	}

	public void setDaysOfMonth(int days_of_month) {
		this.daysOfMonth = days_of_month;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int day_of_week) {
		this.dayOfWeek = day_of_week;
	}

	public int getLastDaysOfMonth() {
		return lastDaysOfMonth;
	}

	public void setLastDaysOfMonth(int last_days_of_month) {
		this.lastDaysOfMonth = last_days_of_month;
	}

	public int getCalendarIndex() {
		return CalendarIndex;
	}

	public void setCalendarIndex(int current_day) {
		this.CalendarIndex = current_day;
	}
}
