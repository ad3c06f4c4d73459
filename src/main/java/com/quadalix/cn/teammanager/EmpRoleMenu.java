/*
 * Shows a popup wheel of role names at the bottom of the screen, built from the app's role list.
 * When OK is pressed it reports the chosen position and a caller-supplied tag to an
 * OnManageListener. Wheel positions match role-list positions, so a caller can turn the index back
 * into a role id. The optional background view is shown with the popup and hidden on every
 * dismissal. The starting selection is applied only on the first show; later shows keep the last
 * pick.
 */
package com.quadalix.cn.teammanager;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.picker.PickerScrollView;
import com.quadalix.view.picker.Pickers;
import com.obdevan.role.RoleItem;

import java.util.ArrayList;
import java.util.List;

import org.talbenor.data.TeamApplication;

public class EmpRoleMenu {

	private PopupWindow popupWindow;
	private PickerScrollView blood_picker;

	private View view;
	private View bg_image;
	private Activity mActivity;

	private String tag;
	
	private TextView title_text;

	private OnManageListener listener;
	
	/**
	 * The picker position. It starts at the last role flagged as default, or 0 if there is none,
	 * and follows the wheel as it moves.
	 */
	private int index;
	/**
	 * Set on the first show so the starting selection is applied only once.
	 */
	private boolean isInit;
	
	/**
	 * Role names in role-list order, built at construction, so roles added afterwards are not
	 * listed.
	 */
	private final String[] bloods;
	
	private TeamApplication mApp;
	
	public EmpRoleMenu(Activity activity, View bg_image, OnManageListener listener) {
		this.mActivity = activity;
		this.bg_image = bg_image;
		this.listener = listener;
		mApp = (TeamApplication) activity.getApplication();
		bloods = new String[mApp.getRoleData().getRoleListSize()];
		for (int i = 0; i < mApp.getRoleData().getRoleListSize(); i++) {
			int rid = mApp.getRoleData().getRoleListItem(i);
			RoleItem role = mApp.getRoleData().getRoleMap(rid);
			// preselect the default role
			if(role.getIs_default() == 1){
				index = i;
			}
			bloods[i] = role.getRname();
		}
		initView();
	}

	private void initView() {

		view = View.inflate(mActivity, R.layout.menu_blood, null);
		blood_picker = (PickerScrollView) view.findViewById(R.id.blood_picker);
		title_text = (TextView)view.findViewById(R.id.title_text);
		title_text.setText("成员角色");
		initMenu();
		
		BloodListener listener = new BloodListener();
		view.findViewById(R.id.ok_text).setOnClickListener(listener);
		view.findViewById(R.id.cancel_text).setOnClickListener(listener);
		
		popupWindow.setOnDismissListener(listener);
		blood_picker.setOnSelectListener(listener);
		onInitDate();
	}
	
	private void initMenu(){

		popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A transparent background lets outside touches dismiss the popup on older platform
		// versions, which ignore setOutsideTouchable without one.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(view);
	}
	
	private void onInitDate() {

		List<Pickers> list = new ArrayList<Pickers>();
		for (int i = 0; i < bloods.length; i++) {
			// Each entry's show id is its array position, and onSelect reads it back as the index.
			list.add(new Pickers(bloods[i], i));
		}
		blood_picker.setData(list);
	}

	public void onSetInitDate(int index){
		this.index = index;
		blood_picker.setSelected(index);
	}
	
	/**
	 * The index argument is used only before the first show and is ignored after that.
	 */
	public void onShowMenu(String tag, int index) {
		if (!isInit) {
			isInit = true;
			onSetInitDate(index);
		}
		onShowMenu(tag);
	}
	
	public void onShowMenu(String tag) {
		if (!isInit) {
			isInit = true;
			onSetInitDate(index);
		}
		this.tag = tag;
		popupWindow.setFocusable(true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		if(bg_image != null){
			bg_image.setVisibility(View.VISIBLE);
		}
	}

	public void dismissMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	class BloodListener implements View.OnClickListener,
			PopupWindow.OnDismissListener,PickerScrollView.OnSelectListener{

		@Override
		public void onSelect(View v, Pickers pickers) {

			switch (v.getId()) {
			case R.id.blood_picker:
				// Only the position is stored here; the listener is told on OK.
				index = pickers.getShowId();
				break;
			}
		}

		@Override
		public void onDismiss() {
			if (bg_image != null) {
				bg_image.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.cancel_text:
				dismissMenu();
				break;
			case R.id.ok_text:
				// Dismisses before notifying, so the background view is already hidden when
				// onManage runs.
				dismissMenu();
				listener.onManage(tag, index);
				break;
			}
		}
	}
}
