/*
 * Shows a bottom popup for editing an order's phone field. showMenu opens it, sets the title from
 * the template's field name, fills the text with the order's current phone and raises the
 * keyboard. Save writes the text to both the field value and the order's phone, queues an update
 * packet on the TCP manager, tells the listener and closes the popup. The optional bg_image
 * overlay is shown with the popup and hidden on every way it can close. fid is set on each show
 * and read on save, so showMenu must run before a save.
 */
package com.lanvelin.order.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;

import org.talbenor.data.TeamApplication;

public class PhoneEditMenu {
    /**
     * Set by onSetFid on every showMenu and read by onClickEidt; it stays 0 until the first show.
     */
    private int fid;
    private View mView, bg_image;
    private Activity mActivity;
    private TextView title_text, save_text;
    private EditText content_edit;
    private PopupWindow popupWindow;

    private OnEditListener listener;
    private OrderItem mOrderItem;
    private TeamApplication mApp;
    private OrderPackage mPackage;

    public PhoneEditMenu(Activity mActivity, OrderItem mOrderItem, OnEditListener listener, View bg_image) {
        this.mActivity = mActivity;
        this.mOrderItem = mOrderItem;
        this.listener = listener;
        this.bg_image = bg_image;
        this.mApp = (TeamApplication) mActivity.getApplication();
        this.mPackage = OrderPackage.getInstance(mApp);
        this.initView();
    }

    private void initView() {
        mView = View.inflate(mActivity, R.layout.menu_edit_phone, null);

        title_text = (TextView) mView.findViewById(R.id.title_text);
        content_edit = (EditText) mView.findViewById(R.id.content_edit);
        save_text = (TextView) mView.findViewById(R.id.save_text);

        MoneyEditListener listener = new MoneyEditListener();

        save_text.setOnClickListener(listener);

        initMenu(listener);
    }

    private void initMenu(MoneyEditListener listener) {
        popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An outside touch can close the popup, and that close goes through onDismiss, which also
        // hides the keyboard and the overlay.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setContentView(mView);
        popupWindow.setOnDismissListener(listener);
        // Needing the input method and resizing for it keeps the edit box above the soft keyboard.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void setTextAndPosition(String content) {
        // The cursor is moved to the end so typing appends; for "1234" the selection becomes 4.
        content_edit.setText(content);
        Editable text = content_edit.getText();
        int len = text.length();
        content_edit.setSelection(len);
    }

    class MoneyEditListener implements View.OnClickListener, PopupWindow.OnDismissListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.save_text:
                    onClickEidt(content_edit.getText().toString());
                    break;
            }
        }

        @Override
        public void onDismiss() {
            onHideInputKeyboard();
            if (bg_image != null)
                bg_image.setVisibility(View.GONE);
        }
    }

    private void onClickEidt(String content) {
        final OrderFieldItem mItem = mOrderItem.getFieldMap(fid);
        mItem.setFvalue(content);
        // Both values are set before the packet is built, so the packet built from mOrderItem
        // carries the new phone; the code passed here is 6, while TextAreaEditMenu passes 5.
        mOrderItem.setPhone(content);
        byte[] send = mPackage.onUpdateLanveLinInfo(mOrderItem, 6);
        mApp.getTcpManager().onAddSendData(true, send);

        onCreateLanveLinReply(content);

        if (listener != null) {
            // The listener receives the value read back from the field item, which at this point
            // equals content.
            listener.onEdit(fid, mItem.getFvalue());
        }
        dismissMenu();
    }

    private void onCreateLanveLinReply(String content) {
    }

    private void onShowInputKeyboard() {
        InputMethodManager mImm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard instead of forcing it, and it is called only once per show.
        mImm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void onHideInputKeyboard() {
        InputMethodManager mImm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mImm.hideSoftInputFromWindow(content_edit.getWindowToken(), 0); // 强制隐藏键盘
    }

    private void onSetFid(int fid) {
        this.fid = fid;

        // The template is found by the order's tid, and the field's display name comes from that
        // template's field data.
        final TempItem tItem = mApp.getTempData().getTempMap(mOrderItem.getTid());

        title_text.setText(tItem.getFieldData().getFieldMap(fid).getFname());
        setTextAndPosition(mOrderItem.getPhone());
    }

    public void showMenu(int fid) {
        // Does nothing while the popup is already showing, so fid cannot change during an edit.
        if (!popupWindow.isShowing()) {
            popupWindow.setAnimationStyle(R.style.AnimationPreview);
            popupWindow.setFocusable(true);
            popupWindow.update();
            popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
            if (bg_image != null)
                bg_image.setVisibility(View.VISIBLE);

            // Title and text are filled after the popup is placed, and then the keyboard is
            // raised.
            onSetFid(fid);
            onShowInputKeyboard();
        }
    }

    public void dismissMenu() {
        // dismiss also fires onDismiss, so the overlay and keyboard are hidden there as well.
        popupWindow.dismiss();
        if (bg_image != null)
            bg_image.setVisibility(View.GONE);

        onHideInputKeyboard();
    }

    public boolean isShowing() {
        // Guards a call made before the popup exists.
        if (popupWindow == null)
            return false;
        return popupWindow.isShowing();
    }
}
