/*
 * Shows a download progress dialog with a percentage label, a bar and a cancel text. Both the
 * cancel text and the back key report the tag given to showDialog to the OnCancelListener, and
 * that listener decides whether to close the dialog.
 */
package com.quadalix.update;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.service.R;

public class UpdateDialog {
	
	private Context mContext;
	private OnCancelListener mListener;
	private MyDialog mDialog;
	
	private TextView dialog_prompt_text;//Dialog文字显示	
	private ProgressBar dialog_progressbar;//Dialog进度条
	
	private String tag;
	
	public UpdateDialog(Context mContext, OnCancelListener mListener){
		this.mContext = mContext;
		this.mListener = mListener;
		initView();
	}

	private void initView(){
		mDialog = new MyDialog(mContext, R.style.MYdialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_one_progressbar, null);
		dialog_prompt_text = (TextView)view.findViewById(R.id.dialog_prompt_text);
		dialog_progressbar = (ProgressBar)view.findViewById(R.id.dialog_progressbar);
		
		PromptListener listener = new PromptListener();
		
		TextView cancel_text = (TextView)view.findViewById(R.id.dialog_text);
		cancel_text.setOnClickListener(listener);
		cancel_text.setText(R.string.cancel_text);
		
		// The bar runs from 0 to 100, so onShowProgress can pass a percentage straight through.
		dialog_progressbar.setMax(100);
		dialog_progressbar.setProgress(0);
		
		mDialog.setContentView(view);
	}
	
	/**
	 * The tag is replaced only while the dialog is hidden, so calls made while it is showing keep
	 * the first tag and do not show it again.
	 */
	public void showDialog(String tag){
		if(!mDialog.isShowing()){
			this.tag = tag;
			mDialog.show();
		}
	}
	
	public void cancelDialog(){
		mDialog.cancel();
	}
	
	/**
	 * Expects a value from 0 to 100; for example, 42 sets the text to 42% and fills the bar to 42.
	 */
	public void onShowProgress(int count){
		dialog_prompt_text.setText(count+"%");
		dialog_progressbar.setProgress(count);
	}
	
	public interface OnCancelListener{
		public void onCancelListener(String tag);
	}
	
	class MyDialog extends Dialog{

		public MyDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back notifies the listener first, then the default handling still runs, which also
			// cancels the dialog.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				if(mListener != null)
					mListener.onCancelListener(tag);
			}
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
	class PromptListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.dialog_text:
					if(mListener != null)
						mListener.onCancelListener(tag);
					break;
			}
		}
		
	}
}
