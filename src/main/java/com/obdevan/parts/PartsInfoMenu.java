/*
 * Shows a full-width popup at the bottom of the window with a delete row and a cancel row. The
 * constructor inflates the layout and builds the PopupWindow immediately. showMenu opens the
 * popup, stores a caller-supplied tag and reveals an optional background view. MsgListener handles
 * both row clicks and the dismissal that hides that background view again. Delete passes the
 * stored tag with position 3 to the OnMenuItemClickListener and then closes the popup.
 */
package com.obdevan.parts;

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

public class PartsInfoMenu {

	private Activity mActivity;
	private PopupWindow popupWindow;

	private View mView;
	private View bg_image;

	private MsgListener listener;
	private OnMenuItemClickListener mInterface;
	private String tag;

	public PartsInfoMenu(Activity mActivity, OnMenuItemClickListener mInterface,
			View bg_image) {
		super();
		this.mActivity = mActivity;
		this.bg_image = bg_image;
		this.mInterface = mInterface;
		initView();
	}

	private void initView() {
		mView = View.inflate(mActivity, R.layout.menu_parts_info_select, null);
		listener = new MsgListener();
		mView.findViewById(R.id.delete_layout).setOnClickListener(listener);
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		initMenu();
	}

	private void initMenu() {
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A background drawable, fully transparent here, is what lets outside touches dismiss the
		// popup on older Android versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);

		AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow,
				true);
	}

	public void showMenu(String tag) {

		// Calling this while the popup is already open does nothing, so the tag from the earlier
		// call stays in use.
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
			case R.id.cancel_text:

				dismissMenu();

				break;
			case R.id.delete_layout:

				mInterface.onMenuItemClick(tag, 3);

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
