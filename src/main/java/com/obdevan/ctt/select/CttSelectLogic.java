/*
 * Loads the current team's contacts from the local database, sorts them by initial, and groups
 * them under A to Z or #. It also serves the selection screen's lists, search results and clicks.
 * A registered broadcast receiver delivers replies, which trigger regrouping and end the
 * pull-to-refresh. Refreshes start by sending request packets through the app's TCP manager. The
 * chosen contact id is kept in ctt_id, seeded from the launching intent.
 */
package com.obdevan.ctt.select;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.service.R;
import com.obdevan.ctt.CttItem;
import com.obdevan.cus.CusData;
import com.obdevan.cus.CusPackage;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;

public class CttSelectLogic {

    private CttSelectActivity mActivity;
    /**
     * Fixed labels for the index bar. This is separate from CttData's list, which holds only the
     * groups that actually have contacts.
     */
    private ArrayList<String> mInitialList;
    private TeamApplication mApp;
    private CusData mCusData;
    private CttData mCttData;
    private CusPackage mPackage;

    private CttSelectReceiver mReceiver;

    /**
     * Selected contact id. It starts from the ctt_id intent extra, or 0 when that extra is absent,
     * and each click overwrites it.
     */
    private int ctt_id;

    protected CttSelectLogic(CttSelectActivity activity){
        this.mActivity = activity;
        this.mApp = (TeamApplication) activity.getApplication();
        this.mCusData = new CusData();
        this.mCttData = new CttData();
        this.mInitialList = new ArrayList<String>();
        this.mPackage = CusPackage.getInstance(mApp);
        this.ctt_id = activity.getIntent().getIntExtra("ctt_id", 0);
    }

    protected CusData getCusData(){
        return mCusData;
    }

    protected CttData getCttData(){
        return mCttData;
    }

    protected ArrayList<String> getInitialList(){
        return mInitialList;
    }

    protected int getCtt_id(){
        return ctt_id;
    }

    protected void onRegisterReceiver() {
        mReceiver = new CttSelectReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData(){
        onRegisterReceiver();
        // Codes 65 to 90 are A to Z, and # follows, giving 27 index labels.
        for (int i = 65; i < 91; i++) {
            mInitialList.add("" + (char) i);
        }
        mInitialList.add("#");
        onChangeCus();
    }

    /**
     * Only queues the two requests. The replies arrive later through CttSelectReceiver, which
     * calls the onRev methods.
     */
    protected void onHeadLoading(){
        byte[] buffer = mPackage.onGetCustomerGroup();
        mApp.getTcpManager().onAddSendData(false, buffer);
        byte[] buffer2 = mPackage.onGetContacterIdList();
        mApp.getTcpManager().onAddSendData(false, buffer2);
    }

    /**
     * The query is lowercased and matched as a substring against the lowercased name, and against
     * the full, initial and phone fields as stored. Example: typing "Zh" becomes "zh", so the name
     * "Zhang" matches. An empty query leaves the results empty and hides the no-result text.
     */
    protected void onSearchList(String search){
        mCttData.clearSearchList();
        if(!TextUtils.isEmpty(search)) {
            search = search.toLowerCase();
            for(int i = 0; i < mCusData.getCttListSize(); i++){
                int cttId = mCusData.getCttListItem(i);
                CttItem cttItem = mCusData.getCttMap(cttId);
                if(cttItem.getCname().toLowerCase().indexOf(search) != -1 ||
                        cttItem.getFull().indexOf(search) != -1 ||
                        cttItem.getInitial().indexOf(search) != -1||
                        cttItem.getPhone().indexOf(search) != -1){
                    mCttData.addSearchList(cttId);
                }
            }
            if(mCttData.getSearchListSize() == 0){
                mActivity.onShowVisibility(View.VISIBLE);
            }else{
                mActivity.onShowVisibility(View.GONE);
            }
            mActivity.onNotifySearchDataSetChanged();
        }else{
            mActivity.onShowVisibility(View.GONE);
            mActivity.onNotifySearchDataSetChanged();
        }
    }

    protected void onSelected(String label){
        int index = mCttData.indexOfInitialListSize(label);
        if (index >= 0) {
            mActivity.onSetSelectedGroup(index);
        }
    }

    /**
     * Reloads the contacts for the current team and user into mCusData, then sorts the id list
     * with CttComparator. After that it rebuilds the groups from scratch, adding each label the
     * first time one of its contacts appears in the sorted order.
     */
    private void onChangeCus(){
        int uid = mApp.getUserInfo().getUser_id();
        int tid = mApp.getTeamInfo().getTeam_id();
        mApp.getSQLiteHelper().queryCtt(mApp, tid, uid, mCusData);

        Collections.sort(mCusData.getCttList(), new CttComparator(mCusData));

        mCttData.clearInitialList();
        mCttData.clearInitialMap();
        for (int i = 0; i < mCusData.getCttListSize(); i++) {
            int cid = mCusData.getCttListItem(i);
            CttItem item = mCusData.getCttMap(cid);
            // Background drawables cycle through the nine entries. Example: the tenth contact, at
            // i = 9, gets the first one again.
            item.setResid(resids[i % resids.length]);
            String tag = "#";
            if(!TextUtils.isEmpty(item.getInitial())){
                tag = item.getInitial().charAt(0) + "";
            }
            // Only the first character is tested. Example: "zs" goes under Z, while "3a" or an
            // empty initial goes under #.
            if(tag.matches("^[A-Za-z]+$")){//判断是不是由纯大小写字母组成
                mCttData.addInitialList(tag.toUpperCase());
                mCttData.addCttInitial(tag.toUpperCase(), cid);
            }else{
                mCttData.addInitialList("#");
                mCttData.addCttInitial("#", cid);
            }
        }
        mActivity.onNotifyDataSetChanged();
    }

    protected void onChildClick(int groupPosition, int childPosition){
        // An out-of-range cell yields id 0.
        ctt_id = mCttData.getCttInitialItem(groupPosition, childPosition);
        mActivity.onNotifyDataSetChanged();
        CttItem item = mCusData.getCttMap(ctt_id);
        mActivity.onSelect(item);
    }

    protected void onSearchItemClick(int position){
        ctt_id = mCttData.getSearchListItem(position);
        mActivity.onNotifyDataSetChanged();
        CttItem item = mCusData.getCttMap(ctt_id);
        mActivity.onSelect(item);
    }

    protected void onRevGetCustomerGroup(String result){
        onChangeCus();
        mActivity.onRefreshComplete();
    }

    protected void onRevGetCustomerList(String result){
        onChangeCus();
        mActivity.onRefreshComplete();
    }

    /**
     * Regroups only when the packet reports that it is the final one.
     */
    protected void onRevGetContacterList(String result){
        if(mPackage.getIs_finish_pkt(result) == 1){
            onChangeCus();
            mActivity.onRefreshComplete();
        }
    }

    /**
     * Both result codes start the same refresh request.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode == 12088){
            onHeadLoading();
        }else if(resultCode == 12089){
            onHeadLoading();
        }
    }

    /**
     * Although it is declared last, this instance field is initialized before the constructor body
     * runs, so onChangeCus can read it.
     */
    private final int[] resids = new int[]{ R.drawable.module_bg_1, R.drawable.module_bg_2,
            R.drawable.module_bg_3, R.drawable.module_bg_4, R.drawable.module_bg_5, R.drawable.module_bg_6,
            R.drawable.module_bg_7, R.drawable.module_bg_8, R.drawable.module_bg_9 };
}
