/*
 * Shows a bottom popup menu with add-staff, add-department, department-settings and cancel
 * entries, and reports picks to the supplied listener. The tag given to showMenu is stored and
 * sent back with each pick, so the caller can tell which item opened the menu. An optional
 * background view is shown while the menu is open and hidden again by the dismiss callback.
 */
package com.quadalix.cn.depart;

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

public class DepartMenu {

	private Activity mActivity;
	private PopupWindow popupWindow;

	private View mView;
	private View set_dep_layout;
	private View bg_image;

	private OnMenuItemClickListener mInterface;

	/**
	 * One instance handles both item clicks and popup dismissal.
	 */
	private MsgListener listener;

	/**
	 * Set by showMenu and passed back unchanged to onMenuItemClick.
	 */
	private String tag;

	public DepartMenu(Activity mActivity, OnMenuItemClickListener listener, View bg_image){
		this.mActivity = mActivity;
		this.bg_image = bg_image;
		mInterface = listener;
		initView();
	}

	private void initView(){
		mView = View.inflate(mActivity, R.layout.menu_depart_select, null);
		listener = new MsgListener();

		set_dep_layout = mView.findViewById(R.id.set_dep_layout);

		View add_user_layout = mView.findViewById(R.id.add_user_layout);
		add_user_layout.setOnClickListener(listener);

		View add_dep_layout = mView.findViewById(R.id.add_dep_layout);
		add_dep_layout.setOnClickListener(listener);

		set_dep_layout.setOnClickListener(listener);

		View cancel_text = mView.findViewById(R.id.cancel_text);
		cancel_text.setOnClickListener(listener);

		initMenu();
	}

	private void initMenu(){
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// Outside touches close the popup only when it has a background drawable, so a transparent
		// one is set.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
	}

	public void showMenu(String tag){

		// A call while the menu is already showing is ignored, so the stored tag keeps its earlier
		// value.
		if(popupWindow != null && !popupWindow.isShowing()){
			popupWindow.setAnimationStyle(R.style.AnimationTranslatePreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			if(bg_image != null){
				bg_image.setVisibility(View.VISIBLE);
			}
			this.tag = tag;
		}
	}

	public void dismissMenu() {
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	
	public boolean isShowing(){
		if(popupWindow == null){
			return false;
		}else
			return popupWindow.isShowing();
	}

	/**
	 * Hides or shows the settings entry, whose pick reports code 28.
	 */
	public void onShowSetDep(boolean is_show){
		int visible = is_show ? View.VISIBLE : View.GONE;
		set_dep_layout.setVisibility(visible);
	}

	class MsgListener implements OnClickListener, OnDismissListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_user_layout:
				// Each pick reports its code with the stored tag and then closes the menu; cancel
				// only closes it.
				mInterface.onMenuItemClick(tag, 26);
				dismissMenu();
				break;
			case R.id.add_dep_layout:
				mInterface.onMenuItemClick(tag, 27);
				dismissMenu();
				break;
			case R.id.set_dep_layout:
				mInterface.onMenuItemClick(tag, 28);
				dismissMenu();
				break;
			case R.id.cancel_text:
				dismissMenu();
				break;
			}
		}

		@Override
		public void onDismiss() {
			if(bg_image != null){
				bg_image.setVisibility(View.GONE);
			}
		}

	}
}
