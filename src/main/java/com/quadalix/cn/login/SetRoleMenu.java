/*
 * Bottom-sliding popup menu with two choices and a cancel entry. One inner listener receives the
 * clicks, reports the chosen item to the OnMenuItemClickListener with the tag from the last
 * showMenu call, and then dismisses. The optional background view is made visible while the popup
 * is up and hidden again on every dismissal, whatever caused it.
 */
package com.quadalix.cn.login;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.service.R;

public class SetRoleMenu {

	private OnMenuItemClickListener mInterface;
	private PopupWindow popupWindow;
	private Activity mActivity;
	private View mView,bg_image;
	private MsgListener listener;
	private String tag;

	public SetRoleMenu(Activity activity,OnMenuItemClickListener listener,View bg_image) {
		this.mActivity = activity;
		this.bg_image = bg_image;
		this.mInterface = listener;
		initView();
	}

	private void initView() {
		mView = View.inflate(mActivity, R.layout.menu_role_select, null);
		listener = new MsgListener();
		mView.findViewById(R.id.create_text).setOnClickListener(listener);
		mView.findViewById(R.id.add_team_layout).setOnClickListener(listener);
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		initMenu();
	}

	private void initMenu() {
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// The transparent drawable gives the popup a background, which the outside-touch dismissal
		// set just above depends on.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
	}

	public void showMenu(String tag) {
		// A call made while the popup is already showing is ignored, so the stored tag and the
		// background view stay as they were.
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

	class MsgListener implements View.OnClickListener,PopupWindow.OnDismissListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.create_text:
				// Index 30 reports the create entry and 29 the join-team entry; SetTeamActivity
				// switches on these same values.
				mInterface.onMenuItemClick(tag, 30);
				dismissMenu();
				break;
			case R.id.add_team_layout:
				mInterface.onMenuItemClick(tag, 29);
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
