/*
 * Shows a bottom popup with one text field for editing a work order's facility serial. showMenu
 * fills the field from the order, shows an optional dimming view and opens the keyboard. Save
 * trims the text and, if it is not empty, stores it on the order, sends a type-3 update through
 * the app's TCP manager, tells the listener and closes. dismissMenu and the popup's dismiss
 * callback both hide the keyboard and the dimming view, so an outside tap cleans up as well as
 * save does.
 */
package com.lanvelin.order.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

/**   
 * 设备编辑弹出框：编辑工单的设备编号
 */
public class FacEditMenu {
	
	/**
	 * Receives (-1, serial) after a successful save.
	 */
	private OnEditListener listener;
	private Activity mActivity;
	private OrderPackage mPackage;
	private OrderItem mOrderItem;
	private PopupWindow popupWindow;
	private View mView, bg_image;
	private EditText content_edit;
	private TextView title_text, save_text;
	private TeamApplication mApp;
	private TeamToast mToast;
	
	public FacEditMenu(Activity context, OrderItem item, OnEditListener listener, View view){
		this.mActivity = context;
		this.mOrderItem = item;
		this.listener = listener;
		// Optional dimming view, may be null; made visible with the popup and set to GONE whenever
		// it closes.
		this.bg_image = view;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mToast = TeamToast.getToast(context);
		initView();
	}
	
	private void initView(){
		mView = View.inflate(mActivity, R.layout.menu_edit_text, null);
		title_text = (TextView) mView.findViewById(R.id.title_text);
		content_edit = (EditText) mView.findViewById(R.id.content_edit);
		save_text = (TextView) mView.findViewById(R.id.save_text);
		// One instance handles both the save click and the popup's dismiss event.
		FacEditListener mListener = new FacEditListener();
		save_text.setOnClickListener(mListener);
		initMenu(mListener);
	}
	
	private void initMenu(FacEditListener mListener){
		// Full width and content height; shown later at the bottom of the screen.
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Together with the background drawable set next, this lets a tap outside close the popup,
		// which then runs the dismiss callback.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(mListener);
		// Lets the popup work with the soft keyboard, resizing instead of staying under it.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	private void setTextAndPosition(String text){
		content_edit.setText(text);
		// Puts the cursor after the last character so typing appends to the existing serial.
		content_edit.setSelection(content_edit.getText().length());
	}
	
	/**
	 * A blank serial only shows a toast; otherwise the serial is stored, an update of type 3
	 * (facility serial) is sent, the listener gets -1 as its index and the menu closes.
	 */
	private void onClickEidt(String serial){
		// The caller has already trimmed, so a serial of only spaces arrives empty and is rejected
		// here.
		if(!TextUtils.isEmpty(serial)){
			mOrderItem.setFscserial(serial);
			// The order is changed in place before the packet is built, so the packet carries the
			// new serial and the OrderItem passed to the constructor holds it too.
			byte[] packet = mPackage.onUpdateLanveLinInfo(mOrderItem, 3);
			mApp.getTcpManager().onAddSendData(false, packet);
			listener.onEdit(-1, serial);
			dismissMenu();
		}else{
			mToast.showToast("设备不能为空");
		}
	}
	
	class FacEditListener implements View.OnClickListener, PopupWindow.OnDismissListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// Only the save button is wired to this listener, so no other id reaches here.
			case R.id.save_text:
				onClickEidt(content_edit.getText().toString().trim());
				break;
			}
		}

		@Override
		public void onDismiss() {
			// Runs on every close, including outside taps, not only through dismissMenu.
			onHideInputKeyboard();
			if(bg_image != null){
				bg_image.setVisibility(View.GONE);
			}
		}
	}

	private void onShowInputKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard rather than forcing it open, so it opens only if it
		// was closed at that moment.
		inputManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void onHideInputKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the edit field's window token, so it only takes effect while the field is attached
		// to a window.
		imm.hideSoftInputFromWindow(content_edit.getWindowToken(), 0);
	}
	
	private void onSetFid(){
		title_text.setText("设备");
		setTextAndPosition(mOrderItem.getFscserial());
	}
	
	/**
	 * Calls made while the popup is already showing do nothing.
	 */
	public void showMenu(){
		// Focusable is set before showing so the EditText can take input; update applies the
		// changed settings.
		if (!popupWindow.isShowing()) {
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			if(bg_image != null){
				bg_image.setVisibility(View.VISIBLE);
			}
			// The field is refilled from the order on each show, so unsaved text from an earlier
			// show is discarded.
			onSetFid();
			onShowInputKeyboard();
		}
	}
	
	public void dismissMenu(){
		// dismiss also fires FacEditListener.onDismiss, which repeats the two steps below; setting
		// GONE or hiding the keyboard twice changes nothing.
		popupWindow.dismiss();
		if(bg_image != null){
			bg_image.setVisibility(View.GONE);
		}
		onHideInputKeyboard();
	}
}
