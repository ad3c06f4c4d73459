/*
 * A modal dialog with a round progress bar and a message, used in two modes. In one, callers open
 * it with showDialog and push real percentages through onSetProgress. In the other, onShowDialog
 * starts a Timer that advances the bar every 100 ms with the percentage hidden. Every dismissal,
 * cancelDialog included, reaches CancelListener.onCancel through the dismiss listener, while the
 * back key reports onCancel without closing the dialog.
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
import com.quadalix.view.RoundProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class RoundProgressDialog extends Dialog{

	private ProgressListener listener;
	private LayoutInflater mInflater;
	private RoundProgressBar mRoundProgressBar;
	private TextView dialog_message_text;
	private CancelListener mListener;
	/**
	 * Drives the self-advancing mode. It is replaced on each onShowDialog and set to null by
	 * cancelDialog.
	 */
	private Timer mTimer;
	/**
	 * Set only by showDialog(String, String); onShowDialog keeps the earlier value, which may be
	 * null.
	 */
	private String tag;
	
	public RoundProgressDialog(Context context, CancelListener listener) {
		super(context, R.style.MYdialog);
		this.mListener = listener;
		mInflater = LayoutInflater.from(context);
		mTimer = new Timer();
		init();
	}
	
	private void init(){
		View view = mInflater.inflate(R.layout.dialog_round_progress, null);
		dialog_message_text = (TextView) view.findViewById(R.id.dialog_message_text);
		mRoundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
		view.setFocusableInTouchMode(false);
		setCanceledOnTouchOutside(false);
		setContentView(view);
		listener = new ProgressListener();
		setOnDismissListener(listener);
	}
	
	public void onSetProgress(int moreValues, String msg){
		mRoundProgressBar.setTextIsDisplayable(true);
		mRoundProgressBar.setProgress(moreValues);
		dialog_message_text.setText(msg);
	}
	
	public void onSetProgress(int value){
		mRoundProgressBar.setTextIsDisplayable(true);
		mRoundProgressBar.setProgress(value);
	}
	
	/**
	 * @Description: 此方法专用于下载进度需要是由自身计算百分比，并且需要自己设置隐藏滚动条百分比
	 * @param boolVal 是否显示百分比,false-隐藏
	 * @param moreValues	下载百分比
	 * @param msg	提示内容
	 */
	public void onSetProgress(boolean boolVal, int moreValues, String msg){
		mRoundProgressBar.setTextIsDisplayable(boolVal);
		mRoundProgressBar.setProgress(moreValues);
		dialog_message_text.setText(msg);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (mListener != null) {
					mListener.onCancel(tag);
				}
				break;	
			}
		// Returning true consumes every key, so back never dismisses the dialog by itself and the
		// caller decides whether to close it.
		return true;
	}
	

	public void cancelDialog(){
		cancel();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	public void showDialog(String tag, String msg){
		this.tag = tag;
		dialog_message_text.setText(msg);
		// Resets the bar for a new task but starts no timer; progress must come from
		// onSetProgress.
		mRoundProgressBar.setProgress(0);
		if (!isShowing()) {
			show();
		}
	}
	
	public void onShowDialog(String msg){
		dialog_message_text.setText(msg);
		onShowDialog();
	}
	
	public void onShowDialog(int msg){
		dialog_message_text.setText(msg);
		onShowDialog();
	}
	
	private void onShowDialog(){
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		// The first tick comes after 100 ms, then one every 100 ms on the timer thread.
		mTimer.schedule(new ProgressBarTask(), 100, 100);
		mRoundProgressBar.setTextIsDisplayable(false);
		if (!isShowing()) {
			show();
		}
	}
	
	class ProgressListener implements OnDismissListener{

		@Override
		public void onDismiss(DialogInterface dialog) {
			if (mListener != null) {
				mListener.onCancel(tag);
			}
		}
		
	}
	
	class ProgressBarTask extends TimerTask{
		
		private int progress = 0;
		
		@Override
		public void run() {
			progress ++;
			// Keeps the value cycling from 1 to 99: after 99 the increment gives 100, which is
			// reset to 1, so the bar never shows full.
			if (progress == 100) {
				progress = 1;
			}
			// The task runs off the UI thread, so the bar update is posted to the UI thread
			// through a view.
			dialog_message_text.post(new Runnable() {
				@Override
				public void run() {
					mRoundProgressBar.setProgress(progress);
				}
			});
		}
	}
	
	public interface CancelListener{
		void onCancel(String tag);
	}
}
