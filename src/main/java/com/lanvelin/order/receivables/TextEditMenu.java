/*
 * Shows a bottom popup with one text field for editing a remark, and hands the text to an
 * OnEditListener with code 1 when the save view is clicked. The constructor inflates the layout
 * and builds the PopupWindow once. showMenu then fills the field, shows the popup and the optional
 * background view, and opens the keyboard. dismissMenu, or any other dismissal, hides the keyboard
 * and that view again. One inner listener serves both the save click and the popup's dismiss
 * callback.
 */
package com.lanvelin.order.receivables;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.edit.OnEditListener;

public class TextEditMenu {
	
	private TextView title_text;
	private EditText content_edit;
	private TextView save_text;
	
	private PopupWindow popupWindow = null;
	
	private Activity mActivity = null;
	private OnEditListener listener = null;
	private View mView = null;
	private View bg_image = null;
	
	/**
	 * bg_image may be null, and every use checks it before changing its visibility.
	 */
	public TextEditMenu(Activity context, OnEditListener listener, View bg_image){
		this.mActivity = context;
		this.listener = listener;
		this.bg_image = bg_image;
		
		initView();
	}
	
	private void initView(){
		mView = View.inflate(mActivity, R.layout.menu_edit_text, null);
		
		title_text = (TextView) mView.findViewById(R.id.title_text);
		content_edit = (EditText) mView.findViewById(R.id.content_edit);
		save_text = (TextView) mView.findViewById(R.id.save_text);
		
		title_text.setText("备注");
		
		// The same instance is used as the click listener and as the popup's dismiss listener.
		MoneyEditListener listener = new MoneyEditListener();
		
		save_text.setOnClickListener(listener);
		
		initMenu(listener);
	}
		
	private void initMenu(MoneyEditListener listener){
		popupWindow = new PopupWindow(mView,  
	                                       LayoutParams.MATCH_PARENT,  
	                                       LayoutParams.WRAP_CONTENT);  
		
		// A transparent background drawable is set together with outside touchability so that a
		// touch outside the popup can dismiss it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
		// Lets the soft keyboard open over the popup and resize the window rather than cover the
		// text field.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
	}
	
	class MoneyEditListener implements OnClickListener, OnDismissListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// Only save_text has this listener, so any other id falls through with no action.
			case R.id.save_text:
				// 1: remark edit
				listener.onEdit(1, content_edit.getText().toString());
				// Dismissing here also triggers onDismiss, so hiding the keyboard and the
				// background view runs a second time; that call only repeats the hiding.
				dismissMenu();
				break;
			}
		}

		/**
		 * Covers dismissals that do not go through dismissMenu, such as a touch outside the popup.
		 */
		@Override
		public void onDismiss() {
			onHideInputKeyboard();
			if(bg_image != null){
				bg_image.setVisibility(View.GONE);
			}
		}
	}
	
	private void setTextAndPosition(String content){
		content_edit.setText(content);
		// Puts the caret after the last character so typing appends to the existing text.
		content_edit.setSelection(content_edit.getText().length());
	}
	
	private void onShowInputKeyboard(){
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE); 
        imm.toggleSoftInput(1000,InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	
	private void onHideInputKeyboard(){
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(content_edit.getWindowToken(), 0); //隐藏键盘
	}
	
	public void showMenu(String content){  
		// If the popup is already showing, nothing happens, so the current text is not replaced.
		if (!popupWindow.isShowing()) {  
			popupWindow.setAnimationStyle(R.style.AnimationPreview);  
			// The popup must be focusable before it is shown so the EditText can take keyboard
			// input.
			popupWindow.setFocusable(true);  
			popupWindow.update();  
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);  
			if(bg_image != null){
				bg_image.setVisibility(View.VISIBLE);
			}
			// The text is set after the popup is shown, and the keyboard is opened last.
			setTextAndPosition(content);
			onShowInputKeyboard();
		}  
	}

	public void dismissMenu() {
		popupWindow.dismiss();
		if(bg_image != null){
			bg_image.setVisibility(View.GONE);
		}
		onHideInputKeyboard();
	}  

	public boolean isShowing() {
		// popupWindow is built in the constructor, so in practice this null check only guards a
		// partly built object.
		if (popupWindow == null) {
			return false;
		}
		return popupWindow.isShowing();
	}
}
