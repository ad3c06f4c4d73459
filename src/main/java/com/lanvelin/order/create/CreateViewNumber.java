/*
 * Builds a numeric input row for an order field. A TextWatcher rewrites the text as it is typed: a
 * lone dot becomes "0.", a leading zero is dropped, at most two decimals are kept, and
 * out-of-range or unparsable text is rolled back to the last accepted value. getOrderFieldItem
 * parses the text and stores it formatted with at most two decimals, or an empty string when
 * parsing fails.
 */
package com.lanvelin.order.create;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Locale;

public class CreateViewNumber implements CreateView {

	/**
	 * Upper bound of 1e16. Typed values above it are rolled back.
	 */
	private final double maxValue = 10000000000000000d;

	/**
	 * At most two fraction digits, with no trailing zeros. Locale.US forces a dot as the decimal
	 * separator whatever the device locale.
	 */
	private Format mFormat = new DecimalFormat("#0.##", new DecimalFormatSymbols(Locale.US));
	private FieldItem item;
	private OrderFieldItem mItem;
	/**
	 * Last accepted text. It is restored when new input is rejected.
	 */
	private String numberStr;

	private TextView title_text;
	private EditText value_edit;
	private ImageView must_image, line_image;

	public CreateViewNumber(Context mContext, LinearLayout layout, FieldItem item, OrderFieldItem orderItem) {
		this.item = item;
		if(orderItem == null){
			mItem = new OrderFieldItem();
			mItem.setFid(item.getFid());
		}else{
			mItem = orderItem;
		}

		View view = View.inflate(mContext, R.layout.include_create_number, null);
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		title_text = (TextView)view.findViewById(R.id.title_text);
		must_image = (ImageView)view.findViewById(R.id.must_image);
		value_edit = (EditText)view.findViewById(R.id.value_edit);
		line_image = (ImageView)view.findViewById(R.id.line_image);

		title_text.setText(item.getFname());
		value_edit.setHint(item.getDefault_text());
		value_edit.addTextChangedListener(new ViewNumberListener());
		value_edit.setText(mItem.getFvalue());

		if(item.getIs_need() == 1){
			must_image.setVisibility(view.VISIBLE);
		}else{
			must_image.setVisibility(view.GONE);
		}
	}

	/**
	 * setText fires the watcher again, so the rewritten text passes through the same checks. The
	 * caret is moved to the end so typing continues after it.
	 */
	private void setTextAndPosition(String str){
		value_edit.setText(str);
		value_edit.setSelection(value_edit.getText().length());
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public boolean isCreateNeed() {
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

		try{
			// For example, "12.50" is stored as "12.5". Empty or malformed text throws, and the
			// value is stored as an empty string.
			double number = Double.valueOf(value);
			mItem.setFvalue(mFormat.format(number));
		}catch(NumberFormatException e){
			mItem.setFvalue("");
		}

		return mItem;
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
	public void onUpdate() {


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {


	}

	class ViewNumberListener implements TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, int start,
								  int before, int count) {
			String str = s.toString();
			if(!TextUtils.isEmpty(str.trim())){

				// "." becomes "0.".
				if(str.equals(".")){
					str = "0.";
					setTextAndPosition(str);
				}else if(str.startsWith("0") && !str.startsWith("0.") && str.length() > 1){
					str = str.substring(1, str.length());
					setTextAndPosition(str);
				}else{
					int index = str.indexOf(".");
					if(index != -1){
						// Keeps two digits after the dot. For "1.234", index is 1 and end is 4.
						// Since 4 < 5, the text becomes "1.23", and the rewrite re-enters this
						// method.
						int end = index + 3;
						if(end < str.length()){
							str = str.substring(0, end);
							setTextAndPosition(str);
							return;
						}
					}
					if(TextUtils.isEmpty(str)){
						numberStr = str;
					}else{
						try{
							double number = Double.valueOf(str);
							// Text that parses but exceeds maxValue, or fails to parse, is
							// replaced by the last accepted text.
							if(number > maxValue){
								setTextAndPosition(numberStr);
							}else{
								numberStr = str;
							}
						}catch(NumberFormatException e){
							setTextAndPosition(numberStr);
						}
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}
