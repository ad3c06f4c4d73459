/*
 * Backs the message fragment by keeping the display order of recent conversations as row ids in
 * mMsgList, which mirror mMsgData. Both are refreshed through the SQLite helper, whose callback
 * copies MsgData's recent list into mMsgList and asks the fragment to redraw. onShowWorkSize
 * recomputes the work and notice badge counts from the database and team info, and incoming
 * broadcasts are routed either to that or to a plain recent-news requery. Taps and long-presses
 * map a list position back to a row id and its MsgItem, then open a chat screen or a dialog whose
 * choice is applied to both the database and the in-memory data before the list is rebuilt.
 */
package com.obdevan.msg;

import android.content.Intent;

import com.quadalix.cn.news.GroupNewsActivity;
import com.quadalix.cn.news.MsgPackage;
import com.quadalix.cn.news.StaffNewsActivity;
import com.quadalix.cn.pubnotice.NewsPublicNotice;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.join.JoinActivity;
import com.quadalix.service.R;
import com.lanvelin.personal.rights.RightsPromptActivity;
import com.obdevan.newly.NewlyActivity;
import com.obdevan.parts.newly.PartsNewlyActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.sql.SQLiteHelper;

public class MsgLogic {

    /**
     * Row ids in display order. The list is always rebuilt wholesale from
     * mMsgData.getRecentNewsList() rather than edited in place, so adapter positions index it
     * directly.
     */
    private ArrayList<Long> mMsgList;
    private MsgPackage mPackage;
    private TeamApplication mApp;
    private MsgFragment mFragment;
    private MsgData mMsgData;

    private MsgListener listener;
    private DateLogic mDateLogic;

    /**
     * The fragment must already be attached to an activity, because the application is read
     * through getActivity(). The listener created here is shared by every recent-news query.
     */
    protected MsgLogic(MsgFragment dialogFragment){
        this.mFragment = dialogFragment;
        this.mApp = (TeamApplication) dialogFragment.getActivity().getApplication();
        this.mPackage = MsgPackage.getInstance(mApp);
        this.mMsgList = new ArrayList<Long>();
        this.mMsgData = new MsgData();
        this.listener = new MsgListener();
        mDateLogic = DateLogic.getInstance();
    }

    protected ArrayList<Long> getMsgList() {
        return mMsgList;
    }

    protected MsgData getMsgData() {
        return mMsgData;
    }

    //总的工单列表的数量
    private int work_size;
    /**
     * Unread notice count, filled by onShowPubNotice. Both counters stay 0 until onShowWorkSize
     * first runs.
     */
    private int notice_size;

    protected int getWork_size() {
        return work_size;
    }

    protected int getNoticeSize() {
        return notice_size;
    }

    protected void onInitData(){
        onShowWorkSize();//显示工单数量
    }

    protected void onHeadLoading(){
        // Builds the request for this user's offline messages, passing 20 to the package builder,
        // and queues the bytes on the TCP manager. Nothing is returned here; any reply arrives
        // separately.
        byte[] temp = mPackage.getOfflineMessageListJson(mApp.getUserInfo().getUser_id(), 20);
        mApp.getTcpManager().onAddSendData(true, temp);
    }

    protected void onItemClick(int position){
        // Out-of-range positions are ignored, so a click that arrives after the list has shrunk
        // does nothing.
        if(position >= 0 && position < mMsgList.size()) {
            long RowId = mMsgList.get(position);
            MsgItem item = mMsgData.getRecentNewsMap(RowId);
            Intent intent = new Intent();
            // A group id of 0 marks a one-to-one conversation, which is opened by staff id. Any
            // other value opens the group screen and passes the item's title.
            if (item.getItem().getGroupId() == 0) {
                intent.putExtra("StaffId", item.getItem().getStaffId());
                intent.setClass(mFragment.getActivity(), StaffNewsActivity.class);
            } else {
                intent.putExtra("GroupId", item.getItem().getGroupId());
                intent.putExtra("Title", item.getTitle());
                intent.setClass(mFragment.getActivity(), GroupNewsActivity.class);
            }
            mFragment.startActivity(intent);
        }
    }

    protected void onItemLongClick(int position){
        if(position >= 0 && position < mMsgList.size()) {
            long RowId = mMsgList.get(position);
            MsgItem item = mMsgData.getRecentNewsMap(RowId);
            ListDialogData data = new ListDialogData();
            if(item.getItem().getGroupId() == 0){
                // Staff ids 10000 and 10001 get fixed string titles. Every other staff name comes
                // from the department map, and that lookup result is dereferenced directly.
                if(item.getItem().getStaffId() == 10000){
                    data.setTitle(mFragment.getString(R.string.administrator_text));
                }else if(item.getItem().getStaffId() == 10001){
                    data.setTitle(mFragment.getString(R.string.nb_plus_msg_tips));
                }else{
                    data.setTitle(mApp.getDepartData().getStaffMap
                            (item.getItem().getStaffId()).getUname());
                }
            }else{
                data.setTitle(mFragment.getString(R.string.group_text));
            }
            data.addNameList(1);
            // The dialog is keyed by row id, which onListItemDialog later uses to look the item up
            // again.
            mFragment.onShowDialog(item.getRowId(), data);
        }
    }

