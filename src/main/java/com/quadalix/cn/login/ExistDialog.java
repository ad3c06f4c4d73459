/*
 * Wraps a themed one-button prompt dialog. showDialog fills in a message and a button label, and
 * both tapping that label and pressing back report the stored tag to the OnExistListener given at
 * construction. A tap only notifies the listener, which decides whether to close the dialog
 * through cancelDialog.
 */
package com.quadalix.cn.login;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quadalix.service.R;

public class ExistDialog {
	
	private Context mContext;
	private MyDialog mDialog;
	private OnExistListener mListener;
	
	private TextView dialog_prompt_text,dialog_text;
	/**
	 * Tag from the showDialog call that last opened the dialog, handed back to the listener so one
	 * callback can tell prompts apart.
	 */
	private String tag;
	public interface OnExistListener {
		void onExistLeftListener(String tag);
	}
	
	public ExistDialog(Context context,OnExistListener listener)
	{
		this.mContext = context;
		this.mListener = listener;
		initView();
	}
	
	private void initView() {
		mDialog = new MyDialog(mContext, R.style.MYdialog);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_exist_prompt, null);
		dialog_prompt_text = (TextView) view
				.findViewById(R.id.dialog_prompt_text);
		dialog_text = (TextView) view.findViewById(R.id.dialog_text);
		PromptListener listener = new PromptListener();
		dialog_text.setOnClickListener(listener);
		mDialog.setContentView(view);
	}

	class MyDialog extends Dialog {

		public MyDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back notifies the listener and then still goes to Dialog's own key handling, so the
			// default back behaviour runs as well.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (null != mListener) {
					mListener.onExistLeftListener(tag);
				}
			}
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void cancelDialog() {
		mDialog.cancel();
	}
	
	class PromptListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_text:
				if (null != mListener) {
					mListener.onExistLeftListener(tag);
				}
				break;
			default:
				break;
			}
		}
	}

	public void showDialog(String tag, String promt, int left) {
		// Hides the soft keyboard 100 ms later, once the dialog has had time to appear; this runs
		// even when the dialog is already showing.
		dialog_text.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(dialog_text.getWindowToken(), 0);
			}
		}, 100);
		
		// A call while the dialog is visible changes nothing, so the old tag and texts stay.
		if (!mDialog.isShowing()) {
			this.tag = tag;
			dialog_prompt_text.setText(promt);
			// left is a string resource id, so setText(int) looks up the text rather than printing
			// the number.
			dialog_text.setText(left);
			mDialog.show();
		}
	}
	
	public void showDialog(String tag, int promt, int left) {
		dialog_text.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(dialog_text.getWindowToken(), 0);
			}
		}, 100);
		
		if (!mDialog.isShowing()) {
			this.tag = tag;
			dialog_prompt_text.setText(promt);
			dialog_text.setText(left);
			mDialog.show();
		}
	}
}
