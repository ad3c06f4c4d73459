/*
 * Holds the edit state for one customer group, taken from the "cus_groud_item" intent extra, and
 * sends the change to the server. onInitData loads local customer data, registers the receiver and
 * shows the current values. onCreateFac validates the input and onCreateCustomerGroup sends the
 * modify packet. EidtCusGReceiver then delivers the reply to onRevModifyCustomerGroup.
 */
package com.obdevan.cus.edit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.obdevan.cus.CusData;
import com.obdevan.cus.CusGItem;
import com.obdevan.cus.CusPackage;
import com.obdevan.cus.create.CreateCusGSActivity;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class EidtCusGLogic {

    private EidtCusGActivity mActivity;

    private EidtCusGReceiver mReceiver;

    private TeamApplication mApp;

    private CusPackage mPackage;

    private TeamToast mToast;

    private CusData mCusData;

    private CusGItem mItem;

    public EidtCusGLogic(EidtCusGActivity mActivity){
        this.mActivity = mActivity;
        mApp = (TeamApplication) mActivity.getApplication();
        mPackage = CusPackage.getInstance(mApp);
        mToast = TeamToast.getToast(mActivity);
        mCusData = new CusData();
        mItem = mActivity.getIntent().getParcelableExtra("cus_groud_item");
    }

    protected void onRegisterReceiver(){
        mReceiver = new EidtCusGReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        if (Build.VERSION.SDK_INT >= 33) {
            mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, filter);
        }
    }

    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * The local group map must be loaded before the parent name is looked up, and it must hold an
     * entry for the current parent id.
     */
    protected void onInitData(){
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();
        mApp.getSQLiteHelper().queryCusData(mApp, team_id, user_id, mCusData);
        onRegisterReceiver();
        String parent_name = mCusData.getCusGMap(mItem.getParent_id()).getGname();
        mActivity.onShowParent(parent_name);
        mActivity.onShowName(mItem.getGname());
    }

    /**
     * Passes both the current parent id and this group's own gid to the picker.
     */
    protected void onGotParent(){
        Intent intent = new Intent(mActivity, CreateCusGSActivity.class);
        intent.putExtra("parent_id", mItem.getParent_id());
        intent.putExtra("gid",mItem.getGid());
        mActivity.startActivityForResult(intent, 1);
    }

    /**
     * A parent id of 0 is rejected as "no parent chosen". The new name is written to mItem only
     * after both checks pass.
     */
    protected void onCreateFac(String gname){
        if(TextUtils.isEmpty(gname)){
            mToast.showToast("分组名称不能为空");
        }else if(mItem.getParent_id() == 0){
            mToast.showToast("上级分组不能为空");
        }else {
            mItem.setGname(gname);
            onCreateCustomerGroup();
        }
    }

    protected void onCreateCustomerGroup(){
        mActivity.onShowProgressDialog();
        byte[] data = mPackage.onModifyCustomerGroup(mItem);
        mApp.getTcpManager().onAddSendData(false,data);
    }

    /**
     * Every registered listener receives each reply, so only a reply whose client flag equals this
     * group's gid is handled. Other replies are ignored and leave the progress dialog showing. On
     * success (status below 20000) the edited item is returned with result code 12089.
     */
    protected void onRevModifyCustomerGroup(String json){
        int flag = mPackage.getClient_flag(json);
        if(flag == mItem.getGid()){
            int status = mPackage.getJsonResult(json);
            mActivity.onCancelProgressDialog();
            if(status < 20000){
                Intent intent = new Intent();
                intent.putExtra("cus_groud_item",mItem);
                mActivity.setResult(12089, intent);
                mActivity.finish();
            }else {
                mToast.showToast("修改失败");
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Ignores a result that carries no data. The chosen parent must exist in the loaded group
        // map for its name to be shown.
        if(resultCode == 12053 && data != null){
            int parent_id = data.getIntExtra("parent_id", 0);
            mItem.setParent_id(parent_id);
            String parent_name = mCusData.getCusGMap(parent_id).getGname();
            mActivity.onShowParent(parent_name);
        }
    }

}
