/*
 * Drives the reply list screen: it loads the current team's and user's replies from the local
 * SQLite store into a shared ReplyData and a list of ids that the activity renders, deletes
 * entries, and opens the order or parts record behind a reply. onInitData registers a
 * NewlyReceiver and queues a request on the TCP manager, and the receiver later calls the onRev
 * and onGet methods, which re-query the database or queue another request. Every change to the id
 * list is followed by onNotifyDataSetChanged so the view matches it.
 */
package com.obdevan.newly;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.dialog.ListDialogData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.info.OrderInfoActivity;
import com.lanvelin.order.info.ReplyData;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.parts.PartsAItem;
import com.obdevan.parts.PartsClient;
import com.obdevan.parts.allot.info.AllotInfoActivity;
import com.obdevan.parts.check.info.CheckInfoActivity;
import com.obdevan.parts.receive.info.ReceiveInfoActivity;
import com.obdevan.parts.returns.info.ReturnsInfoActivity;
import com.obdevan.parts.storage.info.StorageInfoActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class NewlyLogic {

    protected final String ord = "ord";
    protected final String con = "con";

    private ReplyData mReplyData;
    /**
     * Reply ids shown by the activity, handed out as the live list by getReplyList and rebuilt
     * from mReplyData on each query.
     */
    private ArrayList<Integer> mReplyList;

    private TeamApplication mApp;
    private NewlyActivity mActivity;
    private OrderPackage mPackage;
    private NewlyReceiver mReceiver;

    private int read_size;

    protected NewlyLogic(NewlyActivity mActivity) {

        this.mActivity = mActivity;
        mApp = (TeamApplication) mActivity.getApplication();
        mReplyData = new ReplyData();
        mReplyList = new ArrayList<Integer>();
        mPackage = OrderPackage.getInstance(mApp);
        // The team's order count is zeroed whenever this logic is built and again whenever an
        // unread reply list arrives.
        mApp.getTeamInfo().setOrder_count(0);

    }

    protected ReplyData getReplyData() {
        return mReplyData;
    }

    protected ArrayList<Integer> getReplyList() {
        return mReplyList;
    }

    protected int getRead_size() {
        return read_size;
    }

    protected void onRegisterReceiver(){
        mReceiver = new NewlyReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver(){
        // mReceiver is only assigned in onRegisterReceiver, so this must be called after it.
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData(){
        // The receiver is registered before the request is queued so the broadcast carrying the
        // server's answer has a listener; the local query shows stored replies while the request
        // is pending.
        onRegisterReceiver();
        queryNewly();
        byte [] bt = mPackage.onGetUnreadLanveLinReplylist();
        mApp.getTcpManager().onAddSendData(false, bt);
    }

    protected void onDeleteReply(ReplyItem data){
        ListDialogData mData = new ListDialogData();
        mData.setTitle("提示");
        mData.addNameList(8);
        mActivity.onShowDialog(data.getReply_id(), mData);
    }

    protected void onListItem(long position) {
        // Deleting an id that sits among the first read-size entries shrinks the read size by one,
        // e.g. list [7,4,9] with read size 2: deleting 4 (index 1) drops it to 1.
        if(mReplyList.indexOf((int)position) < mReplyData.getRead_size()){
            mReplyData.setRead_size(mReplyData.getRead_size() - 1);
        }
        // Integer.valueOf makes this call remove(Object), so the id equal to position is removed
        // rather than the element at that index.
        mReplyList.remove(Integer.valueOf("" + position));
        mActivity.onNotifyDataSetChanged();
        mApp.getSQLiteHelper().deleteNewly(mApp, position);
    }

    protected void onDelete() {
        mReplyList.clear();
        mActivity.onNotifyDataSetChanged();
        mReplyData.setRead_size(0);
        int team_id = mApp.getTeamInfo().getTeam_id();
        int uid = mApp.getUserInfo().getUser_id();
        mApp.getSQLiteHelper().deleteNewly(mApp, team_id,uid);
    }

    protected void onGotOrderInfo(ReplyItem mData){
        int tid = mApp.getTeamInfo().getTeam_id();
        int uid = mApp.getUserInfo().getUser_id();
        Intent intent;
        // A positive bill id wins, and the parts id is checked only when the bill id is zero or
        // less; if both are non-positive nothing opens.
        if (mData.getBill_id() > 0) {
            OrderItem mOrderItem = mApp.getSQLiteHelper().queryOrderItem(mApp, tid, uid, mData.getBill_id());
            intent = new Intent(mActivity, OrderInfoActivity.class);
            intent.putExtra("order_item", mOrderItem);
            intent.putExtra("title_index", 2);
            mActivity.startActivity(intent);
        }else if(mData.getAid() > 0){
            PartsAItem mItem = mApp.getSQLiteHelper().queryPartsAItem(mApp, tid, uid, mData.getAid());
            // Each parts type opens its own detail screen with the item under the same extra key;
            // a type matching none of the branches opens nothing.
            if(mItem.getType() == PartsClient.input){//入库
                intent = new Intent(mActivity,StorageInfoActivity.class);
                intent.putExtra("PartsAItem", mItem);
                mActivity.startActivity(intent);
            }else if(mItem.getType() == PartsClient.receive){//领用
                intent = new Intent(mActivity,ReceiveInfoActivity.class);
                intent.putExtra("PartsAItem", mItem);
                mActivity.startActivity(intent);
            }else if(mItem.getType() == PartsClient.returns){//退厂
                intent = new Intent(mActivity,ReturnsInfoActivity.class);
                intent.putExtra("PartsAItem", mItem);
                mActivity.startActivity(intent);
            }else if(mItem.getType() == PartsClient.allot){//调拨
                intent = new Intent(mActivity,AllotInfoActivity.class);
                intent.putExtra("PartsAItem", mItem);
                mActivity.startActivity(intent);
            }else if(mItem.getType() == 50){//清点
                intent = new Intent(mActivity,CheckInfoActivity.class);
                intent.putExtra("PartsAItem", mItem);
                mActivity.startActivity(intent);
            }
        }
    }

    protected void onRevGetUnreadLanveLinReplylist(String json) {
        mApp.getTeamInfo().setOrder_count(0);
        // Only a result of 1 from the package triggers a reload from the database; any other
        // result leaves the list unchanged.
        if(mPackage.onRevGetUnreadLanveLinReplylist(json) == 1){
            queryNewly();
        }
    }

    protected void onRevGetUnreadPartsApprovalReplylist(String json){
        // The json is not parsed here; the list is reloaded from the local store instead.
        queryNewly();
    }

    protected void onRevReceiveLanveLinReply(String json) {
        // 获取未读列表
        byte[] bt = mPackage.onGetUnreadLanveLinReplylist();
        mApp.getTcpManager().onAddSendData(false, bt);
    }

    protected void onGetLanveLinTemplateInfo(){
        mActivity.onNotifyDataSetChanged();
    }

    protected void queryNewly(){
        int team_id = mApp.getTeamInfo().getTeam_id();
        int uid = mApp.getUserInfo().getUser_id();
        // Both database calls key on the current team and user id; the ReplyData is filled in
        // place before its list is copied.
        mApp.getSQLiteHelper().queryNewly(mApp, team_id, uid, mReplyData);
        mApp.getSQLiteHelper().updateNewly(mApp, team_id, uid);
        mReplyList.clear();
        mReplyList.addAll(mReplyData.getReplyList());
        mActivity.onNotifyDataSetChanged();
    }
}
