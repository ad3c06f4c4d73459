/*
 * Wraps a bottom popup with edit and cancel items for the settle detail screen. showMenu opens it
 * and shows the background view. The dismiss listener hides that view again on every dismissal,
 * whether by cancel, edit or a touch outside. Choosing edit reports command 14, with the tag given
 * to showMenu, to the OnMenuItemClickListener passed in.
 */
package com.lanvelin.order.settle.info;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.service.R;

import org.talbenor.system.AndroidSystem;

public class SettleInfoMenu {

    private View mView, bg_image;
    private Activity mActivity;
    private PopupWindow popupWindow;
    private SettleInfoMenuListener listener;

    private OnMenuItemClickListener mInterface;

    /**
     * Tag from the last showMenu call, handed back with the menu command.
     */
    private String tag;

    public SettleInfoMenu(Activity activity, OnMenuItemClickListener listener, View bg_image) {
        this.mActivity = activity;
        this.bg_image = bg_image;
        this.mInterface = listener;
        initView();
    }

    private void initView() {
        mView = View.inflate(mActivity, R.layout.menu_settle_select, null);

        listener = new SettleInfoMenuListener();

        mView.findViewById(R.id.eidt_text).setOnClickListener(listener);
        mView.findViewById(R.id.cancel_text).setOnClickListener(listener);

        initMenu();
    }

    private void initMenu() {

        popupWindow = new PopupWindow(mView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A touch outside the popup dismisses it.
        popupWindow.setOutsideTouchable(true);

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setContentView(mView);

        popupWindow.setOnDismissListener(listener);

        AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow, true);
    }

    public void showMenu(String tag) {
        // A menu already on screen is left as it is, so a repeated tap neither reshows it nor
        // replaces the tag.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.setAnimationStyle(R.style.AnimationTranslatePreview);
            // Being focusable lets the open popup take key events such as back.
            popupWindow.setFocusable(true);
            popupWindow.update();
            popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
            // bg_image is optional; showing and hiding it are both skipped when it is null.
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
        if(popupWindow == null){
            return false;
        }

        return popupWindow.isShowing();
    }

    class SettleInfoMenuListener implements View.OnClickListener, PopupWindow.OnDismissListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.eidt_text:
                    // 14 is the edit menu command
                    mInterface.onMenuItemClick(tag, 14);
                    // The command is delivered before the popup closes.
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
