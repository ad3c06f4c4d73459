/*
 * Shows a bottom popup with edit, delete and cancel entries and reports the chosen entry to an
 * OnMenuItemClickListener. initView inflates the layout and attaches one MsgListener, and initMenu
 * builds the PopupWindow once. showMenu stores a tag that is passed back with each choice and
 * shows the optional background view. The dismiss listener hides that view again.
 */
package com.obdevan.parts.info;

import android.app.Activity;
import android.graphics.Color;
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

public class PartsInfoMenu {
	
	private Activity mActivity;
	private MsgListener listener;
	private View mView, bg_image;
	private PopupWindow popupWindow;
	private OnMenuItemClickListener mInterface;
	private String tag;
	
	public PartsInfoMenu (Activity mActivity, OnMenuItemClickListener mInterface, View bg_image) {
		this.mActivity = mActivity;
		this.bg_image = bg_image;
		this.mInterface = mInterface;
		initView();		
	}
	
	private void initView () {
		mView = View.inflate(mActivity, R.layout.menu_parts_s_info_select, null);
		listener = new MsgListener();
		mView.findViewById(R.id.edit_layout).setOnClickListener(listener);
		mView.findViewById(R.id.delete_layout).setOnClickListener(listener);
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		initMenu();
	}
	
	private void initMenu() {
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside touchable so that a touch outside the
		// popup dismisses it; older PopupWindow versions ignore outside touches when no background
		// is set.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
		AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow, true);
	}
	
	public void showMenu (String tag) {
		// Does nothing while the popup is already showing, so repeated taps neither show it twice
		// nor overwrite the tag.
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.setAnimationStyle(R.style.AnimationTranslatePreview);
			// Focusable is set at show time, and update applies it so the popup can take key input
			// such as back.
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			// bg_image may be null. When present, it is shown here and hidden only in onDismiss.
			if (bg_image != null) {
				bg_image.setVisibility(View.VISIBLE);
			}	
			this.tag = tag;
		}
	}
	
	public void dismissMenu () {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	public boolean isShowing () {
		if (popupWindow == null) {
			return false;
		}else {
			return popupWindow.isShowing();
		}
	}
	
	class MsgListener implements OnClickListener, OnDismissListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.edit_layout:
				// Edit and delete report the choice and then dismiss; cancel only dismisses, so
				// the listener hears nothing for it.
				mInterface.onMenuItemClick(tag, R.id.edit_layout);
				dismissMenu();
				break;
				
			case R.id.delete_layout:
				mInterface.onMenuItemClick(tag, R.id.delete_layout);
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
			// Runs on every dismissal, whether from a menu entry, cancel or an outside touch, so
			// the background view is always hidden again.
			if (bg_image != null) {
				bg_image.setVisibility(View.GONE);
			}
		}		
	}
}
