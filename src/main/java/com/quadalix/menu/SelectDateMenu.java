/*
 * Shows a bottom popup where the user picks a start and an end day for a date range, then passes
 * both back as Unix seconds. showMenu(long, long) loads the current range and shows the popup.
 * Tapping the start or end label switches which bound the shared DatePicker edits. Each picker
 * change updates stime or etime through onDateChanged. OK reports the pair to
 * OnSelectDateListener, and any dismissal hides the optional backdrop view.
 */
package com.quadalix.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.service.R;

import java.util.Calendar;

import org.talbenor.logic.DateLogic;

/**
 * Holds stime and etime in seconds, because the caller and the listener use seconds, while
 * DatePicker bounds and Calendar use milliseconds; each crossing multiplies or divides by 1000.
 */
public class SelectDateMenu {

    private TextView stime_text, etime_text;
    private DatePicker data_picker;

    private PopupWindow popupWindow;

    private View mView, bg_image;
    private Activity mActivity;
    private DateLogic mDateLogic;
    private SelectDateListener listener;

    private long stime, etime;
    /**
     * Selects which bound the picker edits: 0 edits the start and any other value edits the end;
     * onDateChanged branches on it.
     */
    private int type;

    /**
     * Outer limits of the picker in milliseconds, from the start of the first day of 2000 to the
     * start of the last day of 2100, computed once in local time.
     */
    private final long min_time;
    private final long max_time;

    private OnSelectDateListener mListener;

    public SelectDateMenu(Activity activity, View iView, OnSelectDateListener iListener) {
        // The theme is applied before initView inflates the layout, so the picker's style comes
        // from it.
        activity.setTheme(R.style.Theme_picker);
        mActivity = activity;
        bg_image = iView;
        mListener = iListener;
        Calendar c = Calendar.getInstance();
        c.set(2000, 0, 1, 0, 0, 0);
        min_time = c.getTimeInMillis();

        // The Calendar is reused from the minimum; set overwrites year through second, so nothing
        // carries over.
        c.set(2100, 11, 31, 0, 0, 0);
        max_time = c.getTimeInMillis();
        initView();
    }

    private void initView() {
        mDateLogic = new DateLogic(mActivity);
        mView = View.inflate(mActivity, R.layout.menu_select_date, null);
        data_picker = (DatePicker) mView.findViewById(R.id.data_picker);
        stime_text = (TextView) mView.findViewById(R.id.stime_text);
        etime_text = (TextView) mView.findViewById(R.id.etime_text);

        listener = new SelectDateListener();
        mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
        mView.findViewById(R.id.ok_text).setOnClickListener(listener);
        stime_text.setOnClickListener(listener);
        etime_text.setOnClickListener(listener);
        initMenu();
    }

    private void initMenu() {
        popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // A transparent background drawable is set together with outside-touchable, so a tap
        // outside the popup can close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setContentView(mView);
        // Dismissals from outside taps or back presses also reach dismissMenu through onDismiss,
        // so the backdrop is hidden on every close path.
        popupWindow.setOnDismissListener(listener);
    }

    /**
     * One instance handles the buttons, picker changes and popup dismissal. It is also the
     * listener that onSetDate gives to DatePicker.init.
     */
    class SelectDateListener implements View.OnClickListener, DatePicker.OnDateChangedListener,
            PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            dismissMenu();
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            long time;
            Calendar c = Calendar.getInstance();
            if (type == 0) {
                c.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                time = c.getTimeInMillis();
                stime = time / 1000;
                stime_text.setText(mDateLogic.getDate(time, "yyyy.MM.dd"));
            } else {
                // end time is the last second of the selected day
                c.set(year, monthOfYear, dayOfMonth+1, 0, 0, 0);
                time = c.getTimeInMillis();
                etime = time / 1000 - 1;
                etime_text.setText(mDateLogic.getDate(etime * 1000, "yyyy.MM.dd"));
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_text:
                    dismissMenu();
                    break;
                case R.id.stime_text:
                    type = 0;
                    stime_text.setBackgroundResource(R.drawable.date_select_press);
                    etime_text.setBackgroundResource(R.drawable.date_select_default);
                    // The picker is moved to the current start before its bounds change. The
                    // maximum is capped at the end time, so the start cannot pass the end.
                    onSetDate(stime);
                    data_picker.setMinDate(min_time);
                    data_picker.setMaxDate(etime * 1000);
                    break;
                case R.id.etime_text:
                    type = 1;
                    stime_text.setBackgroundResource(R.drawable.date_select_default);
                    etime_text.setBackgroundResource(R.drawable.date_select_press);
                    onSetDate(etime);
                    data_picker.setMaxDate(max_time);
                    // The minimum is raised to the start time, so the end cannot fall before the
                    // start.
                    data_picker.setMinDate(stime * 1000);
                    break;
                case R.id.ok_text:
                    mListener.onSelectDate(stime, etime);
                    dismissMenu();
                    break;
            }

        }
    }

    /**
     * Converts seconds to a calendar day and re-inits the picker with it, which also re-attaches
     * the shared listener.
     */
    private void onSetDate(long date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date * 1000);
        data_picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                listener);
    }

    /**
     * Takes both bounds in seconds and always opens in start-editing mode, mirroring the
     * stime_text click branch.
     */
    public void showMenu(long iStime, long iEtime) {
        stime_text.setBackgroundResource(R.drawable.date_select_press);
        etime_text.setBackgroundResource(R.drawable.date_select_default);
        stime_text.setText(mDateLogic.getDate(iStime * 1000, "yyyy.MM.dd"));
        etime_text.setText(mDateLogic.getDate(iEtime * 1000, "yyyy.MM.dd"));
        stime = iStime;
        etime = iEtime;
        type = 0;
        onSetDate(iStime);
        data_picker.setMinDate(min_time);
        data_picker.setMaxDate(iEtime * 1000);
        showMenu();
    }

    public void showMenu() {
        // The isShowing check stops a second show call from stacking another popup.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.setAnimationStyle(R.style.AnimationPreview);
            popupWindow.setFocusable(true);
            popupWindow.update();
            popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
            if (bg_image != null) {
                bg_image.setVisibility(View.VISIBLE);
            }
        }
    }

    public void dismissMenu() {
        popupWindow.dismiss();
        if (bg_image != null) {
            bg_image.setVisibility(View.GONE);
        }
    }

    public interface OnSelectDateListener {
        public void onSelectDate(long iStime, long iEtime);
    }
}
