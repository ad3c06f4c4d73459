/*
 * Builds a bottom popup menu from a layout and forwards each row tap to the
 * OnMenuItemClickListener as the tag from the latest showMenu plus a fixed integer code. Callers
 * switch rows on or off with the onSet…Visibility methods. Each of those stores a flag and
 * recomputes whether menu_image is shown, so the trigger image disappears when no flagged row is
 * visible. One MsgListener handles both row clicks and dismissal. Every dismissal, whether by a
 * row, the cancel text or an outside touch, hides the bg_image overlay that showMenu revealed.
 */
package com.lanvelin.order.info;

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
import android.widget.TextView;

import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.service.R;

import org.talbenor.system.AndroidSystem;

public class OrderInfoMenu {
	
	private Activity mActivity;
	
	private PopupWindow popupWindow;
	private View mView;
	
	private OnMenuItemClickListener mInterface;
	/**
	 * A single instance serves as click listener for every row and as the popup's dismiss
	 * listener.
	 */
	private MsgListener listener;
	
	private LinearLayout info_layout;
	private LinearLayout executor_layout;
	private LinearLayout blank_layout;
	private LinearLayout delete_layout;
	private LinearLayout remind_layout;
	private LinearLayout copy_layout;
	private LinearLayout service_report_layout;
	private LinearLayout stime_layout;
	private LinearLayout reopen_layout;

	private TextView stime_text;
	private TextView remind_text;
	
	private View bg_image;
	private ImageView menu_image;
	
	/**
	 * Set only by showMenu and sent with every item click; it stays null if a row is somehow
	 * clicked before the first showMenu.
	 */
	private String tag;
	
	/**
	 * These nine flags mirror the visibility of the nine toggleable rows. They all start false,
	 * and onSetMenuVisibility reads them together.
	 */
	private boolean isInfo;
	private boolean isTime;
	private boolean isExecutor;
	private boolean isBlank;
	private boolean isDelete;
	private boolean isService;
	private boolean isRemind;
	private boolean isCopy;
	private boolean isReopen;
	

	/**
	 * bg_image may be null, since every use is null-checked, but menu_image is used unchecked by
	 * every onSet…Visibility call.
	 */
	public OrderInfoMenu(Activity activity, OnMenuItemClickListener inter, View bg_image, ImageView menu_image) {
		
		this.mActivity = activity;
		this.bg_image = bg_image;
		this.menu_image = menu_image;
		this.mInterface = inter;
		
		initView();
	}
	
	private void initView(){
		
		// Inflated with no parent. The popup built in initMenu supplies the window that hosts it.
		mView = View.inflate(mActivity, R.layout.menu_order_select, null);
		listener = new MsgListener();
		
		info_layout = (LinearLayout)mView.findViewById(R.id.info_layout);
		stime_layout = (LinearLayout)mView.findViewById(R.id.stime_layout);
		stime_text = (TextView)mView.findViewById(R.id.stime_text);
		executor_layout = (LinearLayout)mView.findViewById(R.id.executor_layout);
		blank_layout = (LinearLayout)mView.findViewById(R.id.blank_layout);
        service_report_layout = (LinearLayout)mView.findViewById(R.id.service_report_layout);
		remind_layout = (LinearLayout)mView.findViewById(R.id.remind_layout);
		remind_text = (TextView)mView.findViewById(R.id.remind_text);
		reopen_layout = (LinearLayout)mView.findViewById(R.id.reopen_layout);
		copy_layout = (LinearLayout)mView.findViewById(R.id.copy_layout);
		delete_layout = (LinearLayout)mView.findViewById(R.id.delete_layout);
		
		info_layout.setOnClickListener(listener);
		stime_layout.setOnClickListener(listener);
		executor_layout.setOnClickListener(listener);
		blank_layout.setOnClickListener(listener);
        service_report_layout.setOnClickListener(listener);
		remind_layout.setOnClickListener(listener);
		copy_layout.setOnClickListener(listener);
		reopen_layout.setOnClickListener(listener);
		delete_layout.setOnClickListener(listener);
		// The print row and the cancel text are wired without stored fields. Their visibility is
		// never toggled, and they do not count toward menu_image.
		mView.findViewById(R.id.print_layout).setOnClickListener(listener);
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		
		initMenu();
	}
	
