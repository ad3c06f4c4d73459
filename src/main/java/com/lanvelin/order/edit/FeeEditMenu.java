/*
 * Shows a bottom popup that edits the amount of one fee on an order, limits the typed text to a
 * valid money value, and on save writes it back and sends the updated order. The constructor
 * inflates the view and builds the popup once, and showMenu then loads a FeeItem into it. A single
 * MoneyEditListener handles the save click, every text change and dismissal. Typed text goes
 * through onSetTextChanged, which rewrites the field or remembers the last accepted value in
 * numberStr. Saving goes through onClickEidt, which sets the fee, recomputes the order's due
 * money, queues a TCP send, notifies the OnEditListener and closes the popup.
 */
package com.lanvelin.order.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.lanvelin.order.FeeItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;

import java.text.DecimalFormat;
import java.text.Format;

import org.talbenor.data.TeamApplication;

public class FeeEditMenu {

	/**
	 * Upper bound for an entered amount; anything larger is rolled back to the previous accepted
	 * text.
	 */
	private final double maxValue = 99999999.99;
	private PopupWindow popupWindow = null;
	private EditText content_edit;
	private TextView title_text, save_text;
	/**
	 * Last text that passed validation, restored whenever new input is rejected.
	 */
	private String numberStr;
	/**
	 * Fee being edited, set by showMenu through onSetFid and written on save.
	 */
	private FeeItem item;
	/**
	 * Drops trailing zeros and shows at most two decimals, e.g. 12.50 shows as "12.5" and 3.0 as
	 * "3".
	 */
	private final Format mFormat = new DecimalFormat("#0.##");
	
	private TeamApplication mApp;
	private Activity mActivity;
	private OrderPackage mPackage;
	private OrderItem mOrderItem;
	private OnEditListener listener;
	
	private View mView;
	private View bg_image;
	
	public FeeEditMenu(Activity mActivity, OrderItem mOrderItem, OnEditListener listener, View bg_image){
		this.mActivity = mActivity;
		this.mOrderItem = mOrderItem;
		
		this.listener = listener;
		this.bg_image = bg_image;
		
		mApp = (TeamApplication)mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		
		initView();
	}
	
	private void initView(){
		mView = View.inflate(mActivity, R.layout.menu_edit_money, null);
		title_text = (TextView) mView.findViewById(R.id.title_text);
		content_edit = (EditText) mView.findViewById(R.id.content_edit);
		save_text = (TextView) mView.findViewById(R.id.save_text);
		MoneyEditListener listener = new MoneyEditListener();
		save_text.setOnClickListener(listener);
		content_edit.addTextChangedListener(listener);
		initMenu(listener);
	}
	
	private void initMenu(MoneyEditListener listener){
		
		popupWindow = new PopupWindow(mView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A non-null background is set so the outside-touch dismissal above takes effect.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * Moves the cursor to the end of the new text; setText also fires the text watcher again, so
	 * the replaced text is validated in turn.
	 */
	private void setTextAndPosition(String text){
		content_edit.setText(text);
		content_edit.setSelection(content_edit.getText().length());
	}
	
	/**
	 * Each correcting branch returns right after setTextAndPosition, because that call re-enters
	 * this method with the corrected text.
	 */
	private void onSetTextChanged(String content){
		if (!TextUtils.isEmpty(content.trim())) {

			if (content.equals(".")) {
				// A lone "." becomes "0.", so the amount always has a leading digit.
				setTextAndPosition("0.");
				return;
			} else if (content.startsWith("0") && !content.startsWith("0.") && content.length() > 1) {
				// Strips one leading zero per pass, e.g. "05" becomes "5"; "0.5" and "0" are left
				// alone.
				setTextAndPosition(content.substring(1, content.length()));
				return;
			}

			// keep at most two decimal places
			int NumberIndex = content.indexOf(".");
			// Cuts anything past two decimals, e.g. "1.234": the dot is at 1, 1+1+2 = 3 < 5, so
			// the text becomes "1.23".
			if (NumberIndex != -1 && (NumberIndex + 1 + 2) < content.length()) {
				setTextAndPosition(content.substring(0, NumberIndex + 1 + 2));
				return;
			}

			if (TextUtils.isEmpty(content)) {
				numberStr = content;
				return;
			}

			try {
				// Over-limit or unparsable text is replaced by numberStr, undoing the last
				// keystroke.
				if (Double.valueOf(content) > maxValue) {
					setTextAndPosition(numberStr);
					return;
				}
				numberStr = content;
			} catch (NumberFormatException e) {
				setTextAndPosition(numberStr);
			}
		}
	}

	
	/**
	 * Text that does not parse saves the fee as 0, but the listener still receives the raw string.
	 */
	private void onClickEidt(String number){
		try {
			double value = Double.valueOf(number);
			item.setValue(value);
		} catch (NumberFormatException e) {
			item.setValue(0);
		}
		
		onSetData();
		// The order is serialised only after onSetData, so the sent data carries the recomputed
		// due money.
		byte[] temp = mPackage.onUpdateLanveLinInfo(mOrderItem, 14);
		mApp.getTcpManager().onAddSendData(true, temp);
		
		if (listener != null) {
			listener.onEdit(item.getId(), number);
		}
		
		dismissMenu();
	}
	
	/**
	 * Due money is rebuilt from every fee on the order: type 4 fees subtract and all others add,
	 * e.g. 100 (type 1) and 20 (type 4) give 80.
	 */
	private void onSetData(){
		double value = 0;
		for (int i = 0; i < mOrderItem.getFeeListSize(); i++) {
			
			int fid = mOrderItem.getFeeListItem(i);
			FeeItem item = mOrderItem.getFeeMap(fid);
			
			if (item.getType() == 4) {
				value -= item.getValue();
			}else {
				value += item.getValue();
			}
		}
		
		mOrderItem.setDue_money(value);
	}
	
	private void onShowInputKeyboard(){
		InputMethodManager manager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles rather than forces the keyboard, so it opens only if it was hidden when the menu
		// appears.
		manager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void onHideInputKeyboard(){
		InputMethodManager manager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(content_edit.getWindowToken(), 0);
	}
	
	private void onSetFid(FeeItem item){
		this.item = item;
		title_text.setText(item.getName());
		setTextAndPosition(mFormat.format(item.getValue()));
	}
	
	public void showMenu(FeeItem item){
		// A second call while open is ignored, so the fee being edited cannot be swapped mid-edit.
		if (!popupWindow.isShowing()) {
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			// Focusable is needed for the EditText to take keyboard input inside the popup.
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			if (bg_image != null) {
				bg_image.setVisibility(View.VISIBLE);
			}
			onSetFid(item);
			onShowInputKeyboard();
		}
	}
	
	public void dismissMenu(){
		// dismiss also fires onDismiss, so the overlay and keyboard are hidden on both paths.
		popupWindow.dismiss();
		if (bg_image != null) {
			bg_image.setVisibility(View.GONE);
		}
		onHideInputKeyboard();
	}
	
	public boolean isShowing(){
		return popupWindow == null ? false : popupWindow.isShowing();
	}
	
	class MoneyEditListener implements OnClickListener, OnDismissListener, TextWatcher{

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.save_text) {
				onClickEidt(content_edit.getText().toString());
			}
		}

		@Override
		public void onDismiss() {
			onHideInputKeyboard();
			if (bg_image != null) {
				bg_image.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			onSetTextChanged(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
		
	}
}
