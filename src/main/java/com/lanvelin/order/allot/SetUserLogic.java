/*
 * Assigns the chosen users to an order's process steps, sends that assignment through the app's
 * TCP manager, and closes the screen when the matching reply arrives. onClickSave builds and
 * queues the request. The reply reaches onRevAssignLanveLinHandler only through the
 * SetUserReceiver that onRegisterReceiver registers, so registration has to happen before the
 * send. The order item read from the launching intent is shared by both paths, and it is the item
 * handed back as the activity result.
 */
package com.lanvelin.order.allot;

import android.content.Intent;
import android.content.IntentFilter;

import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class SetUserLogic {

    private SetUserReceiver mReceiver;
    private SetUserActivity mActivity;
    private OrderPackage mPackage;
    private TeamApplication mApp;
    /**
     * Order item read from the "order_item" extra; its bill id picks out the replies meant for
     * this screen, and its process steps receive the user list.
     */
    private OrderItem item;
    private TeamToast mToast;

    public SetUserLogic(SetUserActivity activity){
        this.mActivity = activity;
        this.mApp = (TeamApplication) mActivity.getApplication();
        this.mPackage = OrderPackage.getInstance(mApp);
        this.item = activity.getIntent().getParcelableExtra("order_item");
        this.mToast = TeamToast.getToast(activity);
    }

    protected void onRegisterReceiver(){
        mReceiver = new SetUserReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * A reply whose client flag differs from the item's bill id is ignored and the progress dialog
     * stays up. For example, bill id 42 with flag 42 and type 10000 takes the success branch,
     * while a type of 20000 or more takes the failure branch.
     */
    protected void onRevAssignLanveLinHandler(String json){
        int type = mPackage.getJsonResult(json);
        int client_flag = mPackage.getJsonClient_flag(json);
        if (item.getBill_id() == client_flag){
            mActivity.onCancelProgressDialog();

            if (type < 20000) {
                mToast.showToast("派单成功");

                // On success a request for the unread reply count is also queued.
                byte[] buffer = mPackage.onGetUnreadLanveLinReplyCount();
                mApp.getTcpManager().onAddSendData(true, buffer);
                Intent intent  = new Intent();
                intent.putExtra("order_item", item);
                // Both branches return the item under the same result code 120992 and close the
                // screen.
                mActivity.setResult(120992, intent);
                mActivity.finish();
            } else {
                mToast.showToast("派单失败");
                Intent intent = new Intent();
                intent.putExtra("order_item", item);
                mActivity.setResult(120992, intent);
                mActivity.finish();
            }
        }
    }

    /**
     * An empty selection only shows a toast and sends nothing.
     */
    protected void onClickSave(ArrayList<Integer> mList){
        if (mList.size() > 0) {

            for (int i = 0; i < item.getProceListSize(); i++) {
                int proceId = item.getProceListItem(i);
                ProceItem proceItem = item.getProceMap(proceId);
                // Every step's user list is cleared, but only node type 2 steps are refilled. With
                // selection [5, 7], a type 1 step ends up empty and a type 2 step holds 5 and 7.
                proceItem.clearUserList();
                if (proceItem.getNode_type() ==2) {
                    proceItem.addAllUserList(mList);
                }
            }
            mActivity.onShowProgressDialog();
            byte[] buffer = mPackage.onAssignLanveLinHandler(item, 1);
            mApp.getTcpManager().onAddSendData(true, buffer);
        }else{
            mToast.showToast("负责人不能为空 ");
        }
    }
}
