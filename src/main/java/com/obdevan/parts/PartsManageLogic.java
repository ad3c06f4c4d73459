/*
 * Controller behind the parts management screen. It reads the current team and user from the
 * application, loads parts and warehouse data from the SQLite helper into one shared PartsData,
 * and pushes results back to PartsManageActivity. onInitData does the setup: it registers a
 * PartsManageReceiver, decides which menu entries show, displays the user's stock totals and
 * queues three requests on the TCP manager. Replies come back through the receiver to the onRev
 * methods; the non-empty ones re-query SQLite and ignore the JSON argument. The onGot methods
 * launch the screen for each entry.
 */
package com.obdevan.parts;

import android.content.Intent;
import android.content.IntentFilter;

import com.obdevan.explain.ExplainActivity;
import com.obdevan.parts.allot.create.AllotCreateActivity;
import com.obdevan.parts.check.create.CheckCreateActivity;
import com.obdevan.parts.create.PartsCreateActivity;
import com.obdevan.parts.house.HouseActivity;
import com.obdevan.parts.mine.MinePartsActivity;
import com.obdevan.parts.out.create.OutCreateActivity;
import com.obdevan.parts.query.HouseQueryActivity;
import com.obdevan.parts.receive.create.ReceiveCreateActivity;
import com.obdevan.parts.record.RecordActivity;
import com.obdevan.parts.returns.create.ReturnsCreateActivity;
import com.obdevan.parts.storage.create.StorageCreateActivity;
import com.obdevan.parts.warn.PartsWarnActivity;

import org.talbenor.data.TeamApplication;

public class PartsManageLogic {

    private PartsManageActivity mActivity;
    private PartsManageReceiver mReceiver;
    private TeamApplication mApp;

    /**
     * Filled in place by each SQLite query. isHouseKeeper and onGetMineParts read whatever the
     * most recent query left in it.
     */
    private PartsData mPartsData;

    private PartsPackage mPackage;

    public PartsManageLogic(PartsManageActivity mActivity){
        this.mActivity = mActivity;
        mApp = (TeamApplication) mActivity.getApplication();
        mPartsData = new PartsData();
        mPackage = PartsPackage.getInstance(mApp);
    }

