/*
 * Builds a date-time field row whose value lives only as the text shown in a TextView. Any stored
 * field value is shown first. Tapping hides the keyboard and opens a DateTimePickerMenu, and a
 * chosen time is written to the same TextView in yyyy-MM-dd HH:mm format. Both the required check
 * and getOrderFieldItem read that trimmed text back, so the field item holds text, not a
 * timestamp.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.menu.DateTimePickerMenu;
import com.quadalix.service.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

import org.talbenor.logic.DateLogic;
import org.talbenor.system.AndroidSystem;

public class CreateViewTime implements CreateView{

	private TextView title_text;
	
	private TextView value_text;
	
	private ImageView must_image;
	
	private ImageView line_image;
	
	private FieldItem item;
	
	private OrderFieldItem mItem;
	
	private DateTimePickerMenu mPickerMenu;
	
	private DateLogic mDateLogic;
	
	private Activity mActivity;
	
	public CreateViewTime(Activity mActivity, LinearLayout mLayout, FieldItem item, OrderFieldItem mItem){
		this.mActivity = mActivity;
		this.item = item;
		// With no stored item, a fresh one carrying only the fid is used.
		if(mItem == null){
			this.mItem = new OrderFieldItem();
			this.mItem.setFid(item.getFid());
		}else{
			this.mItem = mItem;
		}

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
		
		// The stored value is shown as is, without parsing, so any earlier text stays visible
		// until a new time is picked.
		value_text.setText(this.mItem.getFvalue());
		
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
				// The picker opens with only a tag and no starting time.
				mPickerMenu.onShowMenu("");					
				break;
			}
		}

		@Override
		public void onDateTime(String tag, long time) {
			mPickerMenu.dismissMenu();
			// The picker's value is passed to the formatter unchanged, in milliseconds; the
			// start-time row instead divides the same kind of value by 1000.
			String date = mDateLogic.getDate(time, "yyyy-MM-dd HH:mm");
			value_text.setText(date);
		}
		
	}

	@Override
	public boolean isCreateNeed() {
		// A required field fails while the shown text is empty after trimming, which includes
		// before any pick when no value was stored.
		if(item.getIs_need() == 1 && TextUtils.isEmpty(value_text.getText().toString().trim())){
			return false;
		}
		return true;
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		String value = value_text.getText().toString().trim();
		mItem.setFvalue(value);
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