	private void initMenu() {
		
		// Full screen width, height sized to the menu content.
		popupWindow = new PopupWindow(mView, 
		        LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT
		);
		popupWindow.setOutsideTouchable(true);
		// A background drawable, here fully transparent (color 0), is set together with
		// outside-touchable so that touches outside the content dismiss the popup.
		popupWindow.setBackgroundDrawable(
				new ColorDrawable(0)
		);
	    popupWindow.setContentView(mView);
	    // Routes every dismissal path to MsgListener.onDismiss, which hides the overlay.
	    popupWindow.setOnDismissListener(listener);
	    AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow, true);
	}
	
	public void showMenu(String tag){

		// A call while the popup is already open does nothing, so the stored tag is not
		// overwritten mid-session.
		if(popupWindow != null && !popupWindow.isShowing()){
			
	        popupWindow.setAnimationStyle(R.style.AnimationTranslatePreview);
	        popupWindow.setFocusable(true);
	        popupWindow.update();
	        // Anchored to the bottom of the window with zero offsets. Because the width is
	        // MATCH_PARENT, it spans the screen edge to edge.
	        popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
	        if(bg_image != null){
	        	bg_image.setVisibility(View.VISIBLE);
	        }
	        
	        this.tag = tag;
		}
	}
	
	public void dismissMenu(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	
	public boolean isShowing(){
		if(popupWindow == null){
			return false;
		}else{
			return popupWindow.isShowing();
		}
	}
	
	public void onSetInfoVisibility(boolean is){
		isInfo = is;
		info_layout.setVisibility(is ? View.VISIBLE : View.GONE);
		onSetMenuVisibility();
	}

	public void onSetTimeVisibility(boolean is, String stitle){

		isTime = is;
		stime_layout.setVisibility(is ? View.VISIBLE : View.GONE);
		// The label is refreshed even when the row is being hidden. It is a fixed prefix followed
		// by stitle, with no separator.
		stime_text.setText("修改"+stitle);
		onSetMenuVisibility();
	}
	
	public void onSetExecutorVisibility(boolean is){
		isExecutor = is;
		executor_layout.setVisibility(is ? View.VISIBLE : View.GONE);
		onSetMenuVisibility();
	}
	
	public void onSetCancelVisibility(boolean is){
		isBlank = is;
		blank_layout.setVisibility(is ? View.VISIBLE : View.GONE);
		onSetMenuVisibility();
	}
	
	public void onSetServiceVisibility(boolean is){
		isService = is;
		service_report_layout.setVisibility(is ? View.VISIBLE : View.GONE);
		onSetMenuVisibility();
	}
	
	public void onSetDeleteVisibility(boolean is){
		isDelete = is;
		delete_layout.setVisibility(is ? View.VISIBLE : View.GONE);
		onSetMenuVisibility();
	}
	
	public void onSetRemindVisibility(boolean is, String remind){
		isRemind = is;
		remind_layout.setVisibility(is ? View.VISIBLE : View.GONE);
		// The row text is replaced with remind on every call, whether the row is shown or hidden.
		remind_text.setText(remind);
		onSetMenuVisibility();
	}

	public void onSetReopenVisibility(boolean is){
		isReopen = is;
		reopen_layout.setVisibility(is ? View.VISIBLE : View.GONE);
		onSetMenuVisibility();
	}
	
	public void onSetCopyVisibility(boolean is){
		isCopy = is;
		copy_layout.setVisibility(is ? View.VISIBLE : View.GONE);
		onSetMenuVisibility();
	}
	
	/**
	 * menu_image is GONE only when all nine flags are false. With one true flag, for example just
	 * isCopy, it becomes VISIBLE.
	 */
	private void onSetMenuVisibility(){
		
		if(!isInfo && !isBlank && !isDelete && !isService && !isTime && !isExecutor && !isRemind && !isReopen && !isCopy){
			menu_image.setVisibility(View.GONE);
		}else{
			menu_image.setVisibility(View.VISIBLE);
		}
	}
	
	class MsgListener implements OnClickListener, OnDismissListener{

		@Override
		public void onClick(View v) {
			// Each action row reports the current tag and its own fixed code, then closes the
			// menu. The cancel text only closes it, and any other id is ignored.
			switch (v.getId()) {
			case R.id.stime_layout:
				mInterface.onMenuItemClick(tag, 24);
				dismissMenu();
				break;
			case R.id.executor_layout:
				mInterface.onMenuItemClick(tag, 25);
				dismissMenu();
				break;
			case R.id.blank_layout:
				mInterface.onMenuItemClick(tag, 2);
				dismissMenu();
				break;
			case R.id.service_report_layout:
				// Here the menu is dismissed before the callback, unlike the other rows, so the
				// overlay is already hidden when the listener runs.
				dismissMenu();
				mInterface.onMenuItemClick(tag, 31);
				break;
			case R.id.remind_layout:
				mInterface.onMenuItemClick(tag, 36);
				dismissMenu();
				break;
			case R.id.reopen_layout:
				mInterface.onMenuItemClick(tag, 39);
				dismissMenu();
				break;
			case R.id.copy_layout:
				mInterface.onMenuItemClick(tag, 40);
				dismissMenu();
				break;
			case R.id.delete_layout:
				mInterface.onMenuItemClick(tag, 3);
				dismissMenu();
				break;
			case R.id.info_layout:
				mInterface.onMenuItemClick(tag, 35);
				dismissMenu();
				break;
			case R.id.print_layout:
				mInterface.onMenuItemClick(tag, 34);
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
			
			if(bg_image != null){
				bg_image.setVisibility(View.GONE);
			}
		}
		
	}
}
