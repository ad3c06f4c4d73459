/*
 * Builds a money input field: it inflates its layout into the given container and filters what is
 * typed so the text keeps at most two digits after the point and stays at or below 99999999.99.
 * Filtering happens in ViewNumberListener.onTextChanged, which rewrites the text through
 * setTextAndPosition. numberStr holds the last accepted text so a rejected edit can be rolled
 * back. getOrderFieldItem parses the final text and stores it in normalized form, or an empty
 * string when it is not a number.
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

public class CreateViewMoney implements CreateView {
	
	/**
	 * Largest accepted amount; an edit that parses above it reverts to the previous text.
	 */
	private final double maxValue = 99999999.99;
	
	private TextView title_text;
	private ImageView must_image;
	private EditText value_edit;
	private ImageView line_image;
	
	private FieldItem item;
	private OrderFieldItem mItem;
	/**
	 * Formats with at most two decimals, drops trailing zeros, and uses US symbols so the
	 * separator is always '.'; 12.50 becomes "12.5" and 7.0 becomes "7".
	 */
	private Format mFormat = new DecimalFormat("#0.##", new DecimalFormatSymbols(Locale.US));
	
	/**
	 * Last text that passed the filter; rejected edits restore it.
	 */
	private String numberStr;

	public CreateViewMoney(Context context, LinearLayout layout, FieldItem item,
			OrderFieldItem field_item){
		this.item = item;
		if(field_item == null){
			mItem = new OrderFieldItem();
			mItem.setFid(item.getFid());
		}else{
			mItem = field_item;
		}
		View view = View.inflate(context, R.layout.include_create_money, null);
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		title_text = (TextView) view.findViewById(R.id.title_text);
		must_image = (ImageView) view.findViewById(R.id.must_image);
		value_edit = (EditText) view.findViewById(R.id.value_edit);
		line_image = (ImageView) view.findViewById(R.id.line_image);

		title_text.setText(item.getFname());
		value_edit.setHint(item.getDefault_text());
		// The watcher is added before setText so a pre-filled value goes through the same filter.
		value_edit.addTextChangedListener(new ViewNumberListener());
		value_edit.setText(mItem.getFvalue());
		
		if(item.getIs_need() == 1){
			must_image.setVisibility(View.VISIBLE);
		}else{
			must_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts the cursor at the end after replacing the text, since setText would otherwise move it
	 * to the start. The setText call fires onTextChanged again, so the rewritten text is filtered
	 * once more.
	 */
	private void setTextAndPosition(String trim) {
		value_edit.setText(trim);
		Editable etable = value_edit.getText();
		int position = etable.length();
		value_edit.setSelection(position);
	}
	@Override
	public boolean isCreateNeed() {
		if(item.getIs_need() == 1){
			String text = value_edit.getText().toString().trim();
			if(TextUtils.isEmpty(text)){
				return false;
			}
		}
		return true;
	}
	@Override
	public OrderFieldItem getOrderFieldItem() {
		String text = value_edit.getText().toString().trim();
		try{
			// Parses the trimmed text; "12.30" is stored as "12.3", while blank or unparsable text
			// throws and is stored as "".
			double number = Double.valueOf(text);
			mItem.setFvalue(mFormat.format(number));
		}catch(NumberFormatException e){
			mItem.setFvalue("");
		}

		return mItem;
	}
	@Override
	public FieldItem getFieldItem() {
		return item;
	}
	@Override
	public void onSetLine(boolean isTure) {
		if(isTure){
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
		public void afterTextChanged(Editable s) {

		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String text = s.toString();
			if(!TextUtils.isEmpty(text.trim())){
				// A lone "." becomes "0." so the value always has a digit before the point.
				if (text.equals(".")) {
					setTextAndPosition("0.");
				} else if (text.startsWith("0") && !text.startsWith("0.")
						&& text.length() > 1) {
					// Drops one leading zero unless it starts "0."; "05" becomes "5", and "007"
					// loses one zero per pass as the rewrite re-enters this method.
					setTextAndPosition(text.substring(1, text.length()));
				} else {
					int site = text.indexOf(".");
					// Cuts to two fractional digits: in "3.456" the point is at 1 and 1 + 3 < 5,
					// so the text becomes "3.45".
					if (site != -1 && site + 3 < text.length()) {
						text = text.substring(0, site + 3);
						setTextAndPosition(text);
					}else if(TextUtils.isEmpty(text)){
						numberStr = text;
					}else{
						try{
							double value = Double.valueOf(text);
							if(value > maxValue){
								// Over the limit, the previous accepted text is put back instead.
								setTextAndPosition(numberStr);
							}else{
								numberStr = text;
							}
						}catch(NumberFormatException e){
							setTextAndPosition(numberStr);
						}
					}
				}
			}
		}

	}

}
