/*
 * Bottom popup with a DatePicker and OK and cancel buttons. The picker starts at the app's current
 * time, given in seconds, and each change is copied into the year, month and day fields. OK passes
 * those fields and the tag from the last onShowMenu call to OnDateListener without closing the
 * popup, while the cancel button dismisses it. While the popup is shown, either a supplied
 * background view is made visible or, when none was given, the activity window is dimmed; both
 * dismiss paths undo whichever was used.
 */
package com.quadalix.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.quadalix.service.R;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.AndroidSystem;

public class DatePickerMenu {

	private OnDateListener mListener;

	private DateTimerMenuListener listener;
	private PopupWindow popupWindow;

	private View menu_view;

	private Activity mActivity;

	private DatePicker data_picker;

	private int year;
	private int month;
	private int day;
	
	private String tag;

	private TeamApplication mApp;
	
	private View mView;
	private View bg_image;

	public DatePickerMenu(Activity mActivity, View mView, OnDateListener mListener) {
		this.mActivity = mActivity;
		this.mListener = mListener;
		this.mView = mView;
		initView();
	}

	public DatePickerMenu(Activity mActivity, OnDateListener mListener, View bg_image) {
		// Applies a picker theme to the activity before inflation. mView is assigned after
		// initView because menu_view only exists once it has run; it then serves as the view
		// showAtLocation places the popup against.
		mActivity.setTheme(R.style.Theme_picker);
		this.mActivity = mActivity;
		this.mListener = mListener;
		this.bg_image = bg_image;
		initView();
		this.mView = menu_view;
	}
	
	private void initView() {

		mApp = (TeamApplication) mActivity.getApplication();

		menu_view = View.inflate(mActivity, R.layout.menu_date, null);

		data_picker = (DatePicker) menu_view.findViewById(R.id.data_picker);

		listener = new DateTimerMenuListener();

		menu_view.findViewById(R.id.menu_cancel_text).setOnClickListener( listener);
		menu_view.findViewById(R.id.menu_ok_text).setOnClickListener(listener);

		// The value is in seconds, since onSetDate multiplies it by 1000.
		long time = mApp.getCurrSystermTime();

		onSetDate(time);

		initMenu();

		popupWindow.setOnDismissListener(listener);
		
		AndroidSystem system = AndroidSystem.getInstance();
		system.fitPopupWindowOverStatusBar(popupWindow, true);
	}
	
	private void onSetDate(long time){
		
		Calendar calendar = Calendar.getInstance();

		// Converts seconds to milliseconds; for example 86400 becomes 86,400,000 ms, one day after
		// the epoch.
		calendar.setTimeInMillis(time * 1000l);

		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, with January as 0, the same base DatePicker uses, so
		// months are stored and reported zero-based.
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		// init sets the starting date and registers the listener that keeps the fields in step
		// with the picker.
		data_picker.init(year, month, day, listener);
	}
	

	class DateTimerMenuListener implements OnClickListener,
			OnDateChangedListener, OnDismissListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.menu_ok_text) {
				if (mListener != null) {
					mListener.onDate(tag, year, month, day);
				}
			} else {
				dismissMenu();
			}
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			DatePickerMenu.this.year = year;
			month = monthOfYear;
			day = dayOfMonth;
		}

		@Override
		public void onDismiss() {
			// Mirrors showMenu: the background view is hidden if one was given, otherwise the
			// window alpha is restored.
			if (bg_image != null) {
				bg_image.setVisibility(View.GONE);
			}else {
				setAlpha(1.0f);
			}
		}

	}

	private void initMenu() {

		popupWindow = new PopupWindow(menu_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(menu_view);

	}

	/**
	 * 设置屏幕背景透明度
	 * 
	 * @param bgAlpha
	 */
	private void setAlpha(float bgAlpha) {

		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mActivity.getWindow().setAttributes(lp);
	}
	
	
	private void showMenu(long time){
		
		if (popupWindow == null || popupWindow.isShowing()) {
			return;
		}
		
		// A time of 0 keeps the date already in the fields; onShowMenu(tag) passes 0.
		if (time != 0) {
			onSetDate(time);
		}

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		if (bg_image != null) {
			bg_image.setVisibility(View.VISIBLE);
		}else {
			setAlpha(0.5f);
		}
	}

	public void onShowMenu(String tag) {
		
		// Checked here too so that an open popup keeps its current tag.
		if (popupWindow == null || popupWindow.isShowing()) {
			return;
		}
		
		this.tag = tag;
		showMenu(0);
	}
	
	public void onShowMenu(String tag, long time) {
		
		if (popupWindow == null || popupWindow.isShowing()) {
			return;
		}
		
		this.tag = tag;
		showMenu(time);
	}

	public void dismissMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		
		// The backdrop is reset directly as well, so it is undone even when popupWindow is null
		// and no onDismiss callback runs.
		if (bg_image != null) {
			bg_image.setVisibility(View.GONE);
		} else {
			setAlpha(1.0f);
		}
	}

	public interface OnDateListener {
		public void onDate(String tag, int year, int month, int day);
	}

}
