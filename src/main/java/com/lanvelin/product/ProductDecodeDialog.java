/*
 * Shows one scanned product's name, code and unit, with an editable count and price and buttons
 * that step the count by one. One DetailDecodeListener handles every click and watches both
 * fields, checking only the focused field and replacing bad text with a fixed fallback. Confirm
 * writes the count, the price unless type is 0, and their product as total onto the ProductSItem.
 * It then passes the item to the listener.
 */
package com.lanvelin.product;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;

import java.text.DecimalFormat;

public class ProductDecodeDialog {
	
	private Dialog mDialog;
	private Context mContext;
	private OnProductLisatener mLisrtener;
	private ProductSItem item;
	private String tag;
	
	private TextView name_text,code_text, unit_text;
	private ImageView reduce_image, plus_image;
	private EditText num_edit, price_edit;
	/**
	 * 0 makes the price read-only: price_edit cannot take focus and its text is not saved on
	 * confirm.
	 */
	private int type = 0;
	
	public ProductDecodeDialog(Context context, int type, OnProductLisatener listener) {
		this.mContext = context;
		this.type = type;
		this.mLisrtener = listener;
		this.initView();
	}
	
	private void initView() {
		mDialog = new Dialog(mContext, R.style.MYdialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_product_decode, null);
		name_text = (TextView) view.findViewById(R.id.name_text);
		code_text = (TextView) view.findViewById(R.id.code_text);
		unit_text = (TextView) view.findViewById(R.id.unit_text);
		price_edit = (EditText) view.findViewById(R.id.price_edit);
		reduce_image = (ImageView) view.findViewById(R.id.reduce_image);
		plus_image = (ImageView) view.findViewById(R.id.plus_image);
		num_edit = (EditText) view.findViewById(R.id.num_edit);
		
		DetailDecodeListener listener = new DetailDecodeListener();
		view.findViewById(R.id.dialog_left_text).setOnClickListener(listener);
		view.findViewById(R.id.dialog_right_text).setOnClickListener(listener);
		reduce_image.setOnClickListener(listener);
		plus_image.setOnClickListener(listener);
		
		num_edit.addTextChangedListener(listener);
		price_edit.addTextChangedListener(listener);
		if(type==0){
		    price_edit.setFocusable(false);
        }
		mDialog.setContentView(view);
	}
	
	public void cancelDialog() {
		mDialog.cancel();
	}
	
	public void showDialog(String tag, ProductSItem item) {
		// A call while the dialog is open is ignored, so the shown item and tag stay as they were.
		if (!mDialog.isShowing()) {
			this.tag = tag ;
			this.item = item;
			name_text.setText(item.getProductItem().getName());
			code_text.setText("编号："+item.getProductItem().getSerial());
			unit_text.setText("单位："+item.getProductItem().getUnit());
			// Count shows up to two decimals without padding (2.50 shows as "2.5"); the price line
			// below always shows two (2.5 shows as "2.50").
			num_edit.setText(mNumFormat.format(item.getCount()));
			price_edit.setText(mFormat.format(item.getProductItem().getPrice()));
			mDialog.show();
		}
	}
	
	private final DecimalFormat mNumFormat = new DecimalFormat("#0.##");
	private final DecimalFormat mFormat = new DecimalFormat("#0.00");
	
	class DetailDecodeListener implements View.OnClickListener, TextWatcher{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.dialog_left_text:
				cancelDialog();
				break;
				
			case R.id.dialog_right_text:

				double number = 0.00;
				try {
					number = Double.valueOf(num_edit.getText().toString());
				} catch (NumberFormatException e) {
				}
				// Text that fails to parse is saved as a count of 0.
				item.setCount(number);
				// Unless type is 0, the price in price_edit is stored before the total is computed.
				if (type != 0) {
					try {
						item.getProductItem().setPrice(Double.valueOf(price_edit.getText().toString()));
					} catch (NumberFormatException e) {
					}
				}
				// For example, a count of 3 at a price of 2.50 gives a total of 7.5.
				item.setTotal(number * item.getProductItem().getPrice());
				
				// Called without a null check, so the constructor must be given a listener.
				mLisrtener.onProduct(tag, item);
				
				cancelDialog();
				break;
				
			case R.id.plus_image:
				double price = 0;
				try {
					price = Double.valueOf(num_edit.getText().toString());
				} catch (NumberFormatException e1) {
				}
				// "2.5" becomes "3.5"; unparseable text counts as 0 and becomes "1".
				num_edit.setText(mNumFormat.format(price + 1));;
				break;
				
			case R.id.reduce_image:
				
				double price1 = 0.00;
				
				try {
					price1 = Double.valueOf(num_edit.getText().toString());
				} catch (NumberFormatException e1) {
				}
				
				double difference = price1 - 1;
				// Floors the result at 0: "0.5" is reset to 1 so the field shows "0", while "3"
				// shows "2".
				if (difference < 0) {
					price1 = 1;
				}
				
				num_edit.setText(mNumFormat.format(price1 - 1));
				break;
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			// One watcher serves both fields and cannot tell which one fired, so it checks the
			// focused one; text set while neither has focus goes unchecked.
			if (num_edit.hasFocus()) {
				onSetTextChanged(num_edit, number, s.toString());
				
			}else if (price_edit.hasFocus()) {
				onSetTextChanged(price_edit, price, s.toString());
			}
		}
	}
	
	private final double maxValue = 99999999.99d;
	/**
	 * Fallbacks that are never reassigned, so rejected text becomes "1" in the count field and "0"
	 * in the price field, whatever was there before.
	 */
	private String number = "1", price = "0";
	
	private void setTextAndPosition(EditText edit,String str){
		
		edit.setText(str);
		edit.setSelection(edit.getText().length());
	}
	
	/**
	 * Filters like NumberDailog's version: a lone "." becomes "0.", one leading zero is dropped
	 * and decimals are cut to two. Text above maxValue or not a number is replaced by numberStr,
	 * and each rewrite re-enters through onTextChanged.
	 */
	private void onSetTextChanged(EditText edit, String numberStr, String text){
		
		if (!TextUtils.isEmpty(text.trim())) {
			
			if (text.equals(".")) {
				
				setTextAndPosition(edit, "0.");
				
			}else if (text.startsWith("0") && !text.startsWith("0.") && text.length() > 1) {
					
				setTextAndPosition(edit, text.substring(1, text.length()));
				
			}else {
				
				int index = text.indexOf(".");
				if (index != -1) {
					
					// For "12.345" the point is at 2, so the text is cut to its first 5
					// characters, "12.34".
					int decimalLength = index + 1 + 2;
					if (decimalLength < text.length()) {
						
						String str = text.substring(0, decimalLength);
						setTextAndPosition(edit, str);
						return;
					}
				}
				
				try {
					
					double number = Double.valueOf(text);
					
					if (number > maxValue) {
						
						setTextAndPosition(edit, numberStr);
						
					}
					
				} catch (NumberFormatException e) {
					setTextAndPosition(edit, numberStr);
				}
			}
		}
	}
	
	interface OnProductLisatener{
		
		public void onProduct(String tag, ProductSItem item);
	}
	
}
