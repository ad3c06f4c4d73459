/*
 * Single-field text-entry dialog with cancel and OK buttons. Typed input is cut to lebelTextMaxLen
 * characters as it changes, and on OK a non-blank, trimmed value goes to OnEditDailogListener with
 * the show tag. The inner dialog is built in the constructor, and its init assigns the outer
 * lebel_title and lebel_input fields, so the title, hint and show methods work right after
 * construction.
 */
package com.quadalix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

public class EditDailog {

	private MyDialog dialog;
	private OnEditDailogListener listener;

	private TextView lebel_title;
	private EditText lebel_input;
	private String tag;
	private final int lebelTextMaxLen;
	private TeamToast mToast;

	public EditDailog(Context context, OnEditDailogListener listener, int lebelTextMaxLen) {
		this.listener = listener;
		this.lebelTextMaxLen = lebelTextMaxLen;
		this.dialog = new MyDialog(context);
		this.mToast=TeamToast.getToast(context);
	}

	public void onShowDialog(String tag) {
		this.tag = tag;
		dialog.show();
	}

	/**
	 * Setting the text before showing runs the text watcher, so a name longer than the limit is
	 * cut and the limit toast appears.
	 */
	public void onShowDialog(String tag, String name) {
		this.lebel_input.setText(name);
		onShowDialog(tag);
	}

	public void onShowTitle(String title) {
		lebel_title.setText(title);
	}

	public void onShowTitle(int id) {
		lebel_title.setText(id);
	}

	public void onShowInputHint(String hint) {
		lebel_input.setHint(hint);
	}

	public void onShowInputHint(int id) {
		lebel_input.setHint(id);
	}

	class MyDialog extends Dialog implements TextWatcher, View.OnClickListener {

		public MyDialog(Context context) {
			super(context, R.style.MYdialog);
			setContentView(R.layout.dialog_lebel_add);
			init();
		}

		private void init() {

			lebel_title = (TextView) findViewById(R.id.lebel_title);
			lebel_input = (EditText) findViewById(R.id.lebel_input);

			findViewById(R.id.lebel_cancel_btn).setOnClickListener(this);
			findViewById(R.id.lebel_ok_btn).setOnClickListener(this);

			lebel_input.addTextChangedListener(this);
		}

		private void hideSoft() {
			AndroidSystem.getInstance().onHideInputKeyboard(getContext(), lebel_input);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lebel_cancel_btn:
				hideSoft();
				cancel();
				break;

			case R.id.lebel_ok_btn:
				// Blank or whitespace-only input keeps the dialog open and shows a toast.
				// Otherwise the field is cleared after cancel so the next show starts empty, and
				// the listener receives the trimmed value.
				String lebel = lebel_input.getText().toString().trim();
				if (!TextUtils.isEmpty(lebel)) {
					cancel();
					lebel_input.setText("");
					if (listener != null) {
						listener.onEditDailog(tag, lebel);
					}
				} else {
					mToast.showToast("名称不能为空");
				}
				break;

			default:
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
			String edit = s.toString();
			// Example: with a limit of 10, a paste that makes the text 12 characters keeps the
			// first 10 and puts the cursor at the end. The setText call re-enters this method, but
			// the new length no longer exceeds the limit, so it stops after one pass.
			if (edit.length() > lebelTextMaxLen) {
				edit = edit.substring(0, lebelTextMaxLen);
				lebel_input.setText(edit);
				lebel_input.setSelection(edit.length());
				TeamToast.getToast(getContext()).showToast(R.string.input_limit_tips);
			}
		}
	}
	
	public interface OnEditDailogListener {
		void onEditDailog(String tag, String lebel);
	}
}
