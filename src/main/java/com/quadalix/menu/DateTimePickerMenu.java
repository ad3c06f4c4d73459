/*
 * Shows a bottom popup with a date picker and a 24-hour time picker, and reports the chosen moment
 * to an OnDateTimeListener. The constructor builds everything once. Each onShowMenu call stores a
 * tag, loads a start time into the pickers, shows the popup and dims the activity window to half
 * alpha. The inner listener keeps the year, month, day, hour and minute fields in step with the
 * pickers. On OK those fields go through DateLogic and back to the caller with the tag.
 */
package com.quadalix.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.quadalix.service.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.system.AndroidSystem;

@SuppressLint("InflateParams")
public class DateTimePickerMenu{

	/**
	 * Values as Calendar gives them: month is zero-based and hour runs 0-23; seeded by onSetDate,
	 * then updated by the picker callbacks.
	 */
	private int year, month, day, hour, minute;
	
	/**
	 * Stored at each show and handed back in onDateTime, letting the caller tell which request a
	 * result answers.
	 */
	private String tag;
	
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	
	private View mView;
	private PopupWindow popupWindow;
	private OnDateTimeListener mListener;
	private Activity mActivity;
	
	private DatePicker data_picker;
	private TimePicker time_picker;
	
	private DateTimerMenuListener listener;
	
	public interface OnDateTimeListener{
		void onDateTime(String tag, long time);
	}
	
	public DateTimePickerMenu(Activity activity, OnDateTimeListener listener){
		// The theme is set before initView inflates the layout, so the pickers are built with it.
		activity.setTheme(R.style.Theme_picker);
		mActivity = activity;
		mListener = listener;
		initView();
	}

	private void initView(){
		
		mApp = (TeamApplication)mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
		
		mView = View.inflate(mActivity, R.layout.menu_picker, null);
		
		data_picker = (DatePicker) mView.findViewById(R.id.data_picker);
		time_picker = ((TimePicker) mView.findViewById(R.id.time_picker));
		
		listener = new DateTimerMenuListener();
		mView.findViewById(R.id.menu_cancel_text).setOnClickListener(listener);
		mView.findViewById(R.id.menu_ok_text).setOnClickListener(listener);
		
		time_picker.setIs24HourView(true);
		time_picker.setOnTimeChangedListener(listener);

		resizePikcer(data_picker);
		resizePikcer(time_picker);
		
		// Blocking descendant focus keeps the pickers' inner editable fields from taking focus.
		data_picker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		time_picker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		
		onSetDate(mApp.getSystermTime());
		initMenu();
		// Must follow initMenu, which is where popupWindow is created.
		popupWindow.setOnDismissListener(listener);
		AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow, true);
	}
	
	/**
	 * Reads time in seconds, hence the multiply by 1000. The fields are set here as well as the
	 * pickers, so OK returns this time even if nothing is changed.
	 */
	@SuppressWarnings("deprecation")
	private void onSetDate(long time){
		Calendar temp = Calendar.getInstance();
		temp.setTimeInMillis(time*1000);
		year = temp.get(Calendar.YEAR);
		month = temp.get(Calendar.MONTH);
		day = temp.get(Calendar.DAY_OF_MONTH);
		hour = temp.get(Calendar.HOUR_OF_DAY);
		minute = temp.get(Calendar.MINUTE);
		
		// init also registers the inner listener for later date changes.
		data_picker.init(year, month, day, listener);
		time_picker.setCurrentHour(temp.get(Calendar.HOUR_OF_DAY));
		time_picker.setCurrentMinute(temp.get(Calendar.MINUTE));

	}

	private void initMenu(){
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
	}
	
	/**
	 * Changes the alpha of the whole activity window: 0.5 while the popup shows, back to 1 on
	 * dismiss.
	 */
	private void setAlpha(float alpha){
		WindowManager.LayoutParams params = mActivity.getWindow().getAttributes(); 
		params.alpha = alpha;
		mActivity.getWindow().setAttributes(params); 
	}
	
	private void showMenu(long time){
		if(popupWindow != null && !popupWindow.isShowing()){
			// A time of 0 or 1 falls back to the application's current time; onShowMenu(tag)
			// relies on this by passing 0.
			if(time <= 1){
				onSetDate(mApp.getSystermTime());
			}else{
				onSetDate(time);
			}
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			setAlpha(0.5f);
		}
	}

	public void onShowMenu(String tag){
		if(popupWindow != null && !popupWindow.isShowing()){
			this.tag = tag;
			showMenu(0);
		}
	}

	public void onShowMenu(String tag, long time){
		if(popupWindow != null && !popupWindow.isShowing()){
			this.tag = tag;
			showMenu(time);
		}
	}
	
	public void dismissMenu(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	
	private void resizePikcer(FrameLayout tp) {
		List<NumberPicker> npList = findNumberPicker(tp);
		for(NumberPicker np:npList){
			resizeNumberPicker(np);
		}
	}

	/**
	 * Depth-first search through nested LinearLayouts. When a nested layout yields any pickers,
	 * that list is returned at once, so pickers found at the current level or in later children
	 * are left out. A null or empty group gives an empty list.
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup){
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		View child = null;
		if(null != viewGroup){
			for(int i = 0; i < viewGroup.getChildCount(); i++){
				child = viewGroup.getChildAt(i);
				if(child instanceof NumberPicker){
					npList.add((NumberPicker)child);
				} else if(child instanceof LinearLayout){
					List<NumberPicker> result = findNumberPicker((ViewGroup)child);
					if(result.size() > 0){
						return result;
					}			
				}
			}
		}
		return npList;
	}

	private void resizeNumberPicker(NumberPicker np) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Margins are 10 px per side, not scaled by density.
		params.setMargins(10, 0, 10, 0);
		np.setLayoutParams(params);
	}
	
	class DateTimerMenuListener implements View.OnClickListener, PopupWindow.OnDismissListener, 
	DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.menu_cancel_text) {
				dismissMenu();
			} else if (id == R.id.menu_ok_text) {
				// Seconds are fixed at 0 in the time sent, and the popup closes whether or not a
				// listener exists.
				if(mListener != null){
					mListener.onDateTime(tag, 
							mDateLogic.getCalendarTime(year, month, day, hour, minute, 0));
				}
				dismissMenu();
			} else {
				dismissMenu();
			}
		}

		@Override
		public void onDismiss() {
			// Runs on every dismissal, outside touches included, so the dimming is undone however
			// the popup closes.
			setAlpha(1f);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			DateTimePickerMenu.this.year = year;
			DateTimePickerMenu.this.month = monthOfYear;
			DateTimePickerMenu.this.day = dayOfMonth;
		}

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			DateTimePickerMenu.this.hour = hourOfDay;
			DateTimePickerMenu.this.minute = minute;
		}
	}

}