    /**
     * Listens only for the JSON client action; the receiver then filters by the message type
     * extra.
     */
    protected void onRegisterReceiver(){
        mReceiver = new PartsManageReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver,filter);
    }

    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData(){
        // Registration happens before onHeadLoading, so replies to the requests queued there can
        // be caught.
        onRegisterReceiver();
        // Admins see both the create and allot menu entries. Other users never see create, and see
        // allot only if they keep at least one warehouse.
        if(mApp.getTeamInfo().getIs_admin() == 1){
            mActivity.onSetCreateVisibility(true);
            mActivity.onSetAllotVisibility(true);
        }else{
            mActivity.onSetCreateVisibility(false);
            int tid = mApp.getTeamInfo().getTeam_id();
            int mid = mApp.getUserInfo().getUser_id();
            // The house list must be in mPartsData before isHouseKeeper reads it.
            mApp.getSQLiteHelper().queryHouse(mApp,tid,mid,mPartsData);
            if(isHouseKeeper()){
                mActivity.onSetAllotVisibility(true);
            }else{
                mActivity.onSetAllotVisibility(false);
            }
        }
        onGetMineParts();
        onHeadLoading();
    }

    protected void onHeadLoading(){
        // PartsPackage builds each request and the TCP manager queues it. The answers arrive later
        // as broadcasts handled by PartsManageReceiver.
        byte[] bytes = mPackage.onGetPrivatePartsList();
        mApp.getTcpManager().onAddSendData(false,bytes);

        bytes = mPackage.onGetPartsInApprovalClass();
        mApp.getTcpManager().onAddSendData(false,bytes);

        bytes = mPackage.onGetPartsOutApprovalClass();
        mApp.getTcpManager().onAddSendData(false,bytes);
    }

    protected void onRevGetWarehouseList(String json){

    }

    protected void onRevGetWarehousePartsClass(String json){

    }

    /**
     * The JSON is not parsed here; the templates for the current team and user are re-read from
     * SQLite into mPartsData.
     */
    protected void onRevGetPartsApprovalTemplateList(String json){
        int tid = mApp.getTeamInfo().getTeam_id();
        int mid = mApp.getUserInfo().getUser_id();
        mApp.getSQLiteHelper().queryPartsAT(mApp,tid,mid,mPartsData);
    }

    protected void onRevGetPartsApprovalTemplateInfos(String json){
        int tid = mApp.getTeamInfo().getTeam_id();
        int mid = mApp.getUserInfo().getUser_id();
        mApp.getSQLiteHelper().queryPartsAT(mApp,tid,mid,mPartsData);
    }

    protected void onRevGetPrivatePartsList(String json){
        onGetMineParts();
    }

    /**
     * Returns true as soon as any warehouse's keeper list contains the current user id. With no
     * warehouses loaded the loop never runs and the result is false.
     */
    protected boolean isHouseKeeper(){
        boolean flag = false;
        int size = mPartsData.getHouseListSize();
        for(int i = 0; i < size; i++){
            int hid = mPartsData.getHouseListItem(i);
            flag = mPartsData.getHouseMap(hid).containsKeeperList(mApp.getUserInfo().getUser_id());
            if(flag){
                break;
            }
        }
        return flag;
    }

    /**
     * Reloads parts from SQLite, then sums the user's own stock over every loaded item. Each
     * positive count or old_count adds to the total, and each zero or negative one adds its
     * absolute value to the overdraft. For example, count 5 and old_count -2 give a total of 5 and
     * an overdraft of 2.
     */
    protected void onGetMineParts(){
        int tid = mApp.getTeamInfo().getTeam_id();
        int mid = mApp.getUserInfo().getUser_id();
        mApp.getSQLiteHelper().queryParts(mApp,tid,mid,mPartsData);
        int count = 0;
        int overdraft = 0;
        int size = mPartsData.getPartsListSize();
        for(int i = 0; i < size; i++){
            int pid = mPartsData.getPartsListItem(i);
            PartsItem item = mPartsData.getPartsMap(pid);
            if(item.getMineParts().getCount() > 0){
                count += item.getMineParts().getCount();
            }else{
                overdraft += -item.getMineParts().getCount();
            }
            if(item.getMineParts().getOld_count() > 0){
                count += item.getMineParts().getOld_count();
            }else{
                overdraft += -item.getMineParts().getOld_count();
            }
        }
        mActivity.onShowCount(count + "");
        mActivity.onShowOverdraft("（透支：" + overdraft + "）");
    }

    protected void onGotQuery(){
        Intent intent = new Intent(mActivity, HouseQueryActivity.class);
        mActivity.startActivity(intent);
    }

    protected void onGotWarn(){
        Intent intent = new Intent(mActivity, PartsWarnActivity.class);
        mActivity.startActivity(intent);
    }

    protected void onGotCheck(){
        Intent intent = new Intent(mActivity, CheckCreateActivity.class);
        mActivity.startActivity(intent);
    }

    protected void onGotRecord(){
        Intent intent = new Intent(mActivity, RecordActivity.class);
        mActivity.startActivity(intent);
    }

    protected void onGotHouse(){
        Intent intent = new Intent(mActivity, HouseActivity.class);
        mActivity.startActivity(intent);
    }

    protected void onGotInput(){
        Intent intent = new Intent(mActivity, StorageCreateActivity.class);
        // Started for a result with request code 1, so the outcome reaches the activity's
        // onActivityResult. This is done for input, out, mine and create only.
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onGotOut(){
        Intent intent = new Intent(mActivity, OutCreateActivity.class);
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onGotReceive(){
        Intent intent = new Intent(mActivity, ReceiveCreateActivity.class);
        mActivity.startActivity(intent);
    }

    protected void onGotReturn(){
        Intent intent = new Intent(mActivity, ReturnsCreateActivity.class);
        mActivity.startActivity(intent);
    }

    protected void onGotAllot(){
        Intent intent = new Intent(mActivity, AllotCreateActivity.class);
        mActivity.startActivity(intent);
    }

    protected void onGotMine(){
        Intent intent = new Intent(mActivity, MinePartsActivity.class);
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onGotCreate(){
        Intent intent = new Intent(mActivity, PartsCreateActivity.class);
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onGotExplain(){
        Intent intent = new Intent(mActivity,ExplainActivity.class);
        // The "type" extra tells the explain screen which content to show.
        intent.putExtra("type",8);
        mActivity.startActivity(intent);
    }

}
