/*
 * Drop-down popup that holds a paged calendar built by CalendarViewPager over the given adapters,
 * shown just below the host view. Date updates arrive through the inner listener. It records the
 * page index and closes the popup on a real selection or on the first update, and it forwards
 * every update to the caller's OnUpdateListener. On dismissal the recorded index is pushed back to
 * the pager with setShowDate, and the caller is told through onDismissMenu. initData and the
 * day-step methods only delegate to the pager.
 */
package com.quadalix.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.quadalix.service.R;
import com.quadalix.view.calender.CalendarAdapter;
import com.quadalix.view.calender.CalendarViewPager;
import com.quadalix.view.calender.OnUpdateCalendarListener;

import org.talbenor.logic.PictureLogic;

public class CalendarMenu {

	private View mainView;
	private View view;

	private ViewPager viewPager;
	private CalendarAdapter[] mAdapters;
	private CalendarViewPager mCalendarViewPager;

	private OnUpdateListener mListener;
	private Activity mActivity;
	private CalendarMenuListener listener;
	private PopupWindow popupWindow;

	/**
	 * -1 means no index recorded yet. The first calendar update sets it and closes the popup even
	 * when isSelect is false.
	 */
	private int index = -1;

	public CalendarMenu(Activity mActivity, View mainView,
			CalendarAdapter[] mAdapters, OnUpdateListener mListener) {
		this.mActivity = mActivity;
		this.mListener = mListener;
		this.mAdapters = mAdapters;
		this.mainView = mainView;
		initView();
	}

	private void initView() {

		listener = new CalendarMenuListener();

		view = View.inflate(mActivity, R.layout.menu_calendar_time, null);

		viewPager = (ViewPager) view.findViewById(R.id.viewpager);

		mCalendarViewPager = new CalendarViewPager( mActivity, mAdapters, viewPager, listener);

		PictureLogic logic = new PictureLogic();
		// 默认每个单元格宽高像素
		int height = mActivity.getResources().getDisplayMetrics().widthPixels - logic.dip2px(mActivity, 12);
		// Height fits six rows of seven square cells. The width minus 12dp is split into 7
		// columns, then multiplied by 6. Example: a 1080 px width with a 36 px margin gives 1044 /
		// 7 = 149, so the pager is 894 px tall. Dividing first keeps the height an exact multiple
		// of the cell size.
		height = (height / 7) * 6;

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager
				.getLayoutParams();
		// The cast requires the pager's parent in menu_calendar_time to be a LinearLayout; any
		// other parent makes it throw.
		layoutParams.height = height;
		viewPager.setLayoutParams(layoutParams);

		initMenu();

	}

	public void initData() {
		mCalendarViewPager.initData();
	}

	public void setNextDayCurrent() {
		mCalendarViewPager.setNextDayCurrent();
	}

	public void setLastDayCurrent() {
		mCalendarViewPager.setLastDayCurrent();
	}

	private void initMenu() {

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(view);
		view.setFocusableInTouchMode(true);
		popupWindow.setOnDismissListener(listener);
	}

	public void onShowMenu() {
		popupWindow.setAnimationStyle(R.style.AnimationPreview2);
		popupWindow.setFocusable(true);
		popupWindow.update();
		// Placed 1 px below the anchor's bottom edge.
		popupWindow.showAsDropDown(mainView, 0, 1);
		setAlpha(0.5f);
	}

	public boolean isShowingMenu() {
		return popupWindow.isShowing();
	}

	public void onDismissMenu() {
		popupWindow.dismiss();
	}


	class CalendarMenuListener implements OnUpdateCalendarListener,
			OnDismissListener {

		@Override
		public void onUpdateCalendar(int year, int moonth, int day,
				boolean isWorkDay, int index, boolean isSelect) {
			if (isSelect || CalendarMenu.this.index == -1) {
				// The index is stored before dismissing because onDismiss runs during the dismiss
				// call and reads it to reposition the pager.
				CalendarMenu.this.index = index;
				onDismissMenu();
			}
			// Forwarded for every update, including unselected ones that leave the popup open.
			mListener.onUpdateCalendar(year, moonth, day, isWorkDay, index,isSelect);
		}

		@Override
		public void onDismiss() {
			setAlpha(1.0f);
			if (CalendarMenu.this.index != -1) {
				mCalendarViewPager.setShowDate(CalendarMenu.this.index);
			}
			mListener.onDismissMenu();
		}

		@Override
		public void onPageScrolled(boolean isLeft) {
		}

	}
	

	public void onShowMenuNotify(int type) {
		// Passes the last recorded index, which is still -1 if no update has arrived yet.
		mCalendarViewPager.onShowMenuNotify(index, type);
	}
	
	public interface OnUpdateListener {
		public void onDismissMenu();

		public void onUpdateCalendar(int year, int moonth, int day,
				boolean isWorkDay, int index, boolean isSelect);
	}

	private void setAlpha(float bgAlpha) {
	}

}
