/*
 * Shows a bottom popup of four pay-type rows plus a cancel row, and reports the chosen row to an
 * OnMenuItemClickListener as index 41 to 44 together with the tag given to showMenu. An optional
 * backdrop view is shown while the popup is open and hidden by the dismiss listener, so it
 * disappears however the popup closes, whether by a row, by cancel or by a tap outside.
 */
package com.lanvelin.order.receivables;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.service.R;

import org.talbenor.system.AndroidSystem;

public class ReceivablesPayMenu {
	
	private Activity mActivity;
	private OnMenuItemClickListener mInterface;
	private MsgListener listener;

	private View mView;
	private PopupWindow popupWindow;
	
	private View wepay_layout;
	private View alipay_layout;
	private View bg_image;
	private String tag;

	public ReceivablesPayMenu(Activity activity, OnMenuItemClickListener listener, View bg_image) {
		this.mActivity = activity;
		this.bg_image = bg_image;
		this.mInterface = listener;
		
		initView();
	}

	private void initView() {
		mView = View.inflate(mActivity, R.layout.menu_receivables_pay_select, null);
		listener = new MsgListener();
		wepay_layout = mView.findViewById(R.id.wepay_layout);
		alipay_layout = mView.findViewById(R.id.alipay_layout);
		
		wepay_layout.setOnClickListener(listener);
		alipay_layout.setOnClickListener(listener);
		mView.findViewById(R.id.bank_layout).setOnClickListener(listener);
		mView.findViewById(R.id.payment_layout).setOnClickListener(listener);
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		
		initMenu();
	}

	private void initMenu() {
		// The transparent background together with outside-touchable lets a tap outside the popup
		// dismiss it.
		popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setContentView(mView);
		
		popupWindow.setOnDismissListener(listener);
		AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow, true);
	}

	public void showMenu(String tag) {
		// Calls made while the popup is already showing are ignored, so the stored tag stays the
		// one from the first call.
		if (null != popupWindow && !popupWindow.isShowing()) {
			popupWindow.setAnimationStyle(R.style.AnimationTranslatePreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			
			if (null != bg_image) {
				bg_image.setVisibility(View.VISIBLE);
			}

			// Kept for the click handler, which hands it back in onMenuItemClick.
			this.tag = tag;
		}
	}

	public void  dismissMenu() {
		if (null != popupWindow) {
			popupWindow.dismiss();
		}
	}

	public boolean isShowing(){
		if (null == popupWindow) {
			return false;
		}
		return popupWindow.isShowing();
	}
	
	class MsgListener implements View.OnClickListener, PopupWindow.OnDismissListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wepay_layout:
				// The listener is told before the popup is dismissed, so the choice is applied
				// while the backdrop is still visible.
				mInterface.onMenuItemClick(tag, 41);
				dismissMenu();
				break;
			case R.id.alipay_layout:
				mInterface.onMenuItemClick(tag, 42);
				dismissMenu();
				break;
			case R.id.bank_layout:
				mInterface.onMenuItemClick(tag, 43);
				dismissMenu();
				break;
			case R.id.payment_layout:
				mInterface.onMenuItemClick(tag, 44);
				dismissMenu();
				break;
			case R.id.cancel_text:
				dismissMenu();
				break;

			default:
				break;
			}
		}

		@Override
		public void onDismiss() {
			if (null != bg_image) {
				bg_image.setVisibility(View.GONE);
			}
		}
		
	}

}
