/*
 * Bottom popup menu of parts actions. The constructor inflates the menu layout, wires one
 * MsgListener to the create, input, out, receive, returns, allot and cancel entries, and wraps the
 * layout in a full-width PopupWindow. showMenu displays the popup at the bottom, reveals an
 * optional background view and remembers a caller-supplied tag. Each entry click reports that tag
 * and the entry's view id to the OnMenuItemClickListener, then dismisses the popup. Dismissal by
 * any route hides the background view again.
 */
package com.obdevan.parts;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.service.R;

import org.talbenor.system.AndroidSystem;

public class PartsManageMenu {

    private Activity mActivity;

    /**
     * Root of the inflated menu layout, also passed to showAtLocation to reach the window.
     */
    private View mView;
    /**
     * Optional dimming view owned by the caller; it may be null, so every use checks it.
     */
    private View bg_image;

    private PopupWindow popupWindow;

    private OnMenuItemClickListener mInterface;

    private MsgListener listener;

    private View create_layout;
    private View allot_layout;

    /**
     * Set by showMenu and echoed back with each click, so one listener can tell several menus
     * apart.
     */
    private String tag;

    public PartsManageMenu(Activity mActivity, OnMenuItemClickListener listener, View bg_image){
        this.mActivity = mActivity;
        this.bg_image = bg_image;
        this.mInterface = listener;
        initView();
    }

    private void initView(){
        mView = View.inflate(mActivity, R.layout.menu_parts_manage_select,null);
        listener = new MsgListener();
        create_layout = mView.findViewById(R.id.create_layout);
        allot_layout = mView.findViewById(R.id.allot_layout);
        create_layout.setOnClickListener(listener);
        mView.findViewById(R.id.input_layout).setOnClickListener(listener);
        mView.findViewById(R.id.out_layout).setOnClickListener(listener);
        mView.findViewById(R.id.receive_layout).setOnClickListener(listener);
        mView.findViewById(R.id.returns_layout).setOnClickListener(listener);
        allot_layout.setOnClickListener(listener);
        mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
        initMenu();
    }

    private void initMenu(){
        popupWindow = new PopupWindow(mView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside the popup close it once a background drawable is also set; the drawable
        // here is fully transparent.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setContentView(mView);
        popupWindow.setOnDismissListener(listener);
        AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow,true);
    }

    public void showMenu(String tag) {
        // Calling this while the menu is already showing does nothing, and the previous tag is
        // kept.
        if (popupWindow != null && !popupWindow.isShowing()) {

            popupWindow.setAnimationStyle(R.style.AnimationTranslatePreview);
            // A focusable popup receives key events, so the back key closes it.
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
        if(popupWindow != null){
            popupWindow.dismiss();
        }
    }

    public boolean isShowing(){
        if(popupWindow == null){
            return false;
        }
        return popupWindow.isShowing();
    }

    public void onSetCreateVisibility(boolean flag){
        // GONE removes the entry from the layout, so the remaining entries close the gap.
        create_layout.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void onSetAllotVisibility(boolean flag){
        allot_layout.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    class MsgListener implements View.OnClickListener, PopupWindow.OnDismissListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.input_layout:
                    mInterface.onMenuItemClick(tag,R.id.input_layout);
                    // The listener is notified before the popup closes, so onDismiss runs after
                    // the callback.
                    dismissMenu();
                    break;
                case R.id.out_layout:
                    mInterface.onMenuItemClick(tag,R.id.out_layout);
                    dismissMenu();
                    break;
                case R.id.receive_layout:
                    mInterface.onMenuItemClick(tag,R.id.receive_layout);
                    dismissMenu();
                    break;
                case R.id.returns_layout:
                    mInterface.onMenuItemClick(tag,R.id.returns_layout);
                    dismissMenu();
                    break;
                case R.id.allot_layout:
                    mInterface.onMenuItemClick(tag,R.id.allot_layout);
                    dismissMenu();
                    break;
                case R.id.create_layout:
                    mInterface.onMenuItemClick(tag,R.id.create_layout);
                    dismissMenu();
                    break;
                case R.id.cancel_text:
                    // Cancel closes the popup without notifying the listener.
                    dismissMenu();
                    break;
            }
        }

        @Override
        public void onDismiss() {
            // Runs for every dismissal, including outside touches and back presses, so the
            // background view stays in step with the popup.
            if(bg_image != null) {
                bg_image.setVisibility(View.GONE);
            }
        }
    }

}
