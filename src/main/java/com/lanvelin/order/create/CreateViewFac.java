/*
 * Shows one editable serial-number field for an order, prefilled from the order's fscserial and
 * written back to it. Two buttons start other activities using the field's fid as request code,
 * and onActivityResult fills the box from the "code" extra only for that request code with result
 * code 12031. getOrderFieldItem copies the trimmed text into the field item's fac item and the
 * order; onUpdate reloads the box from the order.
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
import com.obdevan.fac.select.FacDecodeActivity;

import org.talbenor.system.AndroidSystem;

public class CreateViewFac implements CreateView{
	
	private Activity mActivity;

	private FieldItem item;
	private OrderFieldItem mItem;
	private OrderItem mOrderItem;
	
	private EditText value_edit;
	
	private TextView title_text;
	private ImageView line_image;
	private ImageView must_image;

	public CreateViewFac(Activity activity, LinearLayout layout, FieldItem item, OrderItem orderItem){
		mActivity = activity;
		this.item = item;
		mOrderItem = orderItem;
		// A new OrderFieldItem tied to the field's fid is always made here, since no saved field
		// value is passed in.
		mItem = new OrderFieldItem();
		mItem.setFid(item.getFid());
		View view = View.inflate(activity, R.layout.include_create_fac, null);
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		title_text = (TextView) view.findViewById(R.id.title_text);
		must_image = (ImageView) view.findViewById(R.id.must_image);
		value_edit = (EditText) view.findViewById(R.id.value_edit);
		line_image = (ImageView) view.findViewById(R.id.line_image);
		
		title_text.setText(item.getFname());
		value_edit.setHint(item.getDefault_text());
		value_edit.setText(orderItem.getFscserial());
		
		if(item.getIs_need() == 1){
			must_image.setVisibility(View.VISIBLE);
		}else{
			must_image.setVisibility(View.GONE);
		}
		
		ViewDateListener listener = new ViewDateListener();
		view.findViewById(R.id.code_image).setOnClickListener(listener);
		view.findViewById(R.id.add_fac_image).setOnClickListener(listener);
	}
	
	@Override
	public boolean isCreateNeed() {
		if(item.getIs_need() == 1){
			// The text is trimmed first, so whitespace alone fails a required field.
			if(TextUtils.isEmpty(value_edit.getText().toString().trim())){
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	}
	
	@Override
	public OrderFieldItem getOrderFieldItem() {
		String code = value_edit.getText().toString().trim();
		mItem.getFacItem().setSerial(code);
		// The same trimmed code goes to the order so a later onUpdate shows it again.
		mOrderItem.setFscserial(code);
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public void onSetLine(boolean is_show) {
		if(is_show){
			line_image.setVisibility(View.VISIBLE);
		}else{
			line_image.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both launched screens share this request code; only result code 12031 is read.
		if(requestCode == item.getFid() && resultCode == 12031){
			String code = data.getStringExtra("code");
			value_edit.setText(code);
		}
	}
	
	@Override
	public void onUpdate() {
		value_edit.setText(mOrderItem.getFscserial());
	}

	class ViewDateListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.code_image:
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				Intent intent = new Intent(mActivity, FacDecodeActivity.class);
				mActivity.startActivityForResult(intent, item.getFid());
				break;
			case R.id.add_fac_image:
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				Intent activity = new Intent(mActivity, CreateFacSActivity.class);
				mActivity.startActivityForResult(activity, item.getFid());
				break;
			}
		}
	}


}
