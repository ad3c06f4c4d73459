/*
 * Progress dialog with a single message line that ignores outside touches and swallows key
 * presses. A Back press is reported with the current tag to CancelListener rather than closing the
 * dialog, so the caller decides whether to call cancelDialog. The tag and message are set only
 * when showDialog finds the dialog hidden.
 */
package com.quadalix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quadalix.service.R;

public class ProgressDialog extends Dialog {
	private TextView msg_text;
	private LayoutInflater mInflater;
	private CancelListener mListener;
	private ProgressListener listener;
	private String tag;

	public ProgressDialog(Context mContext, CancelListener listener) {
		super(mContext, R.style.MYdialog);
		this.mListener = listener;
		mInflater = LayoutInflater.from(mContext);
		init();
	}

	/***
	 * 初始化视图
	 */
	private void init() {
		View mView = mInflater.inflate(R.layout.dialog_progress, null);
		msg_text = (TextView) mView.findViewById(R.id.dialog_message_text);
		mView.setFocusableInTouchMode(false);
		setCanceledOnTouchOutside(false);
		setContentView(mView);
		listener = new ProgressListener();
		setOnDismissListener(listener);
	}

	/**
	 * Returning true for every key consumes all key events, so Back never reaches Dialog's default
	 * cancel; the dialog closes only through an explicit cancel call.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mListener != null) {
				mListener.onCancel(tag);
			}
		}
		return true;
	}

	/**
	 * 
	 * 关闭对话框
	 * 
	 * @return void
	 */
	public void cancelDialog() {
		this.cancel();
	}

	/**
	 * 
	 * 显示对话框
	 * 
	 * @param resid
	 * @return void
	 */
	public void showDialog(String tag, int resid) {
		// A call while the dialog is visible is ignored and keeps the earlier tag and message, so
		// a later Back reports the first caller's tag.
		if (!this.isShowing()) {
			this.tag = tag;
			msg_text.setText(resid);
			this.show();
		}
	}

	/**
	 * 
	 * 显示对话框
	 * 
	 * @param msg
	 * @return void
	 */
	public void showDialog(String tag, String msg) {
		if (!this.isShowing()) {
			this.tag = tag;
			msg_text.setText(msg);
			this.show();
		}
	}

	public interface CancelListener {
		public void onCancel(String tag);
	}

	class ProgressListener implements OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {

		}
	}

}
