/*
 * Builds a free-text field row: a title, a required marker, an EditText pre-filled from the stored
 * field value, and a divider line. The EditText's trimmed text serves both the required check and
 * the value written back into the OrderFieldItem. When no item is passed, one is created with only
 * this field's fid.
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

public class CreateViewText implements CreateView{

	private TextView title_text;
	
	private EditText value_edit;
	
	private ImageView must_image;
	
	private ImageView line_image;
	
	private FieldItem item;
	
	private OrderFieldItem mItem;
	
	private Context mContext;
	
	public CreateViewText(Context mContext, LinearLayout mLayout, FieldItem item, OrderFieldItem mItem){
		this.mContext = mContext;
		this.item = item;
		if(mItem == null){
			this.mItem = new OrderFieldItem();
			this.mItem.setFid(item.getFid());
		}else{
			this.mItem = mItem;
		}

		View view = View.inflate(mContext, R.layout.include_create_text, null);
		mLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		title_text = (TextView) view.findViewById(R.id.title_text);
		must_image = (ImageView) view.findViewById(R.id.must_image);
		value_edit = (EditText) view.findViewById(R.id.value_edit);
		line_image = (ImageView) view.findViewById(R.id.line_image);
		
		title_text.setText(item.getFname());
		value_edit.setHint(item.getDefault_text());
		value_edit.setText(this.mItem.getFvalue());
		
		if(item.getIs_need() == 1){
			must_image.setVisibility(View.VISIBLE);
		}else{
			must_image.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Indents the divider's left edge by the space_margin dimension and returns this so it can be
	 * chained after the constructor. The cast needs the divider's parent to be a LinearLayout;
	 * otherwise it throws ClassCastException.
	 */
	public CreateViewText setMargins(){
		float space = mContext.getResources().getDimension(R.dimen.space_margin);
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) line_image.getLayoutParams();
		// The float dimension is truncated to whole pixels, so 15.75 becomes 15.
		mParams.setMargins((int)space, 0, 0, 0);
		line_image.setLayoutParams(mParams);
		return this;
	}

	@Override
	public boolean isCreateNeed() {
		// Text is trimmed first, so a required value made only of spaces counts as empty.
		if(item.getIs_need() == 1 && TextUtils.isEmpty(value_edit.getText().toString().trim())){
			return false;
		}
		return true;
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		String value = value_edit.getText().toString().trim();
		// The trimmed text replaces whatever fvalue held before, and the same item object is
		// returned each time.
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
