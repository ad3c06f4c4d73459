/*
 * Keeps a drop-down menu that picks a report period (a preset day, week or month, or a custom
 * range) and reports it as start and end times in epoch seconds. initView builds the popup, wires
 * one shared listener to every item, and starts on the current week. A preset tap goes through
 * onReportDate(int), which recomputes stime/etime from the application's clock. The arrows go
 * through onSetData(int), which shifts the current range. Every path ends in onReportDate(String,
 * long, long), which formats the range, updates the header and highlight, and notifies the caller.
 */
package com.quadalix.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.service.R;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

/**
 * Owns the popup and the period state. That state is stime/etime, type, plus and the Month/Day
 * step mode, and each of the mutating methods reads or writes it.
 */
public class ReportDateMenu {

	private Activity mActivity;
	private PopupWindow popupWindow;
	/**
	 * bg_image is optional. It is shown while the popup is open and hidden on dismiss, so every
	 * use is null-checked.
	 */
	private View mView, parent, bg_image;
	
	private ImageView next_image, last_image;
	private TextView date_text, today_text, yesterday_text, week_text, last_week_text, month_text, last_month_text, custom_data_text;
	
	/**
	 * Epoch seconds. etime is inclusive: it is the next period's start minus one second, e.g. a
	 * day spans 00:00:00 to 23:59:59.
	 */
	private long stime, etime;
	
	// type: 1 today, 2 yesterday, 3 this week, 4 last week, 5 this month, 6 last month, 0 custom range
	private int plus, type;
	
	private DateLogic mDateLogic;
	
	/**
	 * Step mode for the arrows. Month == 1 moves by whole calendar months; otherwise each step
	 * moves by Day days (1 for a single day, 7 for a week).
	 */
	private int Month, Day;
	
	private TeamApplication mApp;
	
	private OnReportDateListener mListener;
	
	private SelectDateMenu mSelectDateMenu;
	
	/**
	 * Builds the whole menu at construction, so the listener receives an initial current-week
	 * report before the constructor returns.
	 */
	public ReportDateMenu(Activity mActivity, View parent, View bg_image, OnReportDateListener mListener) {
		this.mActivity = mActivity;
		this.parent = parent;
		this.bg_image = bg_image;
		this.mListener = mListener;
		initView();
	}
	
	/**
	 * Default state is type 3 (this week), stepping by 7 days. type must be set before onSetData
	 * so the week prefix is chosen; Month/Day can follow because onSetData(long, long) does not
	 * read them.
	 */
	private void initView() {
		
		mApp = (TeamApplication) mActivity.getApplication();
		
		mDateLogic = new DateLogic(mApp);
		
		mView = View.inflate(mActivity, R.layout.menu_report_date, null);
		
		last_image = (ImageView) mView.findViewById(R.id.last_image);
		next_image = (ImageView) mView.findViewById(R.id.next_image);
		date_text = (TextView) mView.findViewById(R.id.date_text);
		today_text = (TextView) mView.findViewById(R.id.today_text);
		yesterday_text = (TextView) mView.findViewById(R.id.yesterday_text);
		week_text = (TextView) mView.findViewById(R.id.week_text);
		last_week_text = (TextView) mView.findViewById(R.id.last_week_text);
		month_text = (TextView) mView.findViewById(R.id.month_text);
		last_month_text = (TextView) mView.findViewById(R.id.last_month_text);
		custom_data_text = (TextView) mView.findViewById(R.id.custom_data_text);
		
		ReportDateListener listener = new ReportDateListener();
		
		today_text.setOnClickListener(listener);
		yesterday_text.setOnClickListener(listener);
		week_text.setOnClickListener(listener);
		last_week_text.setOnClickListener(listener);
		month_text.setOnClickListener(listener);
		last_month_text.setOnClickListener(listener);
		custom_data_text.setOnClickListener(listener);
		last_image.setOnClickListener(listener);
		next_image.setOnClickListener(listener);
		
		// Created after the shared listener because that listener also receives the custom-range
		// result.
		mSelectDateMenu = new SelectDateMenu(mActivity, bg_image, listener);
		
		Calendar calendar = Calendar.getInstance();
		
		// getSystermTime() is in seconds, hence the conversion to milliseconds for Calendar.
		calendar.setTimeInMillis(mApp.getSystermTime() * 1000L);
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		// weekday with Monday = 1 ... Sunday = 7
		int week = calendar.get(Calendar.DAY_OF_WEEK) -1;
		
		if(week == 0){
			week = 7;
		}
		
		// Example: Wednesday the 10th gives week 3 and day_week 7. The range then runs from Monday
		// the 8th 00:00 up to one second before Monday the 15th. A day_week + 1 below 1 rolls back
		// into the previous month because Calendar is lenient.
		int day_week = day-week;
		
		calendar.set(year, month, day_week + 1, 0, 0, 0);
		// Dividing by 1000 also drops the leftover milliseconds that Calendar.getInstance carried
		// over, since set() does not clear them.
		stime = calendar.getTimeInMillis() / 1000;
		
		calendar.set(year, month, day_week + 8, 0 , 0, 0);
		etime = calendar.getTimeInMillis() / 1000 -1;
		
		initMenu(listener);
		
		type = 3;
		
		onSetData(stime, etime);
		
		plus = 0;
		
		Month = 0;
		Day = 7;
		
	}

