/*
 * Base for month-grid adapters: it works out a cell size as the screen width minus dip2px(12),
 * divided by seven, and receives its owning CalendarView and the signed-log callbacks.
 */
package com.quadalix.view.calender;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.BaseAdapter;

import org.talbenor.logic.PictureLogic;

public abstract class CalendarAdapter extends BaseAdapter {

	public int height;
	
	public CalendarAdapter(Context context) {
		super();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		PictureLogic logic=new PictureLogic();
		this.height = (dm.widthPixels-logic.dip2px(context, 12))/7;
	}
	
	public abstract void setCalendarView(CalendarView mView);
	
	public abstract void onUnprocessedSignedLog(boolean showMenu, long time);
}