    protected void onListItemDialog(long RowId, int index){
        MsgItem item = mMsgData.getRecentNewsMap(RowId);
        // Index 1 deletes the conversation from the database and from MsgData. Index 2 marks it
        // read by setting read size 0. Index 3 marks it unread with read size 1 and passes the row
        // id to gotRecentNewsFristList. Any other index changes nothing, but the list is still
        // rebuilt.
        switch (index){
            case 1:
                mApp.getSQLiteHelper().deleteRecentNews(mApp, mApp.getTeamInfo().getTeam_id(),
                        mApp.getUserInfo().getUser_id(), item.getItem().getStaffId(), item.getItem().getGroupId());
                mMsgData.removeRecentNewsList(RowId);
                break;
            case 2:
                mApp.getSQLiteHelper().updateNewsRead(mApp, mApp.getTeamInfo().getTeam_id(),
                        mApp.getUserInfo().getUser_id(), item.getItem().getStaffId(), item.getItem().getGroupId());
                item.setReadSzie(0);
                break;
            case 3:
                mApp.getSQLiteHelper().updateNewsSetUnread(mApp, item.getItem().getRowId());
                item.setReadSzie(1);
                mMsgData.gotRecentNewsFristList(RowId);
                break;
        }

        // The list is rebuilt after every choice, because a delete or a reorder changes the
        // positions the adapter reads.
        mMsgList.clear();
        mMsgList.addAll(mMsgData.getRecentNewsList());
        mFragment.onNotifyDataSetChanged();
    }

    /**
     * Called when a pull refresh completes: it requeries, then stops the refresh indicator.
     */
    protected void onRevQueryRecentNews() {
        onQueryRecentNews();
        mFragment.onRefreshComplete();
    }

    protected void onQueryRecentNews() {
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();
        mApp.getSQLiteHelper().queryRecentNews(mApp, team_id, user_id, mMsgData, listener);
    }

    /**
     * Callback for queryRecentNews. It reads mMsgData, the same object handed to the query, so
     * mMsgList shows whatever the query stored there.
     */
    class MsgListener implements SQLiteHelper.OnSqlHelperListener{

        @Override
        public void onSqlHelper(Object object) {
            mMsgList.clear();
            mMsgList.addAll(mMsgData.getRecentNewsList());
            mFragment.onNotifyDataSetChanged();
        }

    }

    protected void onRevBroadcast(int broadcast_id, String data) {
        // Ids 118 and 262 stop the refresh and requery the chats only. The long group below stops
        // the refresh and recomputes both badge counts, which also requeries the chats. Ids not
        // listed are ignored.
        switch (broadcast_id) {
            case 105:
                onInitData();
                break;
            case 259:
                mFragment.onNotifyDataSetChanged();
                break;
            case 118:
            case 262:
                mFragment.onRefreshComplete();
                onQueryRecentNews();
                break;
            case 116:
            case 117:
            case 120:
            case 123:
            case 127:
            case 128:
            case 132:
            case 133:
            case 135:
            case 137:
            case 152:
            case 195:
            case 198:
            case 239:
            case 240:
                mFragment.onRefreshComplete();
                onShowWorkSize();
                break;
        }
    }

    protected void onGotNotice(){
        // isTeamExpire returns true when the team has no expiry or its expire time has not yet
        // passed. Only then does the notice screen open; otherwise the rights prompt is shown.
        if(isTeamExpire()){
            mFragment.startActivity(new Intent(mFragment.getActivity(), NewsPublicNotice.class));
        }else{
            mFragment.startActivity(new Intent(mFragment.getActivity(), RightsPromptActivity.class));
        }
    }

    protected void onGotWarn(){
        mFragment.startActivity(new Intent(mFragment.getActivity(), NewlyActivity.class));
    }

    protected void onGotParts(){
        mFragment.startActivity(new Intent(mFragment.getActivity(), PartsNewlyActivity.class));
    }

    protected void onGotJoin() {
        mFragment.startActivity(new Intent(mFragment.getActivity(), JoinActivity.class));
    }

    protected void onShowWorkSize() {
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();

        // Example: 3 newly parts counted in the database plus an order count of 2 gives a
        // work_size of 5.
        work_size = mApp.getSQLiteHelper().queryNewlyPartsSize(mApp, team_id, user_id);//提醒的工单数量
        notice_size = onShowPubNotice(team_id, user_id);
        work_size += mApp.getTeamInfo().getOrder_count();//未读的工单数量
        onQueryRecentNews();
        mFragment.onNotifyDataSetChanged();
    }

    private int onShowPubNotice(int team_id, int user_id){
        // A non-zero unread count from team info wins. Only when it is zero is the database count
        // of unread notices used instead.
        int unread_size = mApp.getTeamInfo().getUnread_pubnotice_count();
        if(unread_size == 0){
            unread_size = mApp.getSQLiteHelper().queryPubNoticeUnreadNum(mApp, user_id, team_id);//提醒的通知数量
        }
        return unread_size;
    }

    protected void onRestart(){
        onQueryRecentNews();
        onShowWorkSize();
    }

    protected boolean isTeamExpire(){
        // System time is read as seconds and scaled to milliseconds for getDayTime. The result is
        // scaled back to seconds and compared with the team's expire time, where an expire time of
        // 0 always returns true.
        long systerm_time = mApp.getSystermTime() * 1000L;
        long time = mDateLogic.getDayTime(systerm_time) / 1000L;
        return mApp.getTeamInfo().getExpire_time() == 0 || mApp.getTeamInfo().getExpire_time() >= time;
    }
}
