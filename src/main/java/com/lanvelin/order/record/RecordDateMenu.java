/*
 * Shows a drop-down popup of six preset report ranges with previous/next arrows, keeps the current
 * range as start and end times in seconds, and reports every change to an OnRecordDateListener. A
 * preset click goes through onReportDate(int), which computes the range from the application's
 * clock and resets plus to 0. The arrows go through onSetLast/onSetNext, which shift the range by
 * the Month/Day step and move plus by one. Both paths end in onSetData(long,long), then
 * onReportDate(String,...), which formats the text, updates the highlight and calls the listener.
 */
package com.lanvelin.order.record;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.menu.SelectDateMenu;
import com.quadalix.service.R;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.system.AndroidSystem;

public class RecordDateMenu {

	private ImageView last_image;
	private ImageView next_image;

	private TextView date_text;
	private TextView today_text;
	private TextView yesterday_text;
	private TextView week_text;
	private TextView last_week_text;
	private TextView month_text;
	private TextView last_month_text;

	private PopupWindow popupWindow = null;

	private TeamApplication mApp = null;
	private DateLogic mDateLogic = null;
	private OnRecordDateListener mListener = null;

	private Activity mActivity = null;
	private View mView = null;
	private View parent = null;
	private View bg_image = null;
	/**
	 * Selected preset 1–6, 0 after a custom range from onSelectDate, -1 before anything is chosen;
	 * it decides both the label prefix and which button is highlighted.
	 */
	private int type = -1;
	/**
	 * Number of previous/next steps taken since the last preset or restore, for example -1 after
	 * stepping back once from type 1.
	 */
	private int plus = 0;
	// Step size for previous/next: whole months when Month is 1, otherwise Day days
	private int Month;
	private int Day;
	/**
	 * Current range in seconds; etime is the last second inside the range, so a one-day range is
	 * stime plus 86399.
	 */
	private long stime = 0;
	private long etime = 0;

	public RecordDateMenu(Activity activity, View view, View mask, OnRecordDateListener listener){
		this.mActivity = activity;
		this.parent = view;
		this.bg_image = mask;
		this.mListener = listener;
		initView();
	}
	
	/**
	 * Builds the popup content once; a single ReportDateListener handles every button click and
	 * the popup's dismissal, so all state changes run through this instance's methods.
	 */
	private void initView(){
		mApp = (TeamApplication) mActivity.getApplication();

		mDateLogic = new DateLogic(mApp);
		mView = View.inflate(mActivity, R.layout.menu_record_date, null);
		last_image = (ImageView) mView.findViewById(R.id.last_image);
		next_image = (ImageView) mView.findViewById(R.id.next_image);

		date_text = (TextView) mView.findViewById(R.id.date_text);
		today_text = (TextView) mView.findViewById(R.id.today_text);
		yesterday_text = (TextView) mView.findViewById(R.id.yesterday_text);
		week_text = (TextView) mView.findViewById(R.id.week_text);
		last_week_text = (TextView) mView.findViewById(R.id.last_week_text);
		month_text = (TextView) mView.findViewById(R.id.month_text);
		last_month_text = (TextView) mView.findViewById(R.id.last_month_text);

		ReportDateListener listener = new ReportDateListener();
		today_text.setOnClickListener(listener);
		yesterday_text.setOnClickListener(listener);
		week_text.setOnClickListener(listener);
		last_week_text.setOnClickListener(listener);
		month_text.setOnClickListener(listener);
		last_month_text.setOnClickListener(listener);

		last_image.setOnClickListener(listener);
		next_image.setOnClickListener(listener);

		initMenu(listener);
	}
	
	private void initMenu(ReportDateListener listener) {
		// setOutsideTouchable with a transparent non-null background lets a touch outside close
		// the popup, which then runs onDismiss to hide the mask.
		popupWindow = new PopupWindow(mView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
		AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow, true);
	}
	
	/**
	 * onReportDate(int) dismisses the popup as one of its steps, so it has to run before
	 * showMenu() or it would close the popup just opened.
	 */
	public void showMenu(int index){
		onReportDate(index);
		this.type = index;
		showMenu();
	}

