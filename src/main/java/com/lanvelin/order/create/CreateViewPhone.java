/*
 * Builds a text row for the order's phone number, kept in step with the OrderItem. The constructor
 * always creates a fresh OrderFieldItem and fills the edit box from the order's phone.
 * getOrderFieldItem writes the trimmed text to both the field item and the order. onUpdate reloads
 * the box from the order, so changes made to the OrderItem elsewhere are shown.
 */
package com.lanvelin.order.create;

import android.content.Context;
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

/**
 * 工单创建界面验证
 *
 */
public class CreateViewPhone implements CreateView{

	private OrderItem mOrderItem;
	private OrderFieldItem mItem;
	private FieldItem item;

	private TextView title_text;
	private EditText value_edit;
	private ImageView must_image, line_image;

	public CreateViewPhone(Context mContext, LinearLayout layout, FieldItem item, OrderItem mOrderItem) {
		this.item = item;
		this.mOrderItem = mOrderItem;

		// No saved field item is accepted. The starting value comes only from the OrderItem's
		// phone.
		mItem = new OrderFieldItem();
		mItem.setFid(item.getFid());

		View view = View.inflate(mContext, R.layout.include_create_phone, null);
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		title_text = (TextView)view.findViewById(R.id.title_text);
		must_image = (ImageView)view.findViewById(R.id.must_image);
		value_edit = (EditText)view.findViewById(R.id.value_edit);
		line_image = (ImageView)view.findViewById(R.id.line_image);

		title_text.setText(item.getFname());
		value_edit.setHint(item.getDefault_text());
		value_edit.setText(mOrderItem.getPhone());

		if(item.getIs_need() == 1){
			must_image.setVisibility(view.VISIBLE);
		}else{
			must_image.setVisibility(view.GONE);
		}
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public boolean isCreateNeed() {
		// A required field fails only when the trimmed text is empty. Any non-blank text passes.
		if(item.getIs_need() == 1)	{
			String value = value_edit.getText().toString().trim();
			if(TextUtils.isEmpty(value)){
				return false;
			}
		}
		return true;
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		String value = value_edit.getText().toString().trim();
		mItem.setFvalue(value);
		// Writing back to the order keeps it consistent with what onUpdate will later show.
		mOrderItem.setPhone(value);
		return mItem;
	}

	@Override
	public void onUpdate() {

		// Replaces whatever the user typed with the order's current phone.
		value_edit.setText(mOrderItem.getPhone());

	}

	@Override
	public void onSetLine(boolean line) {
		if(line){
			line_image.setVisibility(View.VISIBLE);
		}else{
			line_image.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {


	}
}