	private void initMenu(ReportDateListener listener) {
		
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A transparent, non-null background is what lets outside touches dismiss the PopupWindow
		// on older Android versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
		
	}
	
	/**
	 * onReportDate already sets type and dismisses the menu. The menu is then reopened so the new
	 * highlight is visible.
	 */
	public void showMenu(int type) {
		onReportDate(type);
		this.type = type;
		showMenu();
	}
	
	public void showMenu() {
		if(!popupWindow.isShowing()){
			// Focus is set and applied with update() before showing, so the popup takes touches
			// and key events while open.
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAsDropDown(parent, 0, 0);
			if(bg_image != null){
				bg_image.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * plus counts arrow steps away from the chosen preset. onSetData(long, long) uses it to pick
	 * the preset label and the highlighted item.
	 */
	public void onSetLast() {
		plus -= 1;
		onSetData(-1);
	}
	
	public void onSetNext() {
		plus += 1;
		onSetData(1);
	}
	
	public void dismissMenu() {
		popupWindow.dismiss();
		if(bg_image != null){
			bg_image.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Recomputes the range for preset 1..6 from the application's current time. It always resets
	 * plus to 0 and stores the index as type. For any other index, stime, etime, Month and Day are
	 * left as they were.
	 */
	public void onReportDate(int index) {
		
		dismissMenu();
		
		long system_time = mApp.getSystermTime();
		
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTimeInMillis(system_time * 1000);
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Monday = 1 ... Sunday = 7, so day - week is the day before this week's Monday.
		int week = calendar.get(Calendar.DAY_OF_WEEK) -1;
		
		if(week == 0){
			week = 7;
		}
		
		if(index == 1){
			
			calendar.set(year, month, day, 0, 0, 0);
			stime = calendar.getTimeInMillis() / 1000;
			etime = stime + 24 * 3600 -1;
			
			Month = 0;
			Day = 1;
			
		}else if(index == 2){
			
			calendar.set(year, month, day-1, 0, 0, 0);
			stime = calendar.getTimeInMillis() / 1000;
			etime = stime + 24 * 3600 -1;
			
			Month = 0;
			Day = 1;
			
		}else if(index == 3){
			
			int day_week = day-week;
			
			calendar.set(year, month, day_week + 1, 0, 0, 0);
			stime = calendar.getTimeInMillis() / 1000;
			
			calendar.set(year, month, day_week + 8, 0 , 0, 0);
			etime = calendar.getTimeInMillis() / 1000 -1;
			
			Month = 0;
			Day = 7;
			
		}else if(index == 4){
			
			// day_week is this week's Monday. For Wednesday the 10th it is 8, so last week runs
			// from the 1st 00:00 to one second before the 8th.
			int day_week = day-week+1;
			
			calendar.set(year, month, day_week-7, 0, 0, 0);
			stime = calendar.getTimeInMillis() / 1000;
			
			calendar.set(year, month, day_week , 0 , 0, 0);
			etime = calendar.getTimeInMillis() / 1000 -1;
			
			Month = 0;
			Day = 7;
			
		}else if(index == 5){
			
			calendar.set(year, month, 1, 0, 0, 0);
			stime = calendar.getTimeInMillis() / 1000;
			
			// month + 1 past December (11 + 1 = 12) rolls into January of the next year through
			// lenient Calendar, just as month - 1 in January rolls to the previous December.
			calendar.set(year, month+1, 1, 0 , 0, 0);
			etime = calendar.getTimeInMillis() / 1000 -1;
			
			Month = 1;
			Day = 0;
			
		}else if(index == 6){
			
			calendar.set(year, month-1, 1, 0, 0, 0);
			stime = calendar.getTimeInMillis() / 1000;
			
			calendar.set(year, month, 1, 0 , 0, 0);
			etime = calendar.getTimeInMillis() / 1000 -1;
			
			Month = 1;
			Day = 0;
			
		}
		
		plus = 0;
		type = index;
		
		onSetData(stime, etime);
		
	}
	
	/**
	 * The parameter (±1) shadows the plus field, which the callers have already updated. Day mode
	 * adds Day × 86400 seconds to both ends, e.g. a week range moves by 604800 seconds per step.
	 */
	private void onSetData(int plus) {
		
		if(Month == 0){
			
			stime = stime + Day*plus*24*3600;
			etime = etime + Day*plus*24*3600;
			
		}else{
			
			// Month mode rebuilds a full month from the month stime falls in. For example, stime
			// in March with plus 1 gives 1 April 00:00 up to one second before 1 May, whatever the
			// month lengths.
			Calendar calendar = Calendar.getInstance();
			
			calendar.setTimeInMillis(stime * 1000);
			
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			
			calendar.set(year, month + plus, 1, 0 , 0 , 0);
			stime = calendar.getTimeInMillis() / 1000;
			calendar.set(year, month + 1 + plus, 1, 0 , 0 , 0);
			etime = calendar.getTimeInMillis() / 1000 -1;
			
		}
		
		onSetData(stime, etime);
	}
	
	/**
	 * The parameters shadow the fields of the same name. The label is chosen from type and the
	 * field plus: plus 0 gives the preset's own label, and one step toward the neighbouring preset
	 * gives that preset's label. Any other offset, and custom type 0, get no prefix.
	 */
	private void onSetData(long stime, long etime) {
		
		String prefix = "";
		
		switch (type) {
		case 1:
			
			if(plus == -1){
				prefix	= "昨日";
			}else if(plus == 0){
				prefix	= "今日";
			}else{
				prefix	= "";
			}
			
			break;
		case 2:
			
			if(plus == 1){
				prefix	= "今日";
			}else if(plus == 0){
				prefix	= "昨日";
			}else{
				prefix	= "";
			}
			
			break;
		case 3:
			
			if(plus == -1){
				prefix	= "上周";
			}else if(plus == 0){
				prefix	= "本周";
			}else{
				prefix	= "";
			}
			
			break;
		case 4:
			
			if(plus == 1){
				prefix	= "本周";
			}else if(plus == 0){
				prefix	= "上周";
			}else{
				prefix	= "";
			}
			
			break;
		case 5:
			
			if(plus == -1){
				prefix	= "上月";
			}else if(plus == 0){
				prefix	= "本月";
			}else{
				prefix	= "";
			}
			
			break;
		case 6:
			
			if(plus == 1){
				prefix	= "本月";
			}else if(plus == 0){
				prefix	= "上月";
			}else{
				prefix	= "";
			}
			
			break;

		default:
			
			prefix	= "";
			
			break;
		}
		
		onReportDate(prefix, stime, etime);
		
	}
	
	/**
	 * Resets all seven items to the default look, then highlights one of them. That is the preset
	 * matching the current type and offset, or the custom item showing report_date when the range
	 * matches no preset. Preset highlights restore the custom item's fixed text.
	 */
	private void onSetSelectColor(String report_date, int index) {
		
		today_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		today_text.setBackgroundResource(R.drawable.report_item_bg_default);
		yesterday_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		yesterday_text.setBackgroundResource(R.drawable.report_item_bg_default);
		week_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		week_text.setBackgroundResource(R.drawable.report_item_bg_default);
		last_week_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		last_week_text.setBackgroundResource(R.drawable.report_item_bg_default);
		month_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		month_text.setBackgroundResource(R.drawable.report_item_bg_default);
		last_month_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		last_month_text.setBackgroundResource(R.drawable.report_item_bg_default);
		custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		custom_data_text.setBackgroundResource(R.drawable.report_item_bg_default);
		
		switch (index) {
		case 1:
			
			if(plus == -1){
				
				yesterday_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				yesterday_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
				
			}else if(plus == 0){
				
				today_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				today_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
				
			}else{
				
				custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				custom_data_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText(report_date);
				
			}
			
			break;
		case 2:
			
			if(plus == 1){
				
				today_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				today_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
				
			}else if(plus == 0){
				
				yesterday_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				yesterday_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
				
			}else{
				
				custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				custom_data_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText(report_date);
				
			}
			
			break;
		case 3:
			
			if(plus == -1){
				
				last_week_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				last_week_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
				
			}else if(plus == 0){
				
				week_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				week_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
				
			}else{
				
				custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				custom_data_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText(report_date);
				
			}
			
			break;
		case 4:
			
			if(plus == 1){
				
				week_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				week_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
				
			}else if(plus == 0){
				
				last_week_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				last_week_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
				
			}else{
				
				custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				custom_data_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText(report_date);
				
			}
			
			break;
		case 5:
			
			if(plus == -1){
				
				last_month_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				last_month_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
				
			}else if(plus == 0){
				
				month_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				month_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
				
			}else{
				
				custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				custom_data_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText(report_date);
				
			}
			
			break;
		case 6:
			
			if(plus == 1){
				
				month_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				month_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
				
			}else if(plus == 0){
				
				last_month_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				last_month_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
				
			}else{
				
				custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				custom_data_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText(report_date);
				
			}
			
			break;

		default:
			
			custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
			custom_data_text.setBackgroundResource(R.drawable.report_item_bg_press);
			custom_data_text.setText(report_date);
			
			break;
		}
		
		
	}
	
	/**
	 * Dates are formatted from milliseconds via DateLogic. Types 1 and 2 show only the start day;
	 * the rest show start-end. The display text is built first because it is reused for the
	 * header, the custom item and the listener.
	 */
	private void onReportDate(String prefix, long stime, long etime) {
		
		String report_date = mDateLogic.getDate(stime*1000, "yyyy.MM.dd");
		
		String report_date_e = mDateLogic.getDate(etime*1000, "yyyy.MM.dd");
		
		if(this.type == 1 || this.type == 2){
			
			if(!TextUtils.isEmpty(prefix)){
				report_date = prefix + "(" + report_date + ")";
			}
			
		}else{
			
			if(!TextUtils.isEmpty(prefix)){
				report_date = prefix + "(" + report_date + "-" +report_date_e + ")";
			}else{
				report_date = report_date + "-" +report_date_e;
			}
			
		}
		
		date_text.setText(report_date);
		
		onSetSelectColor(report_date, this.type);
		
		// Called on every change, including during construction, so the listener must be ready
		// before this object is created.
		mListener.onReportDate(this.type, report_date, stime, etime);
		
	}
	
	
	/**
	 * One instance serves item clicks, popup dismissal and the custom-range result, so all of them
	 * mutate the same outer state.
	 */
	class ReportDateListener implements View.OnClickListener, PopupWindow.OnDismissListener, SelectDateMenu.OnSelectDateListener{

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.last_image:
				
				onSetLast();
				
				break;
			case R.id.next_image:
				
				onSetNext();
				
				break;
			case R.id.today_text:
				
				onReportDate(1);
				
				break;
			case R.id.yesterday_text:
				
				onReportDate(2);
				
				break;
			case R.id.week_text:
				
				onReportDate(3);
				
				break;
			case R.id.last_week_text:
				
				onReportDate(4);
				
				break;
			case R.id.month_text:
				
				onReportDate(5);
				
				break;
			case R.id.last_month_text:
				
				onReportDate(6);
				
				break;
			case R.id.custom_data_text:
				
				// Closes this menu before opening the custom picker, seeded with the current
				// range.
				dismissMenu();
				
				mSelectDateMenu.showMenu(stime, etime);
				
				break;

			default:
				break;
			}
			
		}

		@Override
		public void onDismiss() {
			// Also runs when the popup closes through an outside touch, not only through
			// dismissMenu.
			if(bg_image != null){
				bg_image.setVisibility(View.GONE);
			}
		}

		@Override
		public void onSelectDate(long stime, long etime) {
			
			// Custom ranges use type 0 with day stepping, so the arrows then shift both ends by
			// one day.
			plus = 0;
			type = 0;
			Month = 0;
			Day = 1;
			
			ReportDateMenu.this.stime = stime;
			ReportDateMenu.this.etime = etime;
			
			onSetData(stime, etime);
		}
		
	}
	
	/**
	 * Receives type (0 custom, 1..6 presets), the display text, and the start and inclusive end in
	 * epoch seconds.
	 */
	public interface OnReportDateListener{
		public void onReportDate(int type, String date, long start_time, long end_time);
	}

	/**
	 * Only relabels the last-month item; its click still selects preset 6.
	 */
	public void onShowDate() {
		last_month_text.setText("全部日期");
	}
	
}
