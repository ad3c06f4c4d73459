/*
 * Drives an endlessly paging month calendar built from five reused CalendarView pages. Page
 * position p is shown by view p % 5. After each page change, the month beside the new page is
 * refilled so it is ready before the user swipes to it. initData must run before anything else.
 * Page changes and grid clicks both end in onUpdateCalendar, and mShowYear, mShowMonth and
 * mShowDay hold the shared selected date.
 */
package com.quadalix.view.calender;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class CalendarViewPager {

	private TeamApplication mApplication;
	
	private DateLogic mDateLogic;

	private Activity mActivity;
	
	private CalendarViewPagerAdapter mAdapter;
	
	private OnUpdateCalendarListener mUpdateCalendarListener;
	
	private CalendarAdapter[] mAdapters;

	private CalendarView mShowViews[];

	private ViewPager viewPager;
	
	/**
	 * The start position leaves 498 pages to swipe back through. Because 498 % 5 = 3, the start
	 * month sits in view 3, with views 2 and 4 as its neighbours.
	 */
	private int mCurrIndex=498;
	
	private  int mSystemYear; 					// 系统时间年
	private  int mSystemMonth; 				// 系统时间月
	private  int mSystemDay; 					// 系统时间日
	
	private int mShowYear=0; // 用于显示当前要显示的年份
	private int mShowMonth=0; // 用于显示当前要显示的月份
	private int mShowDay=0; // 用于显示当前要显示的日期
	
	/*
	 * 标识本次翻页是否由点击上月或下月的日期引起
	 */
	private boolean isItemClick;
	
	public CalendarViewPager(Activity activity, CalendarAdapter adapters[], ViewPager pager, OnUpdateCalendarListener calendarlistener) {
		super();
		this.mActivity = activity;
		this.mUpdateCalendarListener = calendarlistener;
		this.mAdapters = adapters;
		this.viewPager = pager;
	}
	
	public void initData() {
		this.mApplication =  (TeamApplication) mActivity.getApplication();
		CalendarViewPagerListener listener = new CalendarViewPagerListener();
		this.viewPager.setOnPageChangeListener(listener);
		this.mDateLogic = new DateLogic(mApplication);
		this.mShowViews = new CalendarView[5];
		for(int i = 0; i < mAdapters.length; i++){
			this.mShowViews[i] = new CalendarView(mActivity, mAdapters[i]);
			this.mShowViews[i].setOnItemClickListener(listener);
		}
		
		Calendar calendar = Calendar.getInstance();
	    calendar.clear();
	    // The value is multiplied by 1000, so the app time is taken as seconds.
	    calendar.setTimeInMillis(mApplication.getCurrSystermTime() * 1000l);
	    this.mSystemYear=calendar.get(Calendar.YEAR);
	    this.mSystemMonth=calendar.get(Calendar.MONTH)+1;
	    this.mSystemDay=calendar.get(Calendar.DATE);
	    this.mShowYear=this.mSystemYear;
	    this.mShowMonth=this.mSystemMonth;
	    this.mShowDay=this.mSystemDay;

		this.setCalendar(this.mShowViews[mCurrIndex%mShowViews.length], mShowYear, mShowMonth);
		this.setNextMonth(mCurrIndex, mShowYear, mShowMonth);
		this.setLastMonth(mCurrIndex, mShowYear, mShowMonth);
		this.mAdapter = new CalendarViewPagerAdapter(mShowViews);
		this.viewPager.setAdapter(mAdapter);
		this.viewPager.setCurrentItem(mCurrIndex);
	}

	private void updateCalendarView(int position) {
		/*
		 * 用于显示赋值给显示年月日的变量的
		 */
		int i = position-mCurrIndex;
		// Shifts the month by i pages and carries into the year. For example, month 12 with i = 1
		// gives years 12 / 12 = 1 and month 13 % 12 = 1, which is January of the next year. Month
		// 11 with i = 1 gives 0, which is mapped to 12.
		if(i>0){
			int years=(mShowMonth+i)==0?-1:(mShowMonth+i-1)/12;
			int month=(mShowMonth+i)%12;
			mShowMonth =month==0?12:month;
			mShowYear+=years;
		}else{
			// Going back, month 1 with i = -1 gives sum 0, so years = 0 / 12 - 1 = -1 and month 0
			// becomes 12. Month 3 with i = -14 gives sum -11, so years = -1 and month = 12 - 11 =
			// 1.
			int years=(mShowMonth+i)<=0?(mShowMonth+i)/12-1:0;
			int month=(mShowMonth+i)%12;
			mShowMonth =month<=0?12+month:month;
			mShowYear+=years;
		}
		
		/*
		 * 为当前View赋值的
		 */
		CalendarView barCalendarView = this.mShowViews[position%mShowViews.length];
		
		// A jump of more than one page lands on a view that was not prepared in advance, so the
		// page and both its neighbours are refilled. A single step lands on a page already filled
		// as a neighbour, so only the view beyond it in the direction of travel is refilled.
		if(Math.abs(i)>1){
			this.setNextMonth(position, mShowYear, mShowMonth);
			this.setLastMonth(position, mShowYear, mShowMonth);
			this.setCalendar(barCalendarView, mShowYear, mShowMonth);
		}else{
			/*
			 * 判断是往后滑动还是往前滑动的
			 */
			if(position>mCurrIndex){
				// 向后滑动1个
				this.setNextMonth(position, mShowYear, mShowMonth);
			}else if(position<mCurrIndex){
				// 向前滑动1个
				this.setLastMonth(position, mShowYear, mShowMonth);
			}
		}
		
		/*
		 * 更新当前页的选中日期并通知监听者
		 */
		mCurrIndex = position;
		// This clamps mShowDay to the new month first, so the reported day matches the selected
		// cell.
		this.setCalendarIndex(barCalendarView);
		CalendarData barCalendarData = barCalendarView.getCalendarData();
		int index = barCalendarData.getCalendarIndex();
		mUpdateCalendarListener.onUpdateCalendar(mShowYear, mShowMonth,
				mShowDay, barCalendarData.getCalendarsItem(index).isWorkDay(),
				mCurrIndex, isItemClick);
		// Reset so that the next swipe is not reported as caused by a cell click.
		isItemClick = false;
	}

	private void setNextMonth(int index, int y, int m) {
		int year = y;
		int month = m;
		/*
		 * 用于计算当前月份的下一个月份到底是哪个月，比如说现在是12月，那么
		 * 下一个月就是明年的1月，将month加1,year加1。
		 */
		if(m==12){
			month=1;
			year++;
		}else{
			month++;
		}
		
		int i = (index + 1) % (this.mShowViews.length);
		this.setCalendar(this.mShowViews[i], year, month);
	}

	protected void setLastMonth(int index, int y, int m) {
		int year = y;
		int month = m;
		/*
		 * 用于计算当前月份的上一个月份到底是哪个月，比如说现在是1月，那么
		 * 上一个月就是去年的12月，将month减1,year要减1。
		 */
		if(m==1){
			month=12;
			year--;
		}else{
			month--;
		}
		int i = (index - 1) % (this.mShowViews.length);
		this.setCalendar(this.mShowViews[i], year, month);
	}

	/**
	 * Fills a view for year y and month m (1-12). It sets the day count, the leading offset and
	 * the previous month's length, using December of y - 1 for January. It then lays out the cells
	 * and redraws.
	 */
	public void setCalendar(CalendarView mCalendarView, int y, int m) {
		int year = y;
		int month = m;
		
		mCalendarView.getCalendarData().setDaysOfMonth(this.mDateLogic.getDaysOfMonth(year, month)); // 获取这个月有多少天
		mCalendarView.getCalendarData().setDayOfWeek(this.mDateLogic.getWeekdayOfMonth(year, month)); // 这个月的第一天是星期几
		mCalendarView.setShowYear(year);
		mCalendarView.setShowMonth(month);
		
		if(month != 1) {
			mCalendarView.getCalendarData().setLastDaysOfMonth(this.mDateLogic.getDaysOfMonth(year, month-1)); // 获取上个月有多少天
		} else {
			mCalendarView.getCalendarData().setLastDaysOfMonth(this.mDateLogic.getDaysOfMonth(year-1, 12)); // 获取上个月有多少天
		}
		
		getweek(mCalendarView, year, month);
		mCalendarView.onNotifyDataSetChanged();
	}

	/**
	 * dayOfWeek is used as the number of leading cells from the previous month. For example,
	 * offset 3 after a 30-day month gives cells 0-2 the days 28, 29 and 30. A 31-day month then
	 * fills cells 3-33, and cells 34-41 show 1-8 of the next month.
	 */
	private void getweek(CalendarView mCalendarView, int y, int m){
		int year = y;
		int month = m;
		 //将时间设置成本月1号，用于判断未签部分的相关逻辑
		Calendar calendarIns= Calendar.getInstance();
		calendarIns.clear();
		calendarIns.set(year, month-1, 1);
		// Passes the first of the month, in local-time seconds, to the adapter with showMenu true.
		mCalendarView.onUnprocessedSignedLog(true, (int) (calendarIns.getTimeInMillis()/1000l));
		
		for(int i = 0; i < mCalendarView.getCalendarData().getCalendarsSize(); i++){
			CalendarItem item = mCalendarView.getCalendarData().getCalendarsItem(i);
			
			if(i < mCalendarView.getCalendarData().getDayOfWeek()){ // 前一个月
				item.setSpecialDay(mCalendarView.getCalendarData().getLastDaysOfMonth()
						- mCalendarView.getCalendarData().getDayOfWeek() + 1 + i);
				item.setNewDeta(false);
			} else if(i < mCalendarView.getCalendarData().getDaysOfMonth() + mCalendarView.getCalendarData().getDayOfWeek()){ // 本月
				item.setSpecialDay(i-mCalendarView.getCalendarData().getDayOfWeek()+1);
				item.setNewDeta(true);
				calendarIns.clear();
				calendarIns.set(year, month-1, item.getSpecialDay());
				// Leading and trailing cells keep whatever time they held before.
				item.setTime((int) (calendarIns.getTimeInMillis()/1000l));
			} else { // 下一个月
				item.setSpecialDay(i
						- mCalendarView.getCalendarData().getDaysOfMonth()
						- mCalendarView.getCalendarData().getDayOfWeek() + 1);
				item.setNewDeta(false);
			}
		}
	}
	
	/**
	 * Clamps mShowDay to the month's length; for example, day 31 becomes 30 in a 30-day month.
	 * With offset 3, day 30 is then cell 30 + 3 - 1 = 32.
	 */
	public void setCalendarIndex(CalendarView mCalendarView) {
		if(mShowDay > mCalendarView.getCalendarData().getDaysOfMonth()) {
			mShowDay = mCalendarView.getCalendarData().getDaysOfMonth();
		}
		
		int i = mCalendarView.getCalendarData().getDayOfWeek(); // 本月1号是星期几就返回几
		mCalendarView.getCalendarData().setDayOfWeek(i); // 这个月的第一天是星期几
		mCalendarView.getCalendarData().setCalendarIndex(mShowDay + i -1);
		mCalendarView.onNotifyDataSetChanged();	
	}

	/**
	 * A leading or trailing cell only sets mShowDay and turns the page. The page change then
	 * selects that day and reports it with isItemClick true. A cell of the current month is
	 * selected and reported at once.
	 */
	public void getWeektoIndex(CalendarView mCalendarView, int index){
		if(index < mCalendarView.getCalendarData().getDayOfWeek()){
			isItemClick = true;
			mShowDay = mCalendarView.getCalendarData().getLastDaysOfMonth()
					- mCalendarView.getCalendarData().getDayOfWeek() + index + 1; // 获取日期
			viewPager.setCurrentItem(mCurrIndex-1);
		} else if(index < mCalendarView.getCalendarData().getDaysOfMonth() + mCalendarView.getCalendarData().getDayOfWeek()){
			mShowDay = index - mCalendarView.getCalendarData().getDayOfWeek() + 1; // 获取日期
			mCalendarView.getCalendarData().setCalendarIndex(index);
			mCalendarView.onNotifyDataSetChanged();	
			mUpdateCalendarListener.onUpdateCalendar(mShowYear, mShowMonth,
					mShowDay, mCalendarView.getCalendarData()
					.getCalendarsItem(index).isWorkDay(), mCurrIndex, true);
		} else {
			isItemClick = true;
			mShowDay = index - mCalendarView.getCalendarData().getDaysOfMonth()
					- mCalendarView.getCalendarData().getDayOfWeek() + 1;
			viewPager.setCurrentItem(mCurrIndex+1);
		}
	}
	
	/**
	 * One cell past the last day is a trailing cell, so the pager moves to day 1 of the next
	 * month.
	 */
	public void setNextDayCurrent() {
		CalendarView mShowView = this.mShowViews[mCurrIndex%mShowViews.length];
		this.getWeektoIndex(mShowView, mShowView.getCalendarData().getCalendarIndex() + 1);
	}

	/**
	 * One cell before day 1 is a leading cell, or index -1 when the offset is 0. Either way it
	 * gives lastDays - offset + (offset - 1) + 1, which is the previous month's last day.
	 */
	public void setLastDayCurrent() {
		CalendarView mShowView = this.mShowViews[mCurrIndex%mShowViews.length];
		this.getWeektoIndex(mShowView, mShowView.getCalendarData().getCalendarIndex()- 1);
	}

	/**
	 * The jump is made without animation. The page change that follows runs updateCalendarView,
	 * and notifying the adapter makes it rebuild the attached pages.
	 */
	public void setShowDate(int index) {
		this.viewPager.setCurrentItem(index, false);
		this.mAdapter.notifyDataSetChanged();
	}
	
	class CalendarViewPagerListener implements ViewPager.OnPageChangeListener,
	AdapterView.OnItemClickListener{
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageScrollStateChanged(int state) {
			// State 0 is SCROLL_STATE_IDLE, so the listener receives true while the pager is
			// dragging or settling.
			mUpdateCalendarListener.onPageScrolled(state != 0);
		}

		@Override
		public void onPageSelected(int arg0) {
			updateCalendarView(arg0);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			getWeektoIndex(mShowViews[mCurrIndex%mShowViews.length], position);
		}
		
	}

	public void onNotifyDataSetChanged() {
		this.mShowViews[mCurrIndex%mShowViews.length].onNotifyDataSetChanged();
	}

	public void onShowMenuNotify(int position, long time) {
		this.mShowViews[position%mShowViews.length].onUnprocessedSignedLog(false, time);
	}
}
