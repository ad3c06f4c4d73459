/*
 * Builds one address row of the order-creation form: an editable box plus an image that opens a
 * location picker. The row keeps the shared order object's address in step with the box on every
 * keystroke, and a picker result also stores latitude and longitude. The field id is used as the
 * request code, so the hosting activity must forward its onActivityResult calls to this row for a
 * picked location to arrive. Before submitting, callers check isCreateNeed and then read
 * getOrderFieldItem.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.location.LocationItem;
import com.quadalix.service.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.obdevan.local.LocalActivity;

import org.talbenor.data.IntentKey;
import org.talbenor.system.AndroidSystem;

public class CreateViewAddr  implements CreateView, TextWatcher {

	private Activity mActivity;
	private TextView title_text;
	private ImageView must_image;
	private EditText value_edit;
	private ImageView line_image;
	

	private FieldItem item;
	private OrderFieldItem mItem;
	
	private OrderItem mOrderItem;


	public CreateViewAddr(Activity context, LinearLayout parent, FieldItem item, OrderItem orderItem){
		
		this.mActivity = context;
		this.item = item;
		this.mOrderItem = orderItem;
		// A new field item is always made here, holding only the field id until getOrderFieldItem
		// sets its value.
		mItem = new OrderFieldItem();
		mItem.setFid(item.getFid());

		View view = View.inflate(context, R.layout.include_create_addr, null);
    	parent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
    			LinearLayout.LayoutParams.WRAP_CONTENT));
    	title_text = (TextView) view.findViewById(R.id.title_text);
    	must_image = (ImageView) view.findViewById(R.id.must_image);
    	value_edit = (EditText) view.findViewById(R.id.value_edit);
    	line_image = (ImageView) view.findViewById(R.id.line_image);
    	
    	title_text.setText(item.getFname());
    	value_edit.setHint(item.getDefault_text());
    	// The box starts from the order's address, not from a field value.
    	value_edit.setText(orderItem.getAddr());
    	// Registered after setText, so the initial fill does not pass through onTextChanged.
    	value_edit.addTextChangedListener(this);
    	
    	// Only an is_need of exactly 1 marks the field required; any other value hides the marker.
    	if(item.getIs_need() == 1){
    		must_image.setVisibility(View.VISIBLE);
    	}else{
    		must_image.setVisibility(View.GONE);
    	}
    	
    	ViewAddrListener listener = new ViewAddrListener();
    	view.findViewById(R.id.select_addr_image).setOnClickListener(listener);
	}


	@Override
	public boolean isCreateNeed() {
		// Fails only for a required field whose trimmed text is empty; "   " fails, while an
		// optional field always passes.
		if(item.getIs_need() == 1){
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
		String addr = value_edit.getText().toString().trim();
		mItem.setFvalue(addr);
		// Also writes the trimmed address to the order so both objects hold the same text.
		mOrderItem.setAddr(addr);
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Applied only when the request code equals this field's id, as used when the picker was
		// launched, and the result code marks a location selection.
		if(requestCode == item.getFid() && resultCode == IntentKey.result_code_select_location){
			LocationItem locItem = data.getParcelableExtra("location_item");
			// setText already pushes the address to the order through onTextChanged; the setters
			// below also store the coordinates.
			value_edit.setText(locItem.getAddress());
			mOrderItem.setAddr(locItem.getAddress());
			mOrderItem.setLatitude(locItem.getLatitude());
			mOrderItem.setLongitude(locItem.getLongitude());
		}
	}


	@Override
	public void onSetLine(boolean visible) {
		if(visible){
			line_image.setVisibility(View.VISIBLE);
		}else{
			line_image.setVisibility(View.GONE);
		}
	}

	@Override
	public void onUpdate() {
		// The resulting text change fires onTextChanged, which writes the trimmed text back to the
		// order.
		value_edit.setText(mOrderItem.getAddr());
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole box rather than the changed slice in s and stores it trimmed.
		String addr = value_edit.getText().toString().trim();
		mOrderItem.setAddr(addr);
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}


	@Override
	public void afterTextChanged(Editable s) {
		
	}

	class ViewAddrListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.select_addr_image:
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				Intent mIntent = new Intent(mActivity, LocalActivity.class);
				// The field id is the request code checked in onActivityResult.
				mActivity.startActivityForResult(mIntent, item.getFid());
				break;
			
			default:
				break;
			}
		}
	}

}
