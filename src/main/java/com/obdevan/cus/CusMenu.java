/*
 * Bottom popup menu of customer-group actions for the customer screen. showMenu hides the group
 * rows, shows those the given item allows, then opens the popup at the bottom and reveals an
 * optional background view. A tapped row reports the caller's tag with a fixed action number to
 * OnMenuItemClickListener and closes the menu. The dismiss listener hides the background view
 * again.
 */
package com.obdevan.cus;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.service.R;

import org.talbenor.system.AndroidSystem;

public class CusMenu {

    private Activity mActivity;
    private View mView;

    private PopupWindow popupWindow;

    private LinearLayout create_cus_groud_layout;
    private LinearLayout create_cus_layout;
    private LinearLayout eidt_cus_groud_layout;
    private LinearLayout delete_cus_groud_layout;

    private OnMenuItemClickListener mInterface;

    /**
     * One listener serves both the row clicks and the popup's dismissal.
     */
    private MsgListener listener;

    /**
     * Optional view shown while the menu is open; it may be null.
     */
    private View bg_image;

    private CusLogic mLogic;

    /**
     * Caller's tag saved by showMenu and passed back with each action.
     */
    private String tag;


    public CusMenu(Activity activity, OnMenuItemClickListener onInterface, CusLogic logic, View view) {

        mActivity = activity;
        bg_image = view;
        mLogic = logic;
        mInterface = onInterface;
        initView();

    }

    private void initView() {

        mView = View.inflate(mActivity, R.layout.menu_cus_select, null);

        listener = new MsgListener();

        create_cus_groud_layout = (LinearLayout) mView.findViewById(R.id.create_cus_groud_layout);
        create_cus_layout = (LinearLayout) mView.findViewById(R.id.create_cus_layout);
        eidt_cus_groud_layout = (LinearLayout) mView.findViewById(R.id.eidt_cus_groud_layout);
        delete_cus_groud_layout = (LinearLayout) mView.findViewById(R.id.delete_cus_groud_layout);

        create_cus_groud_layout.setOnClickListener(listener);
        eidt_cus_groud_layout.setOnClickListener(listener);
        delete_cus_groud_layout.setOnClickListener(listener);
        create_cus_layout.setOnClickListener(listener);

        mView.findViewById(R.id.cancel_text).setOnClickListener(listener);

        initMenu();
    }

    private void initMenu() {

        // Full width with height from its content; taps outside the popup dismiss it.
        popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(mView);
        popupWindow.setOnDismissListener(listener);
        AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow, true);
    }

    /**
     * For a group, a top-level one (parent 0) offers only create-group. A subgroup also offers
     * edit, plus delete when it has no subgroups and no customers. The create-customer row's
     * visibility is never changed here, and for any other item all three group rows stay hidden.
     */
    public void showMenu(String tag, ShowItem mItem){

        create_cus_groud_layout.setVisibility(View.GONE);
        eidt_cus_groud_layout.setVisibility(View.GONE);
        delete_cus_groud_layout.setVisibility(View.GONE);

        switch (mItem.getShowEnum()) {
            case enum_cus_groud:
                CusGItem mGroud = mLogic.getCusData().getCusGMap(mItem.getId());
                if (mGroud.getParent_id() == 0) {
                    create_cus_groud_layout.setVisibility(View.VISIBLE);
                }else {
                    create_cus_groud_layout.setVisibility(View.VISIBLE);
                    eidt_cus_groud_layout.setVisibility(View.VISIBLE);
                    if (mGroud.getCusGListSize() > 0 || mGroud.getCusListSize() > 0) {
                        delete_cus_groud_layout.setVisibility(View.GONE);
                    }else {
                        delete_cus_groud_layout.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }

        showMenu(tag);
    }

    public void showMenu(String tag) {

        // Ignored while already showing, so the saved tag stays that of the earlier call.
        if (!popupWindow.isShowing()) {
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
        }
        return popupWindow.isShowing();
    }

    class MsgListener implements View.OnClickListener, PopupWindow.OnDismissListener {

        @Override
        public void onClick(View v) {

            // The numbers 16, 37, 17 and 18 are what the listener receives for the four rows; the
            // menu closes after reporting.
            switch (v.getId()) {
                case R.id.create_cus_groud_layout:// 创建客户组
                    mInterface.onMenuItemClick(tag, 16);
                    dismissMenu();
                    break;
                case R.id.create_cus_layout:// 创建客户
                    mInterface.onMenuItemClick(tag, 37);
                    dismissMenu();
                    break;
                case R.id.eidt_cus_groud_layout:// 编辑客户组
                    mInterface.onMenuItemClick(tag, 17);
                    dismissMenu();
                    break;
                case R.id.delete_cus_groud_layout:// 删除客户组
                    mInterface.onMenuItemClick(tag, 18);
                    dismissMenu();
                    break;
                case R.id.cancel_text:// 取消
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
