/*
 * Builds a dialog that offers two choices and reports the one taken, together with a
 * caller-supplied tag, to OnExpireListener. Clicking the set_image view reports onExpireListener.
 * Clicking refuse_text or pressing back reports onRefuseListener. None of these closes the dialog,
 * which stays open until onCancelDialog.
 */
package com.quadalix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quadalix.service.R;

public class TeamExpireDailog {

	private Activity mActivity;
	
	private TextView refuse_text;
	private Dialog mDialog;
	private OnExpireListener mListener;
	private String tag;
	
	public TeamExpireDailog(Activity mActivity, OnExpireListener listener) {
		this.mActivity = mActivity;
		this.mListener = listener;
		initView();
	}
	
	private void initView(){
		mDialog = new Dialog(mActivity, R.style.MYdialog);
		View view = View.inflate(mActivity, R.layout.dialog_team_expire, null);
		refuse_text = (TextView) view.findViewById(R.id.refuse_text);
		TeamExpireListener listener = new TeamExpireListener();
		view.findViewById(R.id.set_image).setOnClickListener(listener);
		refuse_text.setOnClickListener(listener);
		mDialog.setOnKeyListener(listener);
		mDialog.setContentView(view);
		// Outside touches are ignored, and back is consumed in onKey, so only onCancelDialog
		// closes the dialog.
		mDialog.setCanceledOnTouchOutside(false);
	}
	
	public void onCancelDialog(){
		mDialog.cancel();
	}
	
	public void onShowDialog(String tag){
		if (!mDialog.isShowing()) {
			this.tag = tag;
			mDialog.show();
		}
	}
	
	/**
	 * The refuse text is replaced even when the dialog is already showing, but in that case the
	 * tag stays unchanged.
	 */
	public void onShowDialog(String tag, String string){
		refuse_text.setText(string);
		onShowDialog(tag);
	}
	
	class TeamExpireListener implements View.OnClickListener, DialogInterface.OnKeyListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_image:
				if (mListener != null) {
					mListener.onExpireListener(tag);
				}	
				break;
			case R.id.refuse_text:
				if (mListener != null) {
					mListener.onRefuseListener(tag);
				}
				break;
			default:
				
				break;
			}
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (mListener != null) {
					mListener.onRefuseListener(tag);
				}
				// Consuming back keeps the system from cancelling the dialog; other keys return
				// false and get default handling.
				return true;
			}
			return false;
		}
		
	}
	
	
	public interface OnExpireListener{
		void onExpireListener(String tag);
		void onRefuseListener(String tag);
	}
}
