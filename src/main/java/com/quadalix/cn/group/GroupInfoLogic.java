/*
 * Keeps the state and actions of the detail screen for the group named by the GroupId extra. It
 * holds a copy of the group's member ids that the adapter reads, plus a delete-mode flag that
 * changes the tile count and what a tap does. Member removals and quitting are queued through the
 * shared TCP manager. GroupInfoReceiver passes server broadcasts in, and these refresh the members
 * or the name, or close the screen when this group changes with type 30 or the user is kicked out.
 */
package com.quadalix.cn.group;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class GroupInfoLogic {

    private TeamApplication mApp;
    private GroupPackage mPackage;
    private GroupInfoActivity mGroupInfo;
    private GroupInfoReceiver mReceiver;

    /**
     * The local copy of the members shown in the grid. It is refilled from the GroupItem on
     * restart and on fresh group info, and edited directly when a member is removed.
     */
    private ArrayList<Integer> mStaffList;

    private boolean isDelete;
    private GroupItem item;
    private TeamToast mToast;

    public GroupInfoLogic(GroupInfoActivity activity) {
        this.mGroupInfo = activity;
        mApp = (TeamApplication) activity.getApplication();
        mPackage = GroupPackage.getInstance(mApp);
        mStaffList = new ArrayList<Integer>();

        // A missing extra gives id 0, and getGroupMap then creates an empty item for it rather
        // than returning null.
        int GroupId = activity.getIntent().getIntExtra(GroupInfoActivity.GROUPID_STRING, 0);
        item = mApp.getGroupData().getGroupMap(GroupId);
        mToast = TeamToast.getToast(activity);

        // For the creator, the drop-out button is relabelled with the delete-group text.
        if(item.getCreater_id() == mApp.getUserInfo().getUser_id()){
            activity.onShowDrop(activity.getString(R.string.drop_out_delete_group_chat_text));
        }

        // System groups hide the drop-out button and show the explanation block instead.
        if (item.getSystem_group_flag() == 1){
            activity.onVisibleGone();
            activity.onShowVisibility(View.VISIBLE);
        }else {
            activity.onShowVisibility(View.GONE);
        }
    }

    protected void onRegisterReceiver(){
        mReceiver = new GroupInfoReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Uses the same action string that GroupInfoReceiver checks before dispatching.
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mGroupInfo.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver(){
        mGroupInfo.unregisterReceiver(mReceiver);
    }

    protected void onRestart(){
        mGroupInfo.onShowName(item.getGroupName());
        // Clearing first stops the members from being appended a second time; initData does not
        // clear because it runs once, on an empty list.
        mStaffList.clear();
        mStaffList.addAll(item.getStaffList());
        mGroupInfo.onNotifyDataSetChanged();
    }

    protected void initData(){
        mGroupInfo.onShowName(item.getGroupName());
        mStaffList.addAll(item.getStaffList());
        mGroupInfo.onNotifyDataSetChanged();
    }

    protected ArrayList<Integer> getStaffList(){
        return mStaffList;
    }

    /**
     * Returns the tile count before padding. In delete mode or for system groups it is the members
     * only; otherwise it adds one add tile, plus a remove tile for the creator. For example, 5
     * members seen by the creator give 7.
     */
    protected int getCount(){
        if(isDelete){
            return mStaffList.size();
        }else{
            if (item.getSystem_group_flag() == 1){
                return mStaffList.size();
            }else{
                if(isCreater()){
                    return mStaffList.size() + 2;
                }else{
                    return mStaffList.size() + 1;
                }
            }
        }
    }

    protected boolean isCreater(){
        return item.getCreater_id() == mApp.getUserInfo().getUser_id();
    }

    protected boolean isDelete(){
        return isDelete;
    }

    protected boolean isSystemGroup(){
        return (item.getSystem_group_flag() == 1);
    }

    /**
     * In delete mode, tapping another member removes them locally and queues the removal request,
     * while tapping your own tile or a non-member cell just leaves delete mode. Outside delete
     * mode, a member tile opens that member's profile, the add tile opens CreateGroupActivity with
     * this group's id, and the creator's remove tile turns on delete mode.
     */
    protected void onItemClick(int position){
        if(isDelete){
            if (position < mStaffList.size()){
                int CreaterId = mStaffList.get(position);
                if(CreaterId != mApp.getUserInfo().getUser_id()){
                    item.removeStaffList(CreaterId);
                    // position is an int, so this removes by index, which is the tapped cell.
                    mStaffList.remove(position);
                    mGroupInfo.onNotifyDataSetChanged();
                    byte[] data = mPackage.getDeleteMemberFromGroupChatJson(item.getGroupId(), CreaterId);
                    mApp.getTcpManager().onAddSendData(true, data);
                }else{
                    onSizeStatus();
                }
            }else{
                onSizeStatus();
            }
        }else{
            if (position < mStaffList.size()) {
                int CreaterId = mStaffList.get(position);
                StaffItem mStaffItem = mApp.getDepartData().getStaffMap(CreaterId);
                Intent intent = new Intent(mGroupInfo, StaffInfoActivity.class);
                intent.putExtra("staff_item", mStaffItem);
                mGroupInfo.startActivity(intent);
            } else {
                if (!isSystemGroup() && position == mStaffList.size()) {
                    Intent intent = new Intent(mGroupInfo, CreateGroupActivity.class);
                    intent.putExtra("GroupId", item.getGroupId());
                    mGroupInfo.startActivity(intent);
                } else if (!isSystemGroup() && (isCreater() && position == mStaffList.size() + 1)) {
                    isDelete = true;
                    mGroupInfo.onNotifyDataSetChanged();
                }
            }
        }
    }

    protected void onSizeStatus(){
        if(isDelete){
            isDelete = false;
            mGroupInfo.onNotifyDataSetChanged();
        }
    }

    protected void onGotName() {
        Intent intent = new Intent(mGroupInfo, GroupNameActivity.class);
        intent.putExtra("GroupId", item.getGroupId());
        mGroupInfo.startActivity(intent);
    }

    /**
     * Leaving removes the group from the shared list, queues the quit request and deletes this
     * group's recent-news entry. It then sets result code 500 and closes the screen.
     */
    protected void onDropOut(){
        mApp.getGroupData().removeGroupList(item.getGroupId());
        byte[] data = mPackage.getQuitGroupChatJson(item.getGroupId());
        mApp.getTcpManager().onAddSendData(true, data);
        mApp.getSQLiteHelper().deleteRecentNews(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo()
                .getUser_id(), 0, item.getGroupId());
        mGroupInfo.setResult(500);
        mGroupInfo.finish();
    }

    /**
     * The name shown is read from the shared GroupItem, not from the JSON.
     */
    protected void onRevOnlineGroupChatNameChanged(String json){
        mGroupInfo.onShowName(item.getGroupName());
    }

    protected void onRevGroupChatInfoChanged(String json){
        int GroupId = mPackage.getJsonGroupId(json);
        // The screen closes with the group_disbanded_text toast only for a change of type 30 on
        // this group; other changes are ignored here.
        if(GroupId == item.getGroupId() && mPackage.getJsonChangeType(json) == 30){
            mToast.showToast(R.string.group_disbanded_text);
            mGroupInfo.finish();
        }
    }

    /**
     * Refills the members from the shared GroupItem only when the broadcast names this group.
     */
    protected void onRevGetGroupChatInfo(String json){
        int GroupId = mPackage.getJsonGroupId(json);
        if(GroupId == item.getGroupId()){
            mStaffList.clear();
            mStaffList.addAll(item.getStaffList());
            mGroupInfo.onNotifyDataSetChanged();
        }
    }

    protected void onRevBeKickOutFromGroupChat(String json){
        int GroupId = mPackage.getJsonGroupId(json);
        // Only a kick from this group closes the screen; kicks from other groups are ignored.
        if(GroupId == item.getGroupId()){
            mToast.showToast(R.string.group_bekick_text);
            mGroupInfo.finish();
        }
    }

}