	public void showMenu(){
		if(!popupWindow.isShowing()){
			// Focusability is set before update() so the already-built window picks it up; the
			// isShowing check keeps a second call from re-showing an open popup.
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAsDropDown(parent, 0, 0);
			if(bg_image != null){
				bg_image.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * plus is changed before onSetData runs because the label and highlight chosen downstream read
	 * the new offset.
	 */
	public void onSetLast(){
		plus --;
		onSetData(-1);
	}
	
	public void onSetNext(){
		plus ++;
		onSetData(1);
	}
	
	/**
	 * Restores a saved state as given without recomputing stime and etime; only the step size is
	 * derived from type. Types 1–2 step by one day, 3–4 by seven days, 5–6 by calendar month, and
	 * any other type keeps the previous Month and Day.
	 */
	public void onReportDate(int type, int plus, long stime, long etime){
		this.type = type;
		this.plus = plus;
		this.stime = stime;
		this.etime = etime;
		if(type == 1){
			Month = 0;
			Day = 1;
		}
		else if(type == 2){
			Month = 0;
			Day = 1;
		}
		else if(type == 3){
			Month = 0;
			Day = 7;
		}
		else if(type == 4){
			Month = 0;
			Day = 7;
		}
		else if(type == 5){
			Month = 1;
			Day = 0;
		}
		else if(type == 6){
			Month = 1;
			Day = 0;
		}

		onSetData(stime, etime);
	}
	
	public void dismissMenu(){
		popupWindow.dismiss();
		if(bg_image != null){
			bg_image.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Computes a preset range from the application's clock, which is in seconds (hence the times
	 * 1000). Calendar is lenient, so out-of-range fields roll over: day - 1 on the 1st becomes the
	 * last day of the previous month, and month - 1 in January becomes December of the previous
	 * year.
	 */
	public void onReportDate(int index){

		// Picking a preset closes the popup before the range is reported.
		dismissMenu();
		long time = mApp.getSystermTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time * 1000);

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		// Day of week with Monday as 1 and Sunday as 7
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if(week == 0){
			week = 7;
		}

		if(index == 1){
			calendar.set(year, month, day, 0, 0, 0);
			stime = calendar.getTimeInMillis() / 1000;
			etime = stime + 60 * 60 * 24 - 1 ;

			Month = 0;
			Day = 1;
		}
		else if(index == 2){
			calendar.set(year, month, day - 1, 0, 0, 0);
			stime = calendar.getTimeInMillis() / 1000;
			etime = stime + 60 * 60 * 24 - 1 ;

			Month = 0;
			Day = 1;
		}
		else if(index == 3){
			// The week runs from Monday 00:00 to one second before the next Monday. Example:
			// Wednesday the 15th gives week 3, so the start is day 13 and the end is day 20 at
			// 00:00 less one second, Sunday the 19th at 23:59:59.
			calendar.set(year, month, day - week + 1, 0, 0, 0);
			stime = calendar.getTimeInMillis() / 1000;
			calendar.set(year, month, day - week + 8, 0, 0, 0);
			etime = calendar.getTimeInMillis() / 1000 - 1;

			Month = 0;
			Day = 7;
		}
		else if(index == 4){
			// The seven days before this week's Monday: with the same Wednesday the 15th, the
			// start is day 6 and the end is one second before day 13.
			calendar.set(year, month, day - week - 6, 0, 0, 0);
			stime = calendar.getTimeInMillis() / 1000;
			calendar.set(year, month, day - week + 1, 0, 0, 0);
			etime = calendar.getTimeInMillis() / 1000 - 1;

			Month = 0;
			Day = 7;
		}
		else if(index == 5){
			// Month ranges end one second before the first of the following month, so no
			// month-length table is needed; December's month + 1 rolls into January of the next
			// year.
			calendar.set(year, month, 1, 0, 0, 0);
			stime = calendar.getTimeInMillis() / 1000;
			calendar.set(year, month + 1, 1, 0, 0, 0);
			etime = calendar.getTimeInMillis() / 1000 - 1;

			Month = 1;
			Day = 0;
		}
		else if(index == 6){
			calendar.set(year, month - 1, 1, 0, 0, 0);
			stime = calendar.getTimeInMillis() / 1000;
			calendar.set(year, month, 1, 0, 0, 0);
			etime = calendar.getTimeInMillis() / 1000 - 1;

			Month = 1;
			Day = 0;
		}

		// A preset resets the offset so the label and highlight match the preset itself.
		plus = 0;
		type = index;
		onSetData(stime, etime);
	}
	
	/**
	 * Shifts the current range by index steps (±1). Day steps add a fixed 86400 seconds per day to
	 * both ends. Month steps rebuild from the first of stime's month: from a March range, index -1
	 * gives 1 February 00:00 to one second before 1 March, so the shorter month is covered
	 * exactly.
	 */
	private void onSetData(int index){
		if(Month == 0){
			stime = stime + index * Day * 24 * 60 * 60;
			etime = etime + index * Day * 24 * 60 * 60;
		}
		else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(stime * 1000);

			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);

			calendar.set(year, month + index, 1, 0, 0, 0);
			stime = calendar.getTimeInMillis() / 1000;
			calendar.set(year, month + 1 + index, 1, 0, 0, 0);
			etime = calendar.getTimeInMillis() / 1000 - 1;
		}

		onSetData(stime, etime);
	}

	/**
	 * A prefix is chosen only when the shifted range coincides with a preset: the day, week and
	 * month pairs sit one step apart, so type 2 at plus 1 gets the same prefix as type 1 at plus
	 * 0, and type 1 at plus -1 the same as type 2 at plus 0. Any other offset, or type 0, leaves
	 * prefix empty and only the dates are shown.
	 */
	private void onSetData(long stime, long etime){

		String prefix = "";
		switch (type) {
		case 1:
			if(plus == -1){
				prefix = "昨日";
			}
			else if(plus == 0){
				prefix = "今日";
			}
			break;
		case 2:
			if(plus == 1){
				prefix = "今日";
			}
			else if(plus == 0){
				prefix = "昨日";
			}
			break;
		case 3:
			if(plus == -1){
				prefix = "上周";
			}
			else if(plus == 0){
				prefix = "本周";
			}
			break;
		case 4:
			if(plus == 1){
				prefix = "本周";
			}
			else if(plus == 0){
				prefix = "上周";
			}
			break;
		case 5:
			if(plus == -1){
				prefix = "上月";
			}
			else if(plus == 0){
				prefix = "本月";
			}
			break;
		case 6:
			if(plus == 1){
				prefix = "本月";
			}
			else if(plus == 0){
				prefix = "上月";
			}
			break;
		}

		onReportDate(prefix, stime, etime);
	}
	
	/**
	 * Resets all six preset buttons to the default colour and background, then highlights the one
	 * whose range the current type and plus match, using the same pairing as onSetData; with no
	 * match, such as type 0, nothing stays highlighted.
	 */
	private void onSetSelectColor(String text, int type){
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

		switch (type) {
		case 1:
			if(plus == -1){
				yesterday_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				yesterday_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}
			else if(plus == 0){
				today_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				today_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}
			break;
		case 2:
			if(plus == 1){
				today_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				today_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}
			else if(plus == 0){
				yesterday_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				yesterday_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}
			break;
		case 3:
			if(plus == -1){
				last_week_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				last_week_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}
			else if(plus == 0){
				week_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				week_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}
			break;
		case 4:
			if(plus == 1){
				week_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				week_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}
			else if(plus == 0){
				last_week_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				last_week_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}
			break;
		case 5:
			if(plus == -1){
				last_month_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				last_month_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}
			else if(plus == 0){
				month_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				month_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}
			break;
		case 6:
			if(plus == 1){
				month_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				month_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}
			else if(plus == 0){
				last_month_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				last_month_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}
			break;
		}
	}
	
	/**
	 * Formats both ends as yyyy.MM.dd; types 1 and 2 are single days so only the start date
	 * appears, while every other type, including a custom type 0 range, shows start-end, wrapped
	 * in parentheses after the prefix when there is one. The same text goes to date_text and to
	 * the listener.
	 */
	private void onReportDate(String prefix, long stime, long etime){
		String stime_str = mDateLogic.getDate(stime * 1000, "yyyy.MM.dd");
		String etime_str = mDateLogic.getDate(etime * 1000, "yyyy.MM.dd");

		String text = "";
		if(type == 1 || type == 2){
			if(!TextUtils.isEmpty(prefix)){
				text = prefix + "(" + stime_str + ")";
			}
			else{
				text = stime_str;
			}
		}
		else{
			if(!TextUtils.isEmpty(prefix)){
				text = prefix + "(" + stime_str + "-" + etime_str + ")";
			}
			else{
				text = stime_str + "-" + etime_str;
			}
		}

		date_text.setText(text);
		onSetSelectColor(text, type);
		mListener.onRecordDate(type, plus, text, stime, etime);
	}

	class ReportDateListener implements View.OnClickListener, PopupWindow.OnDismissListener, SelectDateMenu.OnSelectDateListener{

		@Override
		public void onClick(View v) {
			// Arrows step the current range; each preset text maps to index 1–6, the same type
			// values used throughout.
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
			}
		}

		@Override
		public void onDismiss() {
			if(bg_image != null){
				bg_image.setVisibility(View.GONE);
			}
		}

		@Override
		public void onSelectDate(long stime, long etime) {
			plus = 0;
			type = 0;
			Month = 0;
			Day = 1;
			RecordDateMenu.this.stime = stime;
			RecordDateMenu.this.etime = etime;
			onSetData(stime, etime);
		}

	}

	/**
	 * Receives each reported range: type and plus as held by the menu, the text shown in
	 * date_text, and start and end in seconds with the end inclusive.
	 */
	public interface OnRecordDateListener {
		void onRecordDate(int type, int plus, String date, long stime, long etime);
	}

}
