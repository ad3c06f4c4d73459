/*
 * Bottom popup menu offering album, photo and cancel choices, placed against the host view passed
 * in. showMenu stores a caller tag and dims the activity window to half opacity. A tap on album or
 * photo reports that tag with code 0 or 1 to the OnMenuItemClickListener and closes the popup. The
 * dismiss callback restores full opacity however the popup closes. The popup is built once in the
 * constructor and reused for each show.
 */
package com.quadalix.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.service.R;

import org.talbenor.system.AndroidSystem;

public class Bitmap_Menu {
	
	private View mainView;
	private View view;
	
	private Bitmap_MenuListener listener;
	private OnMenuItemClickListener mInterface;
	private Activity mActivity;
	private PopupWindow popupWindow;
	
	private String tag;
	
	public Bitmap_Menu(Activity mActivity, View mainView, OnMenuItemClickListener mInterface) {
		this.mActivity = mActivity;
		this.mainView = mainView;
		this.mInterface = mInterface;
		initView();
	}
	
	private void initView(){
		
		view = View.inflate(mActivity, R.layout.bitmap_select_menu, null);
		
		listener = new Bitmap_MenuListener();
		
		view.findViewById(R.id.album_text).setOnClickListener(listener);
		view.findViewById(R.id.photo_text).setOnClickListener(listener);
		view.findViewById(R.id.cancel_text).setOnClickListener(listener);
		
		initMenu();
	}
	
	private void initMenu(){
		
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set alongside outside touch so that a tap outside closes the
		// popup; that close still runs onDismiss and undoes the dimming.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(view);
		popupWindow.setOnDismissListener(listener);
		
		AndroidSystem system = AndroidSystem.getInstance();
		system.fitPopupWindowOverStatusBar(popupWindow, true);
	}
	
	
	public void showMenu(String tag){
		
		// Returns without effect while already showing, so the tag is not overwritten and the
		// window is not dimmed twice. A null host view leaves nothing to place the popup against.
		if (popupWindow == null || popupWindow.isShowing() || mainView == null) {
			return;
		}

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
		setAlpha(0.5f);
		
		// The click handler reads this field, so each choice is tied to the tag from the most
		// recent successful showMenu call.
		this.tag = tag;
	}
	
	public void dismissMenu(){
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	public boolean isShowing() {
		
		if (popupWindow == null) {
			return false;
		}
		
		return popupWindow.isShowing();
	}
	
	class Bitmap_MenuListener implements OnClickListener, OnDismissListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.photo_text) {
				// Photo maps to 1 and album to 0. The callback runs before dismissMenu, so the
				// window is still dimmed while the caller handles the choice.
				mInterface.onMenuItemClick(tag,1);
				dismissMenu();
			} else if (id == R.id.album_text) {
				mInterface.onMenuItemClick(tag,0);
				dismissMenu();
			} else if (id == R.id.cancel_text) {
				dismissMenu();
			}
		}

		@Override
		public void onDismiss() {
			setAlpha(1.0f);
		}
		
	}
	
	/**
	 * 设置屏幕背景透明度
	 * 
	 * @param bgAlpha
	 */
	private void setAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window rather than a single view; 0.5 while
		// shown and 1.0 after dismissal.
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mActivity.getWindow().setAttributes(lp);
	}

}
