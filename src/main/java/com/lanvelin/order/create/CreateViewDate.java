/*
 * Builds a tappable date row for an order field, appends it to a parent LinearLayout, and stores
 * the picked day as whole seconds in time. The constructor reuses a passed field item or makes a
 * new one for the field id, then shows its stored yyyy-MM-dd text and parses it into time. Tapping
 * the text opens a date picker whose onDate callback sets time and the shown text.
 * getOrderFieldItem formats time back into the item's value.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.menu.DatePickerMenu;
import com.quadalix.service.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.talbenor.logic.DateLogic;
import org.talbenor.system.AndroidSystem;

public class CreateViewDate implements CreateView{

	private Activity mActivity;
	private OrderFieldItem mItem;
	private FieldItem item;
	
	private DateLogic mDateLogic;
	private DatePickerMenu mPickerMenu;
	
	private TextView title_text;
	private ImageView must_image;
	private TextView value_text;
	private ImageView line_image;
	
	/**
	 * Seconds since the epoch at the chosen day; 0 means no date, and both isCreateNeed and
	 * getOrderFieldItem test for it.
	 */
	private long time;
	
	public CreateViewDate(Activity mActivity, LinearLayout parent, FieldItem item, OrderFieldItem mItem) {

		this.mActivity = mActivity;
		this.item = item;

		if(mItem == null){
			this.mItem = new OrderFieldItem();
			this.mItem.setFid(item.getFid());
		}else{
			this.mItem = mItem;
		}

		View view = View.inflate(mActivity, R.layout.include_create_date, null);
		LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		parent.addView(view, pl);

		title_text = (TextView)view.findViewById(R.id.title_text);
		must_image = (ImageView)view.findViewById(R.id.must_image);
		value_text = (TextView)view.findViewById(R.id.value_text);
		line_image = (ImageView)view.findViewById(R.id.line_image);

		title_text.setText(item.getFname());
		value_text.setHint(item.getDefault_text());

		mDateLogic = new DateLogic(mActivity);
		ViewDateListener listener = new ViewDateListener();
		value_text.setOnClickListener(listener);
		mPickerMenu = new DatePickerMenu(mActivity, listener, null);
		
		value_text.setText(this.mItem.getFvalue());
		this.time = getTimestamp(this.mItem.getFvalue());
		
		if(item.getIs_need() == 1){
			must_image.setVisibility(View.VISIBLE);
		}else{
			must_image.setVisibility(View.GONE);
		}
		
	}
	
	private long getTimestamp(String date){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Text that fails to parse leaves 0, the same value as no date.
		long result = 0;
		try {
			// Divided by 1000 to hold seconds; getOrderFieldItem multiplies by 1000 again before
			// formatting.
			result = format.parse(date).getTime() / 1000l;
		} catch (ParseException e) {
		}
		return result;
	}

	@Override
	public boolean isCreateNeed() {
		if(item.getIs_need() == 1){
			if(time == 0) return false;
		}
		return true;
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		// A zero or negative time is written as an empty value, so an unset optional date clears
		// the item's value.
		if(time > 0){
			String value = mDateLogic.getDate(time * 1000l, "yyyy-MM-dd");
			mItem.setFvalue(value);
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
	public void onSetLine(boolean is) {
		if(is == true) line_image.setVisibility(View.VISIBLE);
		else line_image.setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	@Override
	public void onUpdate() {
		
	}

	class ViewDateListener implements View.OnClickListener, DatePickerMenu.OnDateListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.value_text:
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				mPickerMenu.onShowMenu("");
				break;
			default:
				break;
			}
		}

		@Override
		public void onDate(String tag, int year, int month, int day) {
			mPickerMenu.dismissMenu();
			Calendar c = Calendar.getInstance();
			// Hour, minute and second are set to 0 so the stored time marks the start of that day
			// in the device's default time zone.
			c.set(year, month, day, 0, 0, 0);
			// Integer division drops the millisecond part, e.g. 86,400,123 ms becomes 86,400 s.
			time = c.getTimeInMillis() / 1000;
			String date = mDateLogic.getDate(time * 1000l, "yyyy-MM-dd");
			value_text.setText(date);
		}	
	}
}
