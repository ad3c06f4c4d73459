/*
 * Keeps the data behind the parts screen. The application-wide PartsData holds every part and
 * class, and this class derives two lists of part ids from it: mPartsList holds the parts of the
 * chosen class and mSearchList holds the parts matching the search text. Local loads come from the
 * SQLite helper and are sorted in place with PartsComparator before filtering, so both derived
 * lists keep that order. Network replies arrive through PartsInputReceiver and trigger a reload,
 * and results from the create and edit screens patch PartsData directly; after each change the
 * activity is told to refresh the matching adapter.
 */
package com.obdevan.parts.input;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsComparator;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsItem;
import com.obdevan.parts.PartsPackage;
import com.obdevan.parts.create.PartsCreateActivity;
import com.obdevan.parts.edit.PartsEditActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;

public class PartsInputLogic {

    /**
     * Index 0 is the all-classes entry, and index i + 1 holds the name of class list item i;
     * onInitPartsClass replaces the array.
     */
    private String[] mClassTitle = {"全部类型"};
    private PartsData mPartsData;
    private PartsInputActivity mActivity;
    private TeamApplication mApp;
    private PartsInputReceiver mReceiver;
    private PartsPackage mPackage;
    private ArrayList<Integer> mPartsList;
    private ArrayList<Integer> mSearchList;

    /**
     * 0 means no class filter; any other value is a class id compared with each part's getCid.
     */
    private int class_id;

    protected static final String SORT_TAG = "sort";

    public PartsInputLogic(PartsInputActivity mActivity){

        this.mActivity = mActivity;
        this.mApp = (TeamApplication) mActivity.getApplication();
        this.mPartsData = mApp.getPartsData();
        this.mPartsList = new ArrayList<>();
        this.mSearchList = new ArrayList<>();
        this.mPackage = PartsPackage.getInstance(mApp);
    }

    protected String[] getClassTitle() {
        return mClassTitle;
    }

    protected PartsData getPartsData() {
        return mPartsData;
    }

    protected ArrayList<Integer> getPartsList() {
        return mPartsList;
    }

    protected ArrayList<Integer> getSearchList() {
        return mSearchList;
    }

    protected void onRegisterReceiver() {
        mReceiver = new PartsInputReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        // Paired with onUnRegisterReceiver, which the activity calls from onDestroy.
        mActivity.registerReceiver(mReceiver, filter);
    }
    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData(){
        // Registered before any request is sent, so replies to the header refresh reach
        // onRevGetWarehousePartsList.
        onRegisterReceiver();
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();
        mApp.getSQLiteHelper().queryParts(mApp, team_id, user_id, mPartsData);
        // Sorting the shared master list here means onSetSort and onSearchList keep this order
        // without sorting again.
        Collections.sort(mPartsData.getPartsList(), new PartsComparator(mPartsData));
        onSetSort();
        onInitPartsClass();
    }

    protected void onInitPartsClass(){
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();
        mApp.getSQLiteHelper().queryPartsClass(mApp, team_id, user_id, mPartsData);
        // One slot more than the class count, for the leading all-classes entry; for example, 3
        // classes give 4 titles.
        mClassTitle = new String[mPartsData.getPartsCListSize() + 1];
        mClassTitle[0] = "全部类型";
        for(int i = 0; i < mPartsData.getPartsCListSize(); i ++){
            int cid = mPartsData.getPartsCListItem(i);
            PartsCItem item = mPartsData.getPartsCMap(cid);
            mClassTitle[i + 1] = item.getClass_name();
        }
        mActivity.onClassSift(mClassTitle);
    }

    protected void onHeadLoading(){
        byte[] head = mPackage.onGetWarehousePartsIdList();
        // The reply comes back as a broadcast handled by PartsInputReceiver.
        mApp.getTcpManager().onAddSendData(false, head);
    }

    protected void onSiftClass(int position){
        // Positions past the end of the title array are ignored. With titles [all, A, B], position
        // 2 selects getPartsCListItem(1), the id of B.
        if(mClassTitle.length > position){
            if(position == 0){
                class_id = 0;
            }else{
                class_id = mPartsData.getPartsCListItem(position - 1);
            }
            onSetSort();
        }
    }

