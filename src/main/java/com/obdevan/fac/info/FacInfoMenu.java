/*
 * Shows a bottom popup menu with edit, delete and cancel entries, and reports each choice to an
 * OnMenuItemClickListener along with the tag given to showMenu. An optional background view is
 * made visible while the popup shows and is hidden when the popup is dismissed.
 */
package com.obdevan.fac.info;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.service.R;

import org.talbenor.system.AndroidSystem;

public class FacInfoMenu {
	
	private PopupWindow popupWindow;
	private LinearLayout delete_layout;
	private OnMenuItemClickListener mInterface;
	private Activity mActivity;
	private View mView,bg_image;
	private MsgListener listener;
	
	private String tag;
	
	public FacInfoMenu(Activity activity, OnMenuItemClickListener iterface, View bg_image) {
		this.mActivity = activity;
		this.bg_image = bg_image;
		this.mInterface = iterface;
		initView();
	}
	
	private void initView(){
		mView = View.inflate(mActivity, R.layout.menu_fac_info_select, null);
		listener = new MsgListener();
		
		delete_layout = (LinearLayout) mView.findViewById(R.id.delete_layout);
		
		mView.findViewById(R.id.eidt_text).setOnClickListener(listener);
		delete_layout.setOnClickListener(listener);
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		
		initMenu();
	}
	
	private void initMenu(){
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the popup on older
		// platform versions; the drawable is fully transparent.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setContentView(mView);	
		popupWindow.setOnDismissListener(listener);
		
		AndroidSystem system = AndroidSystem.getInstance();
		system.fitPopupWindowOverStatusBar(popupWindow, true);
	}
	
	public void showMenu(String tag){
		// A second call while the popup is showing is ignored, including its tag, so the earlier
		// tag is kept.
		if(!popupWindow.isShowing()){
			popupWindow.setAnimationStyle(R.style.AnimationTranslatePreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView,Gravity.BOTTOM, 0, 0);
			
			if(bg_image != null){
				bg_image.setVisibility(View.VISIBLE);
			}
			this.tag = tag;
		}
	}
	
	public void dismissMenu(){
		if(popupWindow != null)
			popupWindow.dismiss();
	}
	
	public boolean isShowing(){
		if(popupWindow == null)
			return false;
		else
			return popupWindow.isShowing();
	}
	
	class MsgListener implements OnClickListener,OnDismissListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				dismissMenu();
				break;
			case R.id.eidt_text:
				// Edit reports code 14 and delete reports code 3, each with the stored tag, before
				// the menu closes.
				mInterface.onMenuItemClick(tag, 14);
				dismissMenu();
				break;
			case R.id.delete_layout:
				mInterface.onMenuItemClick(tag, 3);
				dismissMenu();
				break;
			}
		}
		/**
		 * Every dismissal, whether by a menu entry or by an outside touch, hides the background
		 * view here.
		 */
		@Override
		public void onDismiss() {
			if(bg_image != null){
				bg_image.setVisibility(View.GONE);
			}
		}
	}
}
