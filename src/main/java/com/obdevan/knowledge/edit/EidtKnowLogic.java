/*
 * Holds the edit state for one knowledge module: the FClassItem passed in the launching intent
 * under class_item, and the isUser flag that chooses between all members and listed members.
 * Actions from the adapters and the activity change that state and then ask the activity to
 * redraw. The keeper and viewer pickers are started from here, and their results replace the
 * matching list. onCreate validates the item and sends it through the application's TCP manager;
 * the reply reaches onRevSetKnowledgeClassOptions through EidtKnowReceiver, which returns the item
 * to the caller and finishes the screen.
 */
package com.obdevan.knowledge.edit;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.obdevan.knowledge.FClassItem;
import com.obdevan.knowledge.KnowledgePackage;
import com.obdevan.knowledge.create.KeeperUserActivity;
import com.obdevan.knowledge.create.SeeUserActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class EidtKnowLogic {

    private EidtKnowActivity mActivity;
    private EidtKnowReceiver mReceiver;
    private TeamApplication mApp;
    private TeamToast mToast;

    private KnowledgePackage mPackage;
    private FClassItem mClassItem;
    /**
     * Starts false on each launch, so the screen opens with the all-members option chosen.
     */
    private boolean isUser;

    public EidtKnowLogic(EidtKnowActivity activity){
        this.mActivity = activity;
        mApp = (TeamApplication) activity.getApplication();
        mClassItem = (FClassItem) activity.getIntent().getParcelableExtra("class_item");
        mPackage = KnowledgePackage.getInstance(mApp);
        mToast = TeamToast.getToast(activity);
    }

    protected FClassItem getClassItem(){
        return mClassItem;
    }

    protected boolean isUser(){
        return isUser;
    }

    /**
     * The filter matches every JsonClient action broadcast; the receiver then picks out the reply
     * type this screen handles.
     */
    protected void onRegisterReceiver(){
        mReceiver = new EidtKnowReceiver(this);
        IntentFilter mFilter=new IntentFilter();
        mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, mFilter);
    }

    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData(){
        onRegisterReceiver();
    }

    protected void onSetUser(boolean isUser){
        this.isUser = isUser;
        if(isUser){
            mActivity.onSetVisibility(View.VISIBLE);
        }else {
            mActivity.onSetVisibility(View.GONE);
        }
        mActivity.onNotifyDataSetChanged();
    }

    protected void onUpdate(boolean isKeeper){
        // Stores 1 for the keeper option and 0 for all members; the header reads this back when it
        // redraws.
        mClassItem.setUpload_type(isKeeper?1:0);
        mActivity.onNotifyDataSetChanged();
    }

    protected void onAddKeeper(int position){
        // The grid has one more cell than there are keepers, so only the last cell, the add cell,
        // opens the picker. With 2 keepers, position 2 opens it and positions 0 and 1 do nothing.
        if(mClassItem.getKeeperListSize() == position){
            Intent intent = new Intent(mActivity, KeeperUserActivity.class);
            // Passes the current selection so the picker starts from it.
            intent.putIntegerArrayListExtra("SelectList", mClassItem.getKeeperList());
            mActivity.startActivityForResult(intent, 1);
        }
    }

    protected void onAddSeeUser(){
        Intent intent = new Intent(mActivity, SeeUserActivity.class);
        intent.putIntegerArrayListExtra("SelectList", mClassItem.getUserList());
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // The request code is not read. Result 12046 replaces the keeper list and 12047 replaces
        // the viewer list. A missing SelectList extra leaves the item unchanged.
        if(resultCode == 12046){
            ArrayList<Integer> childList = data.getIntegerArrayListExtra("SelectList");
            if(childList != null){
                mClassItem.clearKeeperList();
                mClassItem.addAllKeeperList(childList);
                mActivity.onNotifyDataSetChanged();
            }
        }else if(resultCode == 12047){
            ArrayList<Integer> childList = data.getIntegerArrayListExtra("SelectList");
            if(childList != null){
                mClassItem.clearUserList();
                mClassItem.addAllUserList(childList);
                mActivity.onNotifyDataSetChanged();
            }
        }
    }

    protected void onTextChanaged(String cname){
        mClassItem.setCname(cname);
    }

    protected void onCreate(){
        // Checks run in order and stop at the first failure: empty name, then no keepers, then no
        // viewers, which is checked only when isUser is set.
        if(TextUtils.isEmpty(mClassItem.getCname())){
            mToast.showToast("模块名称不能为空");
        }else if(mClassItem.getKeeperListSize() == 0){
            mToast.showToast("管理员不能为空");
        }else if(isUser && mClassItem.getUserListSize() == 0){
            mToast.showToast("可见范围不能为空");
        }else {
            onCreateKnowledgeFolder();
        }
    }

    private void onCreateKnowledgeFolder(){

        // When isUser is false the list sent stays empty. Otherwise it holds the viewers plus any
        // keeper not already among them, so viewers [1,2] and keepers [2,3] give [1,2,3].
        ArrayList<Integer> list = new ArrayList<Integer>();
        if(isUser){
            list.addAll(mClassItem.getUserList());
            for(int i = 0; i < mClassItem.getKeeperListSize(); i++){
                int keeper_id = mClassItem.getKeeperListItem(i);
                if(!list.contains(keeper_id)){
                    list.add(keeper_id);
                }
            }
        }

        // The dialog stays up until the reply broadcast arrives.
        mActivity.onShowProgressDialog();
        byte[] data = mPackage.onSetKnowledgeClassOptions(mClassItem, list);
        mApp.getTcpManager().onAddSendData(false, data);
    }

    /**
     * @function 修改模块设置监听
     * @param json
     */
    protected void onRevSetKnowledgeClassOptions(String json) {
        int result = mPackage.getJsonResult(json);
        mActivity.onCancelProgressDialog();
        // Results below 20000 count as success. Any other value only shows a failure toast and
        // keeps the screen open.
        if (result < 20000){
            mToast.showToast("修改成功");

            // Merges the keepers into the local viewer list in the same way as the list that was
            // sent, so the returned item holds the same union.
            if(isUser){
                for(int i = 0; i < mClassItem.getKeeperListSize(); i++){
                    int keeper_id = mClassItem.getKeeperListItem(i);
                    if(!mClassItem.containsUserList(keeper_id)){
                        mClassItem.addUserList(keeper_id);
                    }
                }
            }

            Intent intent = new Intent();
            intent.putExtra("class_item", mClassItem);
            // The caller receives the edited item under class_item with result code 12048.
            mActivity.setResult(12048, intent);
            mActivity.finish();
        }else {
            mToast.showToast("修改失败");
        }
    }
}
