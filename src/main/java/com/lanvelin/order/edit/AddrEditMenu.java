/*
 * Shows a bottom popup with a title and a text field for editing an order's address field, and
 * saves the text back to the order. showMenu records the field id, fills the title from the order
 * template and the text from the current address, then opens the keyboard; the save button passes
 * the text to onClickEidt. Saving updates both the field value and the order address, sends an
 * update packet through the application's TCP manager, reports the value to the OnEditListener and
 * closes the popup. The optional bg_image is shown while the popup is open and hidden when it
 * closes.
 */
package com.lanvelin.order.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;

import org.talbenor.data.TeamApplication;

public class AddrEditMenu {

	private View mView;
	private EditText content_edit;
	private TextView save_text, title_text;
	private Activity mActivity;
	private PopupWindow popupWindow;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private OrderItem mOrderItem;
	private OnEditListener listener;
	/**
	 * Field id set by showMenu and used when saving.
	 */
	private int fid;

	private View bg_image;

	public AddrEditMenu(Activity mActivity, OrderItem mOrderItem,
			OnEditListener listener,View bg_image) {
		super();
		this.mActivity = mActivity;
		this.mOrderItem = mOrderItem;
		this.listener = listener;
		this.bg_image = bg_image;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		initView();
	}

	private void initView() {

		mView = View.inflate(mActivity, R.layout.menu_edit_text, null);
		title_text = (TextView) mView.findViewById(R.id.title_text);
		content_edit = (EditText) mView.findViewById(R.id.content_edit);
		save_text = (TextView) mView.findViewById(R.id.save_text);

		// One listener object handles both the save click and popup dismissal.
		MoneyEditListener listener = new MoneyEditListener();
		save_text.setOnClickListener(listener);
		initMenu(listener);
	}

	private void initMenu(MoneyEditListener listener) {

		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A non-null background lets outside touches dismiss the popup; a transparent color keeps
		// it invisible.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
		// Lets the soft keyboard appear with the popup and resize the layout so the field stays
		// visible.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	private void setTextAndPosition(String item) {

		content_edit.setText(item);
		// Puts the cursor after the last character.
		content_edit.setSelection(content_edit.getText().length());
	}
	
	private void onClickEidt(String value){

		// Field and order are updated before the packet is built so it carries the new address.
		OrderFieldItem item = mOrderItem.getFieldMap(fid);
		item.setFvalue(value);
		mOrderItem.setAddr(value);
		
		// The packet is built from the updated order and handed to the TCP manager's send queue.
		byte[] buffer = mPackage.onUpdateLanveLinInfo(mOrderItem, 6);
		mApp.getTcpManager().onAddSendData(true, buffer);
		
		onCreateLanveLinReply(value);
		
		if(listener != null){
			// The listener gets the value read back from the field item.
			listener.onEdit(fid, item.getFvalue());
		}
		dismissMenu();
	}

	// 调用输入法
	private void onShowInputKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 隐藏键盘
	private void onHideInputKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(content_edit.getWindowToken(), 0);

	}

	private void onSetFid(int fid) {
		this.fid = fid;
		// The title is the field name in the order's template, looked up by template id and fid.
		TempItem tempItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		title_text.setText(tempItem.getFieldData().getFieldMap(fid).getFname());
		
		setTextAndPosition(mOrderItem.getAddr());
	}

	/**显示编辑pop*/
	public void showMenu(int fid) {
		// A call while the popup is already showing is ignored; fid and text stay unchanged.
		if (!popupWindow.isShowing()) {
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			// Focusable so the EditText can take keyboard input; update applies the change before
			// showing.
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			if(bg_image != null){
				bg_image.setVisibility(View.VISIBLE);
			}
			onSetFid(fid);
			onShowInputKeyboard();
		}
	}

	public void dismissMenu() {
		// dismiss also runs MoneyEditListener.onDismiss, which hides the keyboard and background
		// as well.
		popupWindow.dismiss();
		if(bg_image != null){
			bg_image.setVisibility(View.GONE);
		}
		onHideInputKeyboard();
	}

	public boolean isShowing() {
		if(popupWindow == null){
			return false;
		}
		return popupWindow.isShowing();
	}

	
	class MoneyEditListener implements View.OnClickListener, PopupWindow.OnDismissListener {

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.save_text){
				onClickEidt(content_edit.getText().toString());
			}
		}

		@Override
		public void onDismiss() {
			// Runs for outside-touch dismissal too, so background and keyboard are cleared however
			// the popup closes.
			onHideInputKeyboard();
			if(bg_image != null){
				bg_image.setVisibility(View.GONE);
			}
		}
	}
	
	private void onCreateLanveLinReply(String value) {
	}
}
