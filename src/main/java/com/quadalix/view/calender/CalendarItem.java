/*
 * Holds one grid cell's state: the day number shown, a lunar label, whether the day falls in the
 * displayed month, its time in seconds and a workday flag. The constructor resets all of these to
 * their defaults.
 */
package com.quadalix.view.calender;

public class CalendarItem {

		private int specialDay = 0; 	// 显示的日期数字
		private String lunarDay = ""; 			// 农历
		private boolean isNewDeta = false; 	// 是否属于当前显示的月份
		/**
		 * Seconds at local midnight of the day. The pager sets it only for cells of the shown
		 * month, so it stays 0 until then.
		 */
		private int time=0;
		private boolean isWorkDay=true;
		
		public int getSpecialDay() {
			return specialDay;
		}

		public void setSpecialDay(int specialday) {
			this.specialDay = specialday;
		}

		public String getLunarDay() {
			return lunarDay;
		}

		public void setLunarDay(String lunarDay) {
			this.lunarDay = lunarDay;
		}

		public boolean isNowDate() {
			return isNewDeta;
		}

		public void setNewDeta(boolean isNew) {
			this.isNewDeta = isNew;
		}

		public CalendarItem() {
			super();
			this.specialDay = 0;
			this.lunarDay = "";
			this.isNewDeta = false;
			this.time=0;
			this.isWorkDay=true;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public boolean isWorkDay() {
			return isWorkDay;
		}

		public void setWorkDay(boolean isWorkDay) {
			this.isWorkDay = isWorkDay;
		}

}
