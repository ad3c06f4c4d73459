/*
 * Builds a date-time row whose value is the start time, in seconds, stored on a shared OrderItem.
 * The constructor uses the order's existing start time, or the application's current time when
 * none is set, and writes that time back to the order at once. Tapping the row hides the keyboard
 * and opens a DateTimePickerMenu. A chosen time is cut to seconds, shown, and written to the order
 * again. getOrderFieldItem turns the seconds into formatted text and stores it as the value of a
 * new OrderFieldItem.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.menu.DateTimePickerMenu;
import com.quadalix.service.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.system.AndroidSystem;

public class CreateViewSTime implements CreateView{

	private TextView title_text;
	
	private TextView value_text;
	
	private ImageView must_image;
	
	private ImageView line_image;
	
	private FieldItem item;
	
	private OrderFieldItem mItem;
	
	private OrderItem mOrderItem;
	
	private DateTimePickerMenu mPickerMenu;
	
	private DateLogic mDateLogic;
	
	/**
	 * Start time in seconds; it is multiplied by 1000 wherever it is formatted or shown.
	 */
	private long time;
	
	private Activity mActivity;
	
	private TeamApplication mApp;
	
	public CreateViewSTime(Activity mActivity, LinearLayout mLayout, FieldItem item, OrderItem mOrderItem){
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.item = item;
		this.mOrderItem = mOrderItem;
		// The field item always starts fresh here, and its value is filled from time only in
		// getOrderFieldItem.
		this.mItem = new OrderFieldItem();
		this.mItem.setFid(item.getFid());

		View view = View.inflate(mActivity, R.layout.include_create_date, null);
		mLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		title_text = (TextView) view.findViewById(R.id.title_text);
		must_image = (ImageView) view.findViewById(R.id.must_image);
		value_text = (TextView) view.findViewById(R.id.value_text);
		line_image = (ImageView) view.findViewById(R.id.line_image);
		
		title_text.setText(item.getFname());
		value_text.setHint(item.getDefault_text());
		
		mDateLogic = new DateLogic(mActivity);
		
		ViewDateListener listener = new ViewDateListener();
		value_text.setOnClickListener(listener);
		mPickerMenu = new DateTimePickerMenu(mActivity, listener);
		
		// When the order has no positive start time, the order is updated without any pick, so it
		// holds a start time as soon as this row exists.
		if(mOrderItem.getStime() > 0){
			time = mOrderItem.getStime();
		}else{
			time = mApp.getSystermTime();
			mOrderItem.setStime(time);
		}
		
		value_text.setText(mDateLogic.getDateOrder(time * 1000));
		
		if(item.getIs_need() == 1){
			must_image.setVisibility(View.VISIBLE);
		}else{
			must_image.setVisibility(View.GONE);
		}
		
	}
	
	class ViewDateListener implements View.OnClickListener, DateTimePickerMenu.OnDateTimeListener{

		@Override
		public void onClick(View mView) {
			switch (mView.getId()) {
			case R.id.value_text:
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, mView);
				// The picker opens on the current time field, which is in seconds.
				mPickerMenu.onShowMenu("", time);
				break;
			}
		}

		@Override
		public void onDateTime(String tag, long timer) {
			mPickerMenu.dismissMenu();
			// The picker reports milliseconds and integer division drops the remainder, so 90500
			// becomes 90.
			time = timer / 1000;
			String date = mDateLogic.getDateOrder(timer);
			value_text.setText(date);
			mOrderItem.setStime(time);
		}
		
	}

	@Override
	public boolean isCreateNeed() {
		// A required row fails only while time is 0.
		if(item.getIs_need() == 1 && time == 0){
			return false;
		}
		return true;
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		// A zero or negative time gives an empty value instead of a formatted date.
		if(time > 0){
			String date = mDateLogic.getDateOrder(time * 1000);
			mItem.setFvalue(date);
		}else{
			mItem.setFvalue("");
		}
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public void onSetLine(boolean isShowLine) {
		if(isShowLine){
			line_image.setVisibility(View.VISIBLE);
		}else{
			line_image.setVisibility(View.GONE);
		}
	}

	@Override
	public void onUpdate() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

}
