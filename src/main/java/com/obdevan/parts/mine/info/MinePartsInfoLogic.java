/*
 * Loads and holds the change log for the part passed in the launching intent under "parts_item".
 * onInitData registers the receiver, shows the part header and sends the first page request
 * through the app's TCP manager. Replies come back via MinePartsInfoReceiver into
 * onRevGetPrivatePartsLogList, which parses them into MineLogData, refreshes mLogList and tells
 * the activity to redraw and end the refresh.
 */
package com.obdevan.parts.mine.info;

import android.content.Intent;
import android.content.IntentFilter;

import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsItem;
import com.obdevan.parts.PartsPackage;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

/**
 * @brief  我的部件变化日志逻辑类
 *
 */
public class MinePartsInfoLogic {

    private TeamApplication mApp;
    private MinePartsInfoActivity mActivity;
    private MinePartsInfoReceiver mReceiver;
    private PartsPackage mPackage;
    private PartsData mPartsData;

    /**
     * Set when a matching reply reports zero in its third result slot; the list reads it to decide
     * whether more pages exist.
     */
    private boolean isPartsFoot;

    private ArrayList<Integer> mLogList;
    private MineLogData mMineLogData;
    private PartsItem mPartsItem;

    /**
     * Page index sent with each request, starting at 0 and raised by one on each foot load.
     */
    private int index;

    public MinePartsInfoLogic(MinePartsInfoActivity activity){
        this.mActivity = activity;
        this.mApp = (TeamApplication) activity.getApplication();
        this.mPackage = PartsPackage.getInstance(mApp);

        this.mMineLogData = new MineLogData();
        this.mLogList = new ArrayList<Integer>();

        this.mPartsData = mApp.getPartsData();

        Intent intent = activity.getIntent();
        this.mPartsItem = intent.getParcelableExtra("parts_item");
    }

    protected PartsData getPartsData(){
        return mPartsData;
    }

    protected PartsItem getPartsItem(){
        return mPartsItem;
    }

    protected ArrayList<Integer> getLogList(){
        return mLogList;
    }

    protected MineLogData getMineLogData(){
        return mMineLogData;
    }

    protected boolean isPartsFoot(){
        return isPartsFoot;
    }

    protected void onRegisterReceiver() {
        mReceiver = new MinePartsInfoReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData() {
        // Registering first means the reply to the request sent below can already be received.
        this.onRegisterReceiver();
        this.onInitParts();
        this.onFootLoading(false);
    }

    protected void onFootLoading(boolean isRequest) {

        if(isRequest){
            index ++;
        }

        byte[] data = mPackage.onGetPrivatePartsLogList(mPartsItem.getPid(), index);
        mApp.getTcpManager().onAddSendData(false, data);
    }

    protected void onInitParts() {
        mActivity.onShowName(mPartsItem.getName());
        mActivity.onShowSerial(mPartsItem.getSerial());
        mActivity.displayImage(mPartsItem.getSpic());
        mActivity.onNotifyDataSetChanged();
    }

    protected void onRevGetPrivatePartsLogList(String json) {
        int[] res = mPackage.onRevGetPrivatePartsLogList(json, mPartsItem.getPid(), index, mMineLogData);

        // Replies for another part or another page index return here, so a late reply for page 0
        // after index moved to 1 leaves the list and the foot flag unchanged.
        if(res[0] != mPartsItem.getPid() || res[1] != index){
            return;
        }

        isPartsFoot = res[2] == 0;

        // The list is refilled with every id MineLogData holds, so mLogList and MineLogData's list
        // stay separate objects.
        mLogList.clear();
        mLogList.addAll(mMineLogData.getLogList());

        mActivity.onNotifyDataSetChanged();
        mActivity.onRefreshComplete();

    }

}
