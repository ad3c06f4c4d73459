/*
 * Edits an order field whose value is picked from a set of options. onShowMenu finds the field's
 * template definition, fills a reused NotchItem from its selectable options and opens a NotchMenu
 * preset with the field's current radios. When the menu reports a choice, the title and radios are
 * written into the order field and an update for the whole order item is queued over TCP. The
 * listener then receives the field's value and the menu closes. onShowMenu must run first because
 * it sets the fid that the callback uses.
 */
package com.lanvelin.order.edit;

import android.app.Activity;

import com.lanvelin.order.FieldItem;
import com.lanvelin.order.NotchItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.create.NotchMenu;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class NotchEditMenu {

    private Activity mActivity;
    private TeamApplication mApp;

    private OrderPackage mPackage;
    private OrderItem mOrderItem;
    private NotchItem mNotchItem;
    private NotchMenu mNotchMenu;
    private TextLogic mText;

    private int fid;

    private OnEditListener listener;

    public NotchEditMenu(Activity activity, OrderItem orderItem, OnEditListener listener){
        this.mActivity = activity;
        this.mOrderItem = orderItem;
        this.listener = listener;
        mApp = (TeamApplication)activity.getApplication();

        mPackage = OrderPackage.getInstance(mApp);
        mText = TextLogic.getInstance();
        init();
    }

    private void init(){
        NotchEditListener listener = new NotchEditListener();
        mNotchMenu = new NotchMenu(mActivity, listener);
        // This single NotchItem is refilled by the package on every onShowMenu call.
        mNotchItem = new NotchItem();
    }

    public void onShowMenu(int fid){
        this.fid = fid;
        TempItem mTempItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
        FieldItem mFieldItem = mTempItem.getFieldData().getFieldMap(fid);
        OrderFieldItem mOrderField = mOrderItem.getFieldMap(fid);
        mPackage.onGetNotchItem(mNotchItem, mFieldItem.getSelectable());
        // The current radios are passed so the menu opens with the field's existing selection.
        mNotchMenu.onShowMenu("", mFieldItem.getFname(), mNotchItem, mOrderField.getRadios());
    }

    class NotchEditListener implements NotchMenu.OnNotchListener {
        @Override
        public void onNotch(String tag, String title, String[] radios) {
            onClickEidt(title, radios);
        }
    }

    private void onClickEidt(String title, String[] radios) {
        // Uses the fid stored by the latest onShowMenu call.
        OrderFieldItem mItem = mOrderItem.getFieldMap(fid);
        mItem.setTitle(title);
        mItem.setRadios(radios);
        // Runs after the title and radios are stored, so it works on the new selection.
        mItem.onPackageRadios(mText);
        byte[] data = mPackage.onUpdateLanveLinInfo(mOrderItem, 5);
        mApp.getTcpManager().onAddSendData(true, data);

        onCreateLanveLinReply(title);

        if (listener != null) {
            listener.onEdit(fid, mItem.getFvalue());
        }

        // The menu closes only after the update is queued and the listener is told.
        mNotchMenu.onDismissMenu();
    }

    private void onCreateLanveLinReply(String content) {
    }
}
