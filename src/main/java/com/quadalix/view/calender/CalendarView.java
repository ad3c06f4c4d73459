/*
 * Wraps one month page: it inflates the calendar layout, styles the grid and binds a
 * CalendarAdapter to it. It also keeps the year, month and CalendarData that the pager fills for
 * this page. The pager writes into getCalendarData, sets the year and month, then calls
 * onNotifyDataSetChanged to redraw. Click listeners go to the grid, and signed-log calls go to the
 * adapter.
 */
package com.quadalix.view.calender;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.quadalix.service.R;
import com.quadalix.view.MyGridView;

import org.talbenor.logic.PictureLogic;

public class CalendarView {

	public View mView;
	
	private int mShowYear;
	private int mShowMonth;
	
	private CalendarAdapter mAdapter;
	
	private MyGridView mGridView;

	private CalendarData mCalendarData;
	
	public CalendarView(Activity activity, CalendarAdapter adapter) {
		super();
		this.mAdapter = adapter;
		this.mCalendarData = new CalendarData();
		this.mView = View.inflate(activity, R.layout.fragment_calendar, null);
		this.mGridView = (MyGridView) mView.findViewById(R.id.gridview);
		PictureLogic logic=new PictureLogic();
		// One spacing unit from dip2px(1f), used for the cell gaps and for the side and bottom
		// padding.
		int secet=logic.dip2px(activity, 1f);
		this.mGridView.setHorizontalSpacing(secet);
		this.mGridView.setVerticalSpacing(secet);
		this.mGridView.setPadding(secet, 0, secet,secet);
		this.mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		this.mAdapter.setCalendarView(this);
		mGridView.setAdapter(this.mAdapter);
	}
	
	protected void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		mGridView.setOnItemClickListener(listener);
	}

	public CalendarData getCalendarData() {
		return mCalendarData;
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}

	public int getShowYear() {
		return mShowYear;
	}

	public void setShowYear(int showYear) {
		this.mShowYear = showYear;
	}

	public int getShowMonth() {
		return mShowMonth;
	}

	public void setShowMonth(int showMonth) {
		this.mShowMonth = showMonth;
	}

	public void onUnprocessedSignedLog(boolean showMenu, long time) {
		mAdapter.onUnprocessedSignedLog(showMenu, time);
	}
}
