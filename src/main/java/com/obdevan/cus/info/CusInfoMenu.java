/*
 * Shows a bottom popup menu with create-ctt, edit and cancel entries from menu_cus_info_select.
 * showMenu stores a tag string and opens the popup; the create and edit entries pass that tag to
 * OnMenuItemClickListener with code 38 or 19, and every entry closes the menu. An optional
 * background view is shown while the menu is open and hidden whenever it is dismissed.
 */
package com.obdevan.cus.info;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.service.R;

import org.talbenor.system.AndroidSystem;

public class CusInfoMenu {

	private Activity mActivity;
	private OnMenuItemClickListener mInterface;
	private MsgListener listener;
	private PopupWindow popupWindow;
	private View mView,bg_image;
	/**
	 * Set by showMenu and passed back with each click; a call made while the menu is already open
	 * leaves it unchanged.
	 */
	private String tag;
	
	public CusInfoMenu(Activity activity, OnMenuItemClickListener listener, View bg_image){
		this.mActivity = activity;
		this.bg_image = bg_image;
		this.mInterface = listener;
		initView();
	}
	
	private void initView() {
		mView = View.inflate(mActivity, R.layout.menu_cus_info_select, null);
		listener = new MsgListener();
		mView.findViewById(R.id.create_ctt_text).setOnClickListener(listener);
		mView.findViewById(R.id.edit_text).setOnClickListener(listener);
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		initMenu();
	}

	private void initMenu() {
		popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A transparent background is set so that, with setOutsideTouchable, a touch outside the
		// popup can dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);

		AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow,true);
	}
	
	
	/**
	 * Focusable and update are set before showing so the popup takes touch and key input at the
	 * bottom of the screen; the call does nothing if the menu is already open.
	 */
	public void showMenu(String data){
		if(!popupWindow.isShowing()){
			popupWindow.setAnimationStyle(R.style.AnimationTranslatePreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			if(bg_image != null)
				bg_image.setVisibility(View.VISIBLE);
			tag = data;
		}
	}
	
	public void dismissMenu(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	
	public boolean isShowing(){
		if(popupWindow == null)
			return false;
		return popupWindow.isShowing();
	}
	
	/**
	 * One object handles both clicks and dismissal. dismissMenu fires onDismiss, so the background
	 * view is hidden for every close path, including outside touches.
	 */
	class MsgListener implements View.OnClickListener, PopupWindow.OnDismissListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.create_ctt_text:
				mInterface.onMenuItemClick(tag,38);
			    dismissMenu();
				break;
			case R.id.edit_text:
				mInterface.onMenuItemClick(tag,19);
				dismissMenu();
				break;
			case R.id.cancel_text:
				dismissMenu();
				break;
			}
		}

		@Override
		public void onDismiss() {
			if(bg_image != null)
				bg_image.setVisibility(View.GONE);
		}
		
	}
	
}
