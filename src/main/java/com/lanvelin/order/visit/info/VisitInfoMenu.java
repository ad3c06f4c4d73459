/*
 * Shows a bottom-anchored popup with two actions over an optional backdrop view. The constructor
 * builds the view and the PopupWindow once, and showMenu stores a caller tag and reveals the
 * backdrop. One inner listener handles both clicks and dismissal. The first item reports the tag
 * with code 23 to the OnMenuItemClickListener and then closes the menu, and any dismissal,
 * including an outside touch, hides the backdrop again.
 */
package com.lanvelin.order.visit.info;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.service.R;

import org.talbenor.system.AndroidSystem;

public class VisitInfoMenu{

	private Activity mActivity;

	private PopupWindow popupWindow;

	private View mView;

	private MsgListener listener;

	private String tag;

	private OnMenuItemClickListener mInterface;
	
	/**
	 * Optional backdrop shown while the menu is open; it may be null, so each use checks it first.
	 */
	private View bg_image;

	public VisitInfoMenu(Activity mActivity, OnMenuItemClickListener mInterface, View bg_image) {
		this.mActivity = mActivity;
		this.bg_image = bg_image;
		this.mInterface = mInterface;
		initView();
	}

	private void initView() {
		mView = View.inflate(mActivity, R.layout.menu_visit_info, null);
		listener = new MsgListener();
		mView.findViewById(R.id.again_layout).setOnClickListener(listener);
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		initMenu();
	}

	private void initMenu() {
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A transparent background is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
		AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow, true);
	}

	public void showMenu(String tag) {
		// Calls while the menu is already showing are ignored, tag included, so the first caller's
		// tag stays in effect.
		if (!popupWindow.isShowing()) {
			popupWindow.setAnimationStyle(R.style.AnimationTranslatePreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			if (bg_image != null) {
				bg_image.setVisibility(View.VISIBLE);
			}
			this.tag = tag;
 		}
	}

	public void dismissMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public boolean isShowing() {
		if (popupWindow == null) {
			return false;
		} else {
			return popupWindow.isShowing();
		}
	}

	class MsgListener implements OnClickListener, OnDismissListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.again_layout:
				mInterface.onMenuItemClick(tag, 23);
				// The callback runs before dismissal, so the backdrop is still visible while the
				// listener handles the choice.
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
			if (bg_image != null) {
				bg_image.setVisibility(View.GONE);
			}
		}

	}

}
