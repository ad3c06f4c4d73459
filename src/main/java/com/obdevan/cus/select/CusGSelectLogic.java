/*
 * Drives group selection. CusData is filled from the local SQLite helper for the current team and
 * user. ShowData holds two lists: the view list, which is the breadcrumb path from the root down
 * to the current group gid, and the show list of gid's child groups. Each navigation path
 * (opening, tapping a row, tapping a breadcrumb) sets gid, rebuilds the view list, has the
 * activity redraw the bar and then calls getContacts. The group from the "gid" extra is never
 * listed, and select_id starts from the "parent_id" extra.
 */
package com.obdevan.cus.select;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.cus.CusData;
import com.obdevan.cus.CusGItem;
import com.obdevan.cus.CusPackage;
import com.obdevan.cus.ShowData;
import com.obdevan.cus.ShowEnum;
import com.obdevan.cus.ShowItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class CusGSelectLogic {

    private CusGSelectActivity mActivity;
    private TeamApplication mApp;

    private CusGSelectReceiver mReceiver;

    private CusPackage mPackage;

    private CusData mCusData;
    private ShowData mShowData;

    /**
     * gid is the group whose children are listed, and select_id is the group shown as chosen.
     */
    private int gid, select_id;
    /**
     * Group left out of every child list.
     */
    private final int g_id;

    public CusGSelectLogic(CusGSelectActivity context){
        mActivity = context;
        mApp = (TeamApplication)mActivity.getApplication();
        mPackage = CusPackage.getInstance(mApp);
        mCusData = new CusData();
        mShowData = new ShowData();
        select_id = mActivity.getIntent().getIntExtra("parent_id", 0);
        g_id = mActivity.getIntent().getIntExtra("gid", 0);
    }

    protected CusData getCusData(){
        return mCusData;
    }

    protected ShowData getShowData(){
        return mShowData;
    }

    protected int getSelect_id(){
        return select_id;
    }

    protected void onRegisterReceiver(){
        mReceiver = new CusGSelectReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, filter);
        }
    }

    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData(){
        onRegisterReceiver();
        onChangeCus();
    }

    protected void onHeadLoading(){
        // The reply comes back as broadcast type 171 and is handled by onRevGetCustomerGroup.
        byte[] data = mPackage.onGetCustomerGroup();
        mApp.getTcpManager().onAddSendData(false, data);
    }

    private void onChangeCus(){
        int user_id = mApp.getUserInfo().getUser_id();
        int team_id = mApp.getTeamInfo().getTeam_id();
        // Fills mCusData in place, and group id 0 is treated as the root.
        mApp.getSQLiteHelper().queryCusData(mApp, team_id, user_id, mCusData);
        // Every reload returns to the root, so the user's place in the tree is reset.
        onClickCusGroud(0);
    }

    private void onClickCusGroud(int group_id){
        gid = group_id;
        mShowData.clearViewList();
        onAddGroup(group_id);
        mActivity.onChangedGroupView();
        getContacts();
    }

    /**
     * Walks parent links upward and inserts each group at the front, so the view list ends up
     * root-first. It stops at a group whose gid is 0 or less. For current group 7 with parent 3,
     * and 3 having parent 0, the list becomes [3, 7].
     */
    protected void onAddGroup(int group_id){
        CusGItem map = mCusData.getCusGMap(group_id);
        if(map.getGid() > 0){
            ShowItem item = new ShowItem();
            item.setId(map.getGid());
            item.setShowEnum(ShowEnum.enum_cus_groud);
            mShowData.addViewList(0, item);
            onAddGroup(map.getParent_id());
        }
    }

    protected void getContacts(){
        mShowData.clearShowList();
        CusGItem map = mCusData.getCusGMap(gid);
        for(int i=0; i<map.getCusGListSize(); i++){
            int id = map.getCusGListItem(i);
            // Skips the excluded group so it never appears as a choice.
            if(id == g_id){
                continue;
            }
            ShowItem item = new ShowItem();
            item.setId(id);
            mShowData.addShowList(item);
        }
        mActivity.onNotifyDataSetChanged();
    }

    protected void onItemClick(int index){
        // The index is the list position minus the header. Out-of-range values, such as -1 from a
        // header tap, are ignored.
        if(index>=0 && index<mShowData.getShowListSize()){
            gid = mShowData.getShowListItem(index).getId();
            mShowData.clearViewList();
            onAddGroup(gid);
            mActivity.onChangedGroupView();
            getContacts();
        }
    }

    protected void onAddGroupView(LinearLayout layout, View.OnClickListener listener){
        layout.removeAllViews();
        // A size of 0 means the root, which shows one root entry. Otherwise a root entry tagged
        // index_0 comes first, then one entry per breadcrumb tagged index_(i+1), with the last
        // entry using its own layout.
        if(mShowData.getViewListSize() == 0){
            layout.addView(onAddFristView("客户分组", listener));
        }else if (mShowData.getViewListSize()>0) {
            layout.addView(onAddOneView("客户分组", listener));
            for(int i=0; i<mShowData.getViewListSize(); i++){
                ShowItem item = mShowData.getViewListItem(i);
                CusGItem map = mCusData.getCusGMap(item.getId());
                String name = map.getGname();
                if(i == mShowData.getViewListSize()-1){
                    layout.addView(onAddLastView(name, i+1, listener));
                }else{
                    layout.addView(onAddOtherView(name, i+1, listener));
                }
            }
        }

    }

    private View onAddFristView(String name, View.OnClickListener listener){
        View view = View.inflate(mActivity, R.layout.group_frist_item, null);
        TextView name_text = (TextView)view.findViewById(R.id.name_text);
        name_text.setText(name);
        name_text.setTag("index_0");
        name_text.setOnClickListener(listener);
        return view;
    }

    private View onAddOneView(String name, View.OnClickListener listener){
        View view = View.inflate(mActivity, R.layout.group_one_item, null);
        TextView name_text = (TextView)view.findViewById(R.id.name_text);
        name_text.setText(name);
        name_text.setTag("index_0");
        name_text.setOnClickListener(listener);
        return view;
    }

    private View onAddLastView(String name, int i, View.OnClickListener listener){
        View view = View.inflate(mActivity, R.layout.group_last_item, null);
        TextView name_text = (TextView)view.findViewById(R.id.name_text);
        name_text.setText(name);
        name_text.setTag("index_"+i);
        name_text.setOnClickListener(listener);
        return view;
    }

    private View onAddOtherView(String name, int i, View.OnClickListener listener){
        View view = View.inflate(mActivity, R.layout.group_other_item, null);
        TextView name_text = (TextView)view.findViewById(R.id.name_text);
        name_text.setText(name);
        name_text.setTag("index_"+i);
        name_text.setOnClickListener(listener);
        return view;
    }

    /**
     * Tag "index_0" goes back to the root. Tag "index_N" keeps the first N breadcrumb entries and
     * makes the Nth the current group. For path [3, 7, 9] and tag index_2, the result is path [3,
     * 7] with gid 7. A tag whose number does not parse is silently ignored.
     */
    protected void onClickGroupView(String tag){
        String sub = tag.replace("index_", "");
        try{
            int index = Integer.valueOf(sub);
            if(index == 0){
                onClickCusGroud(0);
            }else{
                // Copied first because the view list is cleared before being refilled.
                ArrayList<ShowItem> list = new ArrayList<ShowItem>();
                for(int i=0; i<=index-1; i++){
                    list.add(mShowData.getViewListItem(i));
                }
                mShowData.clearViewList();
                mShowData.addAllViewList(list);
                gid = mShowData.getViewListItem(index-1).getId();
                mActivity.onChangedGroupView();
                getContacts();
            }
        }catch(java.lang.NumberFormatException ex){

        }
    }

    /**
     * These replies are not parsed here. Each one stops the refresh and reloads from the database,
     * back at the root.
     */
    protected void onRevGetCustomerGroup(String json){
        mActivity.onRefreshComplete();
        onChangeCus();
    }

    protected void onRevGetCustomerList(String json){
        mActivity.onRefreshComplete();
        onChangeCus();
    }

    protected void onRevGetFacilityList(String json){
        mActivity.onRefreshComplete();
        onChangeCus();
    }

    protected void onSelect(ShowItem item){
        CusGItem map = mCusData.getCusGMap(item.getId());
        // Set before the redraw so the adapter marks the new choice, and then the subclass
        // receives the group.
        select_id = item.getId();
        mActivity.onNotifyDataSetChanged();
        mActivity.onSelect(map);
    }

}
