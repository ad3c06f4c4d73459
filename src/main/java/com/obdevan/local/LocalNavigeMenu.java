/*
 * A bottom popup with two navigation choices and a cancel entry reports the chosen one to an
 * OnMenuItemClickListener. The popup is built once in the constructor. showMenu displays it and
 * reveals the optional backdrop view, and every dismissal, whether by a choice, cancel or a touch
 * outside, hides the backdrop again through the dismiss listener.
 */
package com.obdevan.local;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.service.R;

import org.talbenor.system.AndroidSystem;

public class LocalNavigeMenu {
	
	private Activity mActivity;
	private OnMenuItemClickListener mInterface;
	
	private View mView;
	private PopupWindow popupWindow;
	private MsgListener listener;
	
	/**
	 * Tag from the latest showMenu call, passed back unchanged with each item click.
	 */
	private String tag;
	private View bg_image;
	
	public LocalNavigeMenu(Activity mActivity, OnMenuItemClickListener listener, View bg_image) {
		this.mActivity = mActivity;
		this.bg_image = bg_image;
		mInterface = listener;
		initView();
	}
	
	private void initView() {
		mView = View.inflate(mActivity, R.layout.menu_navige_select, null);
		listener = new MsgListener();
		mView.findViewById(R.id.gaode_layout).setOnClickListener(listener);
		mView.findViewById(R.id.baidu_layout).setOnClickListener(listener);
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		initMenu();
	}
	
	private void initMenu() {
		popupWindow = new PopupWindow(mView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Outside touches may dismiss the popup, and the transparent background keeps the
		// content's own look.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
		AndroidSystem.getInstance().fitPopupWindowOverStatusBar(
				popupWindow, true);
	}
	
	/**
	 * Does nothing while already showing, so the tag and backdrop are not reset during display;
	 * focusable is set before showing.
	 */
	public void showMenu(String tag) {
		if (popupWindow != null && !popupWindow.isShowing()) {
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
		return popupWindow == null ? false : popupWindow.isShowing();
	}
	
	class MsgListener implements View.OnClickListener, PopupWindow.OnDismissListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Ids 32 and 33 name the two entries for the listener, and the menu closes after each
			// callback.
			case R.id.gaode_layout:
				mInterface.onMenuItemClick(tag, 32);
				dismissMenu();
				break;
				
			case R.id.baidu_layout:
				mInterface.onMenuItemClick(tag, 33);
				dismissMenu();
				break;
				
			case R.id.cancel_text:
				dismissMenu();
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
