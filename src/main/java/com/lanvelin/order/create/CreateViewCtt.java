/*
 * Builds one labelled, editable row for an order's contact field and appends it to a parent
 * LinearLayout. The constructor fills the row from the field definition and from the order's
 * current contact name. isCreateNeed applies the required rule, and getOrderFieldItem copies the
 * trimmed text into a field item carrying the field's id and back onto the order. Tapping the add
 * image hides the keyboard and opens a picker screen with the order's contact id. onUpdate reloads
 * the text from the order, so the order object is the state shared by the picker and the row.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;

import org.talbenor.system.AndroidSystem;

public class CreateViewCtt implements CreateView{

	private Activity mActivity;
	private OrderItem mOrderItem;
	private OrderFieldItem mItem;
	private FieldItem item;

	private TextView title_text;
	private ImageView must_image;
	private EditText value_edit;
	private ImageView line_image;

	private ViewListener listener;

	public CreateViewCtt(Activity mActivity, LinearLayout parent,
			FieldItem item, OrderItem mOrderItem) {

		this.mActivity = mActivity;
		this.item = item;
		this.mOrderItem = mOrderItem;

		// Created once per row and reused, so every getOrderFieldItem call returns this same
		// object with its value overwritten.
		mItem = new OrderFieldItem();
		mItem.setFid(item.getFid());

		View view = View.inflate(mActivity, R.layout.include_create_ctt, null);
		LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		parent.addView(view, pl);

		title_text = (TextView)view.findViewById(R.id.title_text);
		must_image = (ImageView)view.findViewById(R.id.must_image);
		value_edit = (EditText)view.findViewById(R.id.value_edit);
		line_image = (ImageView)view.findViewById(R.id.line_image);

		title_text.setText(item.getFname());
		value_edit.setHint(item.getDefault_text());
		value_edit.setText(mOrderItem.getCtt_name());

		// Only an is_need value of exactly 1 marks the field as required; any other value hides
		// the marker.
		if(item.getIs_need() == 1){
			must_image.setVisibility(View.VISIBLE);
		}else{
			must_image.setVisibility(View.GONE);
		}

		listener = new ViewListener();
		view.findViewById(R.id.add_ctt_image).setOnClickListener(listener);
	}

	@Override
	public boolean isCreateNeed() {
		if(item.getIs_need() == 1){
			// Whitespace-only input counts as empty: "   " trims to "" and fails the check.
			String value = value_edit.getText().toString().trim();
			if(TextUtils.isEmpty(value)) return false;
		}
		return true;
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		String value = value_edit.getText().toString().trim();
		mItem.setFvalue(value);
		mOrderItem.setCtt_name(value);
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
		value_edit.setText(mOrderItem.getCtt_name());
	}

	class ViewListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_ctt_image:
				
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				Intent ctt = new Intent(mActivity, CreateCttSActivity.class);
				ctt.putExtra("ctt_id", mOrderItem.getCtt_id());
				// Request code 1 is fixed here, and this class's onActivityResult does nothing, so
				// the chosen contact reaches the row only when onUpdate rereads the order.
				mActivity.startActivityForResult(ctt, 1);
				break;
			default:
				break;
			}
		}
	}
	
}
