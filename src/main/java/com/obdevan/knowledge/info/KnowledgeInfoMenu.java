/*
 * Bottom popup menu for the knowledge screen. The constructor inflates the layout, wires every
 * option to one MsgListener and builds the PopupWindow. onSetFolder chooses which options are
 * visible from the user's role and the current folder. showMenu opens the popup, shows the
 * bg_image overlay and records a tag. Each click hands that tag and a fixed action number to the
 * OnMenuItemClickListener and closes the menu; dismissing the popup hides the overlay again.
 */
package com.obdevan.knowledge.info;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.service.R;
import com.obdevan.knowledge.FClassItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.AndroidSystem;

public class KnowledgeInfoMenu {
	
	private Activity mActivity;
	
	private LinearLayout create_folder_layout;
	private LinearLayout set_class_layout;
	private LinearLayout delete_class_layout;
	private LinearLayout rename_folder_layout;
	private LinearLayout delete_folder_layout;
	
	private View mView;
	private View bg_image;
	private ImageView menu_image;
	
	private PopupWindow popupWindow;
	
	private MsgListener listener;
	
	/**
	 * Set by showMenu and passed back unchanged with every menu action.
	 */
	private String tag;
	
	private TeamApplication mApp;
	
	private OnMenuItemClickListener mInterface;
	
	public KnowledgeInfoMenu(Activity activity, OnMenuItemClickListener itemClick, 
			ImageView image, View view) {
		this.mActivity = activity;
		this.menu_image = image;
		this.bg_image = view;
		this.mInterface = itemClick;
		mApp = (TeamApplication) activity.getApplication();
		initView();
	}
	
	private void initView() {
		mView = View.inflate(mActivity, R.layout.menu_knowledge_select, null) ;
		
		listener = new MsgListener();
		
		create_folder_layout = (LinearLayout) mView.findViewById(R.id.create_folder_layout);
		set_class_layout = (LinearLayout) mView.findViewById(R.id.set_class_layout);
		delete_class_layout = (LinearLayout) mView.findViewById(R.id.delete_class_layout);
		rename_folder_layout = (LinearLayout) mView.findViewById(R.id.rename_folder_layout);
		delete_folder_layout = (LinearLayout) mView.findViewById(R.id.delete_folder_layout);
		
		mView.findViewById(R.id.up_file_text).setOnClickListener(listener);
		create_folder_layout.setOnClickListener(listener);
		set_class_layout.setOnClickListener(listener);
		delete_class_layout.setOnClickListener(listener);
		rename_folder_layout.setOnClickListener(listener);
		delete_folder_layout.setOnClickListener(listener);
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		
		initMenu();
	}
	
	private void initMenu(){
		
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A transparent background drawable lets the popup close on outside touches; older Android
		// versions need one for setOutsideTouchable to work.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setContentView(mView);
		// Every dismissal path, including outside touches, goes through MsgListener.onDismiss,
		// which hides the overlay.
		popupWindow.setOnDismissListener(listener);
		
        AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow, true);
        
	}
	
	public void showMenu(String tag) {
		// Only opens when the popup is not already showing. A call while it is open keeps the
		// previous tag.
		if (popupWindow != null && !popupWindow.isShowing()) {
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
	
	public void dismissMenu(){
		if (popupWindow != null)
			popupWindow.dismiss();
		
	}
	
	public boolean isShowing(){
		if(popupWindow == null){
			return false;
		}
		return popupWindow.isShowing();
	}
	
	/**
	 * For the user's own list, the class options are hidden and the folder options appear only in
	 * a subfolder; create_folder_layout keeps whatever visibility it had. Admins and keepers get
	 * create plus their role's set. Other users with upload_type 0 keep only upload and cancel.
	 * Otherwise the menu button itself is hidden.
	 */
	public void onSetFolder(boolean isMine, int folder_id, FClassItem mClassItem) {
		menu_image.setVisibility(View.VISIBLE);
		if (isMine) {
			set_class_layout.setVisibility(View.GONE);
			delete_class_layout.setVisibility(View.GONE);
			if (folder_id == 0) {
				rename_folder_layout.setVisibility(View.GONE);
				delete_folder_layout.setVisibility(View.GONE);
			} else {
				rename_folder_layout.setVisibility(View.VISIBLE);
				delete_folder_layout.setVisibility(View.VISIBLE);
			}
		} else {
			if (mApp.getTeamInfo().getIs_admin() == 1) {
				create_folder_layout.setVisibility(View.VISIBLE);
				isAdmin(folder_id);
			} else if (mClassItem.containsKeeperList(mApp.getUserInfo().getUser_id())) {
				create_folder_layout.setVisibility(View.VISIBLE);
				isKeeper(folder_id);
			} else {
				if (mClassItem.getUpload_type() == 0) {
					create_folder_layout.setVisibility(View.GONE);
					set_class_layout.setVisibility(View.GONE);
					delete_class_layout.setVisibility(View.GONE);
					rename_folder_layout.setVisibility(View.GONE);
					delete_folder_layout.setVisibility(View.GONE);
				} else {
					menu_image.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * At the class root (folder_id 0) an admin may edit or delete the class. Inside a folder, the
	 * admin may rename or delete that folder.
	 */
	protected void isAdmin(int folder_id) {
		if (folder_id == 0) {
			set_class_layout.setVisibility(View.VISIBLE);
			delete_class_layout.setVisibility(View.VISIBLE);
			rename_folder_layout.setVisibility(View.GONE);
			delete_folder_layout.setVisibility(View.GONE);
		} else {
			set_class_layout.setVisibility(View.GONE);
			delete_class_layout.setVisibility(View.GONE);
			rename_folder_layout.setVisibility(View.VISIBLE);
			delete_folder_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same as isAdmin, except that a keeper at the root may edit the class but never delete it.
	 */
	protected void isKeeper(int folder_id) {
		if (folder_id == 0) {
			set_class_layout.setVisibility(View.VISIBLE);
			delete_class_layout.setVisibility(View.GONE);
			rename_folder_layout.setVisibility(View.GONE);
			delete_folder_layout.setVisibility(View.GONE);
		} else {
			set_class_layout.setVisibility(View.GONE);
			delete_class_layout.setVisibility(View.GONE);
			rename_folder_layout.setVisibility(View.VISIBLE);
			delete_folder_layout.setVisibility(View.VISIBLE);
		}
	}
	
	class MsgListener implements OnClickListener,OnDismissListener{

		@Override
		public void onClick(View v) {
			
			// Maps each option to an action number for the callback: upload 4, create folder 5,
			// edit class 6, delete class 7, rename folder 8, delete folder 9. Cancel only closes
			// the menu.
			switch (v.getId()) {
			case R.id.up_file_text:		mInterface.onMenuItemClick(tag, 4);		
				dismissMenu();
				break;
			case R.id.create_folder_layout:	mInterface.onMenuItemClick(tag, 5);		
				dismissMenu();
				break;
			case R.id.set_class_layout:	mInterface.onMenuItemClick(tag, 6);		
				dismissMenu();
				break;
			case R.id.delete_class_layout: mInterface.onMenuItemClick(tag, 7);		
				dismissMenu();
				break;
			case R.id.rename_folder_layout: mInterface.onMenuItemClick(tag, 8);		
				dismissMenu();
				break;
			case R.id.delete_folder_layout: mInterface.onMenuItemClick(tag, 9);			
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
