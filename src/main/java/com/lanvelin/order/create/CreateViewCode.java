/*
 * Builds a text row whose value can be typed or filled from CodeActivity, opened by the row's
 * image. The image starts CodeActivity with the field name and uses the field id as request code;
 * when the host forwards a matching result with code 130010, the returned "code" extra replaces
 * the box's text. An existing field item is reused and its value fills the box; otherwise a new
 * one keyed by the field id is made.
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

import org.talbenor.system.AndroidSystem;

public class CreateViewCode  implements CreateView{

	private Activity mActivity;
	private TextView title_text;
	private ImageView must_image;
	private EditText value_edit;
	private ImageView line_image;
	
	private FieldItem item;
	private OrderFieldItem mItem;

	public CreateViewCode(Activity context, LinearLayout parent, FieldItem item, OrderFieldItem orderItem){
		
		this.mActivity = context;
		this.item = item;
		
		
		// Reusing the caller's item means getOrderFieldItem writes into that same object.
		if(orderItem == null){
			mItem = new OrderFieldItem();
			mItem.setFid(item.getFid());
		}else{
			mItem = orderItem;
		}
		
		View view = View.inflate(context, R.layout.include_create_code, null);
    	parent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
    			LinearLayout.LayoutParams.WRAP_CONTENT));
    	title_text = (TextView) view.findViewById(R.id.title_text);
    	must_image = (ImageView) view.findViewById(R.id.must_image);
    	value_edit = (EditText) view.findViewById(R.id.value_edit);
    	line_image = (ImageView) view.findViewById(R.id.line_image);
    	
    	title_text.setText(item.getFname());
    	value_edit.setHint(item.getDefault_text());
    	value_edit.setText(mItem.getFvalue());
    	
    	if(item.getIs_need() == 1){
    		must_image.setVisibility(View.VISIBLE);
    	}else{
    		must_image.setVisibility(View.GONE);
    	}
    	
    	ViewDateListener listener = new ViewDateListener();
    	view.findViewById(R.id.code_image).setOnClickListener(listener);
	}


	@Override
	public boolean isCreateNeed() {
		// Fails only when is_need is 1 and the trimmed text is empty.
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
		// Stored trimmed, so a code typed as " 123 " is sent as "123".
		String value = value_edit.getText().toString().trim();
		mItem.setFvalue(value);
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}


	@Override
	public void onSetLine(boolean visible) {
		if(visible){
			line_image.setVisibility(View.VISIBLE);
		}else{
			line_image.setVisibility(View.GONE);
		}
	}

	
	class ViewDateListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.code_image:
				// Hides the keyboard before CodeActivity opens.
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				Intent mIntent = new Intent(mActivity, CodeActivity.class);
				mIntent.putExtra("code_name", item.getFname());
				// The field id is the request code checked in onActivityResult.
				mActivity.startActivityForResult(mIntent, item.getFid());
				break;
			
			default:
				break;
			}
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for this row's field id with result code 130010 are applied; any other
		// result leaves the box unchanged.
		if(requestCode == item.getFid() && resultCode == 130010){
			String code = data.getStringExtra("code");
			// Only the box changes here; the value reaches mItem when getOrderFieldItem is called.
			value_edit.setText(code);
		}
	}

	@Override
	public void onUpdate() {
		
	}

}