    protected void onSetSort(){
        // Rebuilt from scratch on every call, so it follows any change to PartsData or class_id.
        mPartsList.clear();
        for(int i = 0; i < mPartsData.getPartsListSize(); i ++){
            int pid = mPartsData.getPartsListItem(i);
            PartsItem item = mPartsData.getPartsMap(pid);
            if(class_id == 0){
                mPartsList.add(pid);
            }else if(class_id == item.getCid()){
                mPartsList.add(pid);
            }
        }
        mActivity.onNotifyDataSetChanged();
    }

    protected void onSearchList(String search){
        mSearchList.clear();
        if(!TextUtils.isEmpty(search)){
            for (int i = 0; i < mPartsData.getPartsListSize(); i++) {
                int pid = mPartsData.getPartsListItem(i);
                PartsItem item = mPartsData.getPartsMap(pid);
                // A plain substring match, case-sensitive, on the name and on two other text
                // fields of the part; a part that matches any of them is added once.
                if(item.getName().indexOf(search) != -1 || item.getInitial().indexOf(search) != -1
                        || item.getFull().indexOf(search) != -1){
                    mSearchList.add(pid);
                }
            }
            mActivity.onNotifySearchDataSetChanged();
            mActivity.onShowData();
        }else{
            // An empty query leaves the list empty and hides the no-results text.
            mActivity.onShowNullData();
            mActivity.onNotifySearchDataSetChanged();
        }
    }

    protected void onItemClick(int position){
        int pid = mPartsList.get(position);
        PartsItem item = mPartsData.getPartsMap(pid);
        Intent intent = new Intent(mActivity, PartsEditActivity.class);
        // The result comes back in onActivityResult, through the activity, with a result code that
        // names the change.
        intent.putExtra("parts_item", item);
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onSearchItemClick(int position){
        int pid = mSearchList.get(position);
        PartsItem item = mPartsData.getPartsMap(pid);
        Intent intent = new Intent(mActivity, PartsEditActivity.class);
        intent.putExtra("parts_item", item);
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onRevGetWarehousePartsClass(String json){
        // Class data is read back from the database rather than parsed from json.
        onInitPartsClass();
    }

    protected void onRevGetWarehousePartsList(){
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();
        mApp.getSQLiteHelper().queryParts(mApp, team_id, user_id, mPartsData);
        Collections.sort(mPartsData.getPartsList(), new PartsComparator(mPartsData));
        // Ends the pull-down refresh started in the activity, then rebuilds the filtered list from
        // the reloaded data.
        mActivity.onRefreshComplete();
        onSetSort();
    }

    protected void onGotCreate(){
        Intent intent = new Intent(mActivity, PartsCreateActivity.class);
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // 12070: created, 12071: edited, 12072: deleted
        if(resultCode == 12070 && data != null){
            PartsItem create = data.getParcelableExtra("parts_item");
            mPartsData.putPartsMap(create);
            mPartsData.addPartsList(create.getPid());
            // A new part is added to the map and to the master list, and the list is resorted so
            // onSetSort places it in order.
            Collections.sort(mPartsData.getPartsList(), new PartsComparator(mPartsData));
            onSetSort();
        }else if(resultCode == 12071 && data != null){
            PartsItem item = data.getParcelableExtra("parts_item");
            mPartsData.putPartsMap(item);
            // An edit may change the sort key, so the master list is resorted even though its ids
            // are unchanged.
            Collections.sort(mPartsData.getPartsList(), new PartsComparator(mPartsData));
            onSetSort();
        }else if(resultCode == 12072 && data != null){
            PartsItem item = data.getParcelableExtra("parts_item");
            // A deleted part is removed from the master list and from both visible lists, and both
            // adapters are notified.
            mPartsData.removePartsList(item.getPid());
            // The Integer cast selects remove(Object), which removes the id by value; remove(int)
            // would treat the id as an index.
            mPartsList.remove((Integer)item.getPid());
            mSearchList.remove((Integer)item.getPid());
            mActivity.onNotifyDataSetChanged();
            mActivity.onNotifySearchDataSetChanged();
        }
    }


}
