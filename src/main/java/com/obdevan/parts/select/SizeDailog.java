/*
 * Asks the user for a positive count in a dialog. onShowDialog(tag, pid, mcount) puts the current
 * count in the field, stores the tag and part id, and shows the dialog. OK parses the field: a
 * count above zero goes to the listener with the tag and pid, then the dialog closes and the field
 * is cleared; any other value shows a warning toast and leaves the dialog open.
 */
package com.obdevan.parts.select;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.quadalix.service.R;

import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

public class SizeDailog {
	
	private MyDialog dialog;
	private OnSizeDailogListener  listener;
	private TeamToast mToast;
	private EditText size_text;
	private int pid;
	private String tag;
	
	public SizeDailog(Context context, OnSizeDailogListener listener) {
		this.listener = listener;
		// The MyDialog constructor sets size_text through init, so it is ready before onShowDialog
		// writes to it.
		dialog = new MyDialog(context);
		mToast = TeamToast.getToast(context);
	}
	
	public void onShowDialog(int pid) {
		this.pid = pid;
		dialog.show();
	}
	
	/**
	 * The tag is passed back unchanged to the listener, so the caller can tell which value is
	 * being edited.
	 */
	public void onShowDialog(String tag, int pid, int mcount) {
		this.tag = tag;
		size_text.setText("" + mcount);
		onShowDialog(pid);
	}
	
	class MyDialog extends Dialog implements View.OnClickListener {
		
		public MyDialog(Context context) {
			super(context, R.style.MYdialog);
			setContentView(R.layout.dialog_size_edit);
			init();
		}
		
		private void init() {
			size_text = (EditText) findViewById(R.id.size_text);
			findViewById(R.id.lebel_cancel_btn).setOnClickListener(this);
			findViewById(R.id.lebel_ok_btn).setOnClickListener(this);
		}
		
		private void hideSoft() {
			AndroidSystem.getInstance().onHideInputKeyboard(getContext(), size_text);
		}

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.lebel_cancel_btn:
				hideSoft();
				cancel();
				break;
			case R.id.lebel_ok_btn:
				String info = size_text.getText().toString().trim();
				// num stays 0 when parsing fails, for empty, non-numeric or overflowing text, so
				// those cases reach the toast.
				int num = 0;
				try {
					num = Integer.valueOf(info);
				} catch (NumberFormatException e) {}
				
				if (num > 0) {
					if (listener != null)
						listener.onSizeDailog(tag, pid, num);
					
					cancel();
					// Clearing the field after closing leaves it empty for the next showing.
					size_text.setText("");
				}else {
					mToast.showToast("修改数量需大于0 ");
				}
				break;
			}
		}
	}
	
	public interface OnSizeDailogListener {
		
		public void onSizeDailog(String tag, int pid, int num);
		
	}

}
