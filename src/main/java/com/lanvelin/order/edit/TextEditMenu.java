/*
 * Shows a bottom popup for editing the text of one order field, then sends the new value to the
 * server and reports it to the caller. The constructor inflates the layout and builds the
 * PopupWindow once. showMenu(fid) opens it, fills the title from the template field name and the
 * content from the order's current value, and toggles the keyboard. Pressing save writes the text
 * into the field, queues an update packet on the TCP manager, calls OnEditListener.onEdit and
 * closes the popup. A single MoneyEditListener handles both the save click and every dismissal, so
 * the keyboard and the backdrop view are hidden however the popup closes.
 */
package com.lanvelin.order.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.AndroidSystem;

public class TextEditMenu {

	private PopupWindow popupWindow;

	private View mView;
	private View bg_image;

	private EditText content_edit;
	private TextView title_text;
	private TextView save_text;

	private Activity mActivity;
	private OnEditListener listener;

	private TeamApplication mApp;

	private OrderPackage mPackage;

	private OrderItem mOrderItem;

	/**
	 * Set by onSetFid each time showMenu opens the popup; onClickEidt reads it, so saving always
	 * targets the field most recently shown.
	 */
	private int fid;

	public TextEditMenu(Activity context, OrderItem orderItem,OnEditListener listener, View bg_image) {
		this.mActivity = context;
		this.mOrderItem = orderItem;
		this.listener = listener;
		this.bg_image = bg_image;

		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);

		initView();
	}

	private void initView() {
		mView = View.inflate(mActivity,R.layout.menu_edit_text, null);
		title_text = (TextView) mView.findViewById(R.id.title_text);
		content_edit = (EditText) mView.findViewById(R.id.content_edit);
		save_text = (TextView) mView.findViewById(R.id.save_text);

		MoneyEditListener mListener = new MoneyEditListener();
		save_text.setOnClickListener(mListener);
		initMenu(mListener);
	}

	private void initMenu(MoneyEditListener mListener) {
		// The transparent background drawable together with outside-touchable lets a tap outside
		// the popup close it, which runs MoneyEditListener.onDismiss.
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(mListener);

		// Lets the popup take keyboard input and resizes the window so the edit box stays above
		// the keyboard.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Puts the cursor after the last character, e.g. for "abc" the selection becomes 3; the length
	 * is read back from the EditText so it matches what the widget holds.
	 */
	private void setTextAndPosition(String content) {
		content_edit.setText(content);
		CharSequence text =content_edit.getText();
		int index = text.length();
		content_edit.setSelection(index);
	}

	/**
	 * Order matters: the field is updated before the packet is built, so the type-5 update carries
	 * the new text; the listener gets the value as stored in the field, then the popup closes.
	 */
	private void onClickEidt(String msg){
		OrderFieldItem mFieldItem = mOrderItem.getFieldMap(fid);
		mFieldItem.setFvalue(msg);
		byte[] bytes = mPackage.onUpdateLanveLinInfo(mOrderItem,5);
		mApp.getTcpManager().onAddSendData(true,bytes);
		onCreateLanveLinReply(msg);
		if(listener!=null){
			listener.onEdit(fid,mFieldItem.getFvalue());
		}
		dismissMenu();
	}

	private void onCreateLanveLinReply(String msg){

	}

	/**
	 * This toggles rather than forces the keyboard, and is called only right after the popup opens
	 * and takes focus.
	 */
	private void onShowInputKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void onHideInputKeyboard() {
		AndroidSystem.getInstance().onHideInputKeyboard(mActivity,content_edit);
	}

	/**
	 * onDismiss fires for every close, including outside taps and dismissMenu, so keyboard and
	 * backdrop cleanup lives here.
	 */
	class MoneyEditListener implements OnClickListener,OnDismissListener{

		public void onClick(View v) {
			// save_text is the only view given this listener, so no other ids reach this switch.
			switch (v.getId()) {
			case R.id.save_text:
				onClickEidt(content_edit.getText().toString());
				break;
			}
		}

		public void onDismiss() {
			onHideInputKeyboard();
			if(bg_image!=null){
				bg_image.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * The title comes from the template (looked up by the order's tid), while the editable value
	 * comes from the order's own field map.
	 */
	private void onSetFid(int fid){
		this.fid = fid;
		TempItem mTempItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		String fname = mTempItem.getFieldData().getFieldMap(fid).getFname();
		title_text.setText(fname);

		OrderFieldItem mFieldItem = mOrderItem.getFieldMap(fid);
		setTextAndPosition(mFieldItem.getFvalue());
	}

	public void showMenu(int fid) {
		// Ignores repeat calls while showing, so an open edit is never overwritten by another fid.
		if (!popupWindow.isShowing()) {
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			// Focusable is required for the EditText to receive typing; update applies the
			// settings before the popup is shown.
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

			if (bg_image != null) {
				bg_image.setVisibility(View.VISIBLE);
			}
			// Filled after showAtLocation so the content and cursor are set in the visible popup.
			onSetFid(fid);
			onShowInputKeyboard();
		}
	}

	public void dismissMenu() {
		// dismiss also triggers MoneyEditListener.onDismiss, which repeats the two steps below.
		popupWindow.dismiss();
		if (bg_image != null) {
			bg_image.setVisibility(View.GONE);
		}
		onHideInputKeyboard();
	}

	public boolean isShowing(){
		if (popupWindow == null) {
			return false;
		}
		return popupWindow.isShowing();
	}

}
