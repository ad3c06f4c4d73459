/*
 * Quantity picker for one scanned product, built once in the constructor and reused for later
 * scans. showDialog fills in the name, code and price and resets the count to 1. The plus and
 * minus buttons only rewrite the text field; the text watcher is the only code that updates num,
 * so a count typed by hand and a count set by a button end up in the same place. Confirm sends the
 * tag, item and num to the listener, and cancel closes the dialog.
 */
package com.lanvelin.order.edit;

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
import com.lanvelin.order.DetailItem;

public class DetailDecodeDialog {
	
	private String tag;
	private Context mContext;
	private Dialog mDialog;
	private OnDetailLisatener mLisrtener;
	private DetailItem item;
	
	private TextView name_text;
	private TextView code_text;
	private TextView price_text;
	private EditText num_edit;
	
	private ImageView reduce_image;
	private ImageView plus_image;
	
	/**
	 * Last successfully parsed count. It becomes 1 when the field is empty and keeps its old value
	 * when the text does not parse.
	 */
	private int num;
	
	public DetailDecodeDialog(Context context, OnDetailLisatener listener){
		this.mContext = context;
		this.mLisrtener = listener;
		initView();
	}
	
	private void initView(){
		mDialog = new Dialog(mContext,R.style.MYdialog);
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_detail_decode, null);
		
		name_text = (TextView) v.findViewById(R.id.name_text);
		code_text = (TextView) v.findViewById(R.id.code_text);
		price_text = (TextView) v.findViewById(R.id.price_text);
		
		reduce_image = (ImageView) v.findViewById(R.id.reduce_image);
		plus_image = (ImageView) v.findViewById(R.id.plus_image);
		
		num_edit = (EditText) v.findViewById(R.id.num_edit);
		
		DetailDecodeListener mListener = new DetailDecodeListener();
		v.findViewById(R.id.dialog_left_text).setOnClickListener(mListener);
		v.findViewById(R.id.dialog_right_text).setOnClickListener(mListener);
		reduce_image.setOnClickListener(mListener);
		plus_image.setOnClickListener(mListener);
		
		num_edit.addTextChangedListener(mListener);
		
		mDialog.setContentView(v);
	}
	
	public void cancelDialog(){
		mDialog.cancel();
	}
	
	public void showDialog(String key, DetailItem mItem){
		// A call made while the dialog is already open is ignored, so a second scan cannot swap
		// the item while a count is being edited.
		if(!mDialog.isShowing()){
			this.tag = key;
			this.item = mItem;
			name_text.setText(mItem.getName());
			code_text.setText("编号：" + mItem.getCode());
			price_text.setText("单价：" + mItem.getPrice() + "元/" + mItem.getUnit());
			// This setText fires the watcher, so num is 1 before the dialog appears.
			num_edit.setText("1");
			
			mDialog.show();
		}
	}
	
	interface OnDetailLisatener{
		
		public void onDetail(String tag, DetailItem mItem, int num);
		
	}
	
	class DetailDecodeListener implements View.OnClickListener, TextWatcher{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_left_text:
				cancelDialog();
				break;
			
			case R.id.dialog_right_text:
				mLisrtener.onDetail(tag, item, num);
				break;
				
			case R.id.plus_image:
				// For example, with num 3 the field becomes "4", and the watcher parses that back
				// into num.
				num_edit.setText(num + 1 + "");
				break;
				
			case R.id.reduce_image:
				// The count has no lower bound here: starting from 1, two clicks give "-1", which
				// parses to -1.
				num_edit.setText(num - 1 + "");
				break;

			default:
				break;
			}
		}

		@Override
		public void onTextChanged(CharSequence str, int start, int before, int count) {
			// Text such as a lone "-" fails to parse, and the exception is swallowed so num keeps
			// its previous value.
			try{
				if(!TextUtils.isEmpty(str.toString()))
					num = Integer.valueOf(str.toString());
				else
					num = 1;
			}catch (NumberFormatException e) { }
		}

		@Override
		public void afterTextChanged(Editable arg0) {			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {	
		}
		
	}

}
