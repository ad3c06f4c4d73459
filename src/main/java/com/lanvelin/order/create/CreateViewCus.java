/*
 * Builds one labelled row for an order's customer field, appends it to a parent LinearLayout, and
 * keeps its text in step with the order. The constructor shows the order's current customer name
 * and marks the row when the field is required. Tapping the add image hides the keyboard and
 * starts a customer picker, using the field's id as the request code. onActivityResult accepts
 * only a result matching that code with result 12030. It writes the picked customer's name into
 * the row and the customer's id and name onto the order. getOrderFieldItem later reads the typed
 * text back into both the field item and the order.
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
import com.obdevan.cus.CusItem;

import org.talbenor.system.AndroidSystem;

public class CreateViewCus implements CreateView {

	private Activity mActivity;
	private OrderItem mOrderItem;
	private OrderFieldItem mItem;
	private FieldItem item;
	
	private TextView title_text;
	private ImageView must_image;
	private EditText value_edit;
	private ImageView line_image;
	
	public CreateViewCus(Activity mActivity, LinearLayout parent,
			FieldItem item, OrderItem mOrderItem) {

		this.mActivity = mActivity;
		this.mOrderItem = mOrderItem;
		this.item = item;
		
		mItem = new OrderFieldItem();
		mItem.setFid(item.getFid());
		
		View view = View.inflate(mActivity, R.layout.include_create_cus, null);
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
		value_edit.setText(mOrderItem.getCusname());
		
		if(item.getIs_need() == 1){
			must_image.setVisibility(View.VISIBLE);
		}else{
			must_image.setVisibility(View.GONE);
		}
		
		ViewCusListener listener = new ViewCusListener();
		view.findViewById(R.id.add_cus_image).setOnClickListener(listener);
	}

	@Override
	public boolean isCreateNeed() {
		if(item.getIs_need() == 1){
			String value = value_edit.getText().toString().trim();
			if(TextUtils.isEmpty(value)) return false;
		}
		return true;
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		String value = value_edit.getText().toString().trim();
		// The trimmed text goes into the field item's customer entry rather than its plain value,
		// and also replaces the order's customer name. A name typed after picking therefore
		// overwrites the picked name, while the picked customer id stays unchanged.
		mItem.getCusItem().setCname(value);
		mOrderItem.setCusname(value);
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matching on the field id lets several rows share one activity-result callback; for
		// example, a row with fid 7 reacts only to requestCode 7.
		if(requestCode == item.getFid() && resultCode == 12030){
			CusItem cItem = data.getParcelableExtra("cus_item");
			value_edit.setText(cItem.getCname());
			mOrderItem.setCusid(cItem.getCid());
			mOrderItem.setCusname(cItem.getCname());
		}
	}

	@Override
	public void onSetLine(boolean is) {
		if(is == true) line_image.setVisibility(View.VISIBLE);
		else line_image.setVisibility(View.GONE);
	}
	
	@Override
	public void onUpdate() {
		value_edit.setText(mOrderItem.getCusname());
	}

	class ViewCusListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_cus_image:
				
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				Intent cus = new Intent(mActivity, CreateCusSActivity.class);
				cus.putExtra("cus_id", mOrderItem.getCusid());
				mActivity.startActivityForResult(cus, item.getFid());
				break;
			default:
				break;
			}
		}
	}

}
