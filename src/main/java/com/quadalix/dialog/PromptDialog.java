/*
 * Wraps one Android Dialog, built once in the constructor and reused, that shows a prompt text and
 * two clickable text buttons. Each showDialog overload fills the three texts and records a tag,
 * and the shared click handler passes that tag back to OnPromptListener, so one dialog can serve
 * several questions. A click only reports to the listener; closing is left to cancelDialog.
 */
package com.quadalix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quadalix.service.R;

public class PromptDialog {

	private Context mContext;
	
	private Dialog mDialog;
	private OnPromptListener mListener;
	private TextView dialog_left_text;
	private TextView dialog_right_text;
	private TextView dialog_prompt_text;
	/**
	 * Identifies the current prompt. It is set only when a show call actually opens the dialog,
	 * and it is handed unchanged to both listener methods.
	 */
	private String tag;
	
	private String phone;
	/**
	 * Stored only by the String overload of showDialog; the int overloads leave the earlier value
	 * in place.
	 */
	private String promt;
	
	public PromptDialog(Context context, OnPromptListener listener) {
		this.mContext = context;
		this.mListener = listener;
		initView();
	}
	
	private void initView(){
		mDialog = new Dialog(mContext, R.style.MYdialog);
		
		View promptView = LayoutInflater.from(mContext).inflate(R.layout.dialog_prompt, null);
		dialog_prompt_text = (TextView) promptView.findViewById(R.id.dialog_prompt_text);
		dialog_left_text = (TextView) promptView.findViewById(R.id.dialog_left_text);
		dialog_right_text = (TextView) promptView.findViewById(R.id.dialog_right_text);
		
		PromptListener listener = new PromptListener();
		dialog_left_text.setOnClickListener(listener);
		dialog_right_text.setOnClickListener(listener);
		
		mDialog.setContentView(promptView);
		// Touching outside cancels the dialog without calling either listener method.
		mDialog.setCanceledOnTouchOutside(true);
	}
	
	public void cancelDialog(){
		mDialog.cancel();
	}
	
	public void showDialog(String tag, String promt, int left, int right){
		// If the dialog is already open the whole call is ignored, so the tag and texts of the
		// visible prompt stay as they were.
		if (!mDialog.isShowing()) {
			this.tag = tag;
			dialog_prompt_text.setText(promt);
			dialog_left_text.setText(left);
			dialog_right_text.setText(right);	
			mDialog.show();
		}
	}
    
	public void showDialog(String tag, String promt, String left, String right){
		if (!mDialog.isShowing()) {
			this.tag = tag;
			this.promt = promt;
			dialog_prompt_text.setText(promt);
			dialog_left_text.setText(left);
			dialog_right_text.setText(right);	
			mDialog.show();
		}
	}
	
	public void onSetPhoneData(String string){
		phone = string;
	}
	
	public String getPhoneData(){
		return phone;
	}
	
	public String getPromtData(){
		return promt;
	}
	
	/**
	 * All three ints are string resource ids that setText(int) looks up; the numbers are not shown
	 * as text.
	 */
	public void showDialog(String tag, int promt, int left, int right){
		if (!mDialog.isShowing()) {
			this.tag = tag;
			dialog_prompt_text.setText(promt);
			dialog_left_text.setText(left);
			dialog_right_text.setText(right);	
			mDialog.show();
		}
	}
	
	class PromptListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_left_text: 
				if (mListener != null) {
					mListener.onPromptLeftListener(tag);	
				}
				break;
			case R.id.dialog_right_text:
				if (mListener != null) {
					mListener.onPromptRightListener(tag);	
				}
				break;
			}
		}
		
	}
	
	public interface OnPromptListener{
		void onPromptLeftListener(String tag);
		void onPromptRightListener(String tag);
	}
}
