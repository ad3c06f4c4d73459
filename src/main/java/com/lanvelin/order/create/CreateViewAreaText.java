/*
 * Builds a free-text row of the order-creation form and turns its trimmed text into a field value
 * on demand. If a field item is passed in, it is reused and its value fills the box; otherwise a
 * new one keyed by the field id is made. The row ignores activity results and does nothing on
 * update.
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

public class CreateViewAreaText  implements CreateView{

	private Context mContext;
	private TextView title_text;
	private ImageView must_image;
	private EditText value_edit;
	private ImageView line_image;
	
	private FieldItem item;
	private OrderFieldItem mItem;

	public CreateViewAreaText(Context context, LinearLayout parent, FieldItem item, OrderFieldItem orderItem){
		
		this.mContext = context;
		this.item = item;
		
		
		// Reusing the caller's item means getOrderFieldItem writes into that same object.
		if(orderItem == null){
			mItem = new OrderFieldItem();
			mItem.setFid(item.getFid());
		}else{
			mItem = orderItem;
		}
		
		View view = View.inflate(context, R.layout.include_create_area_text, null);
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
		// Stored trimmed, so "  abc " is sent as "abc".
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


	/**
	 * Indents the separator line's left edge by the space_margin dimension and returns this so it
	 * can be chained after the constructor; the cast requires the line's parent to be a
	 * LinearLayout.
	 */
	public CreateViewAreaText setMargins() {

		float space = mContext.getResources().getDimension(R.dimen.space_margin);
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) line_image.getLayoutParams();
		mParams.setMargins((int)space, 0, 0, 0);
		line_image.setLayoutParams(mParams);
		return this;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onUpdate() {
		
	}

}
