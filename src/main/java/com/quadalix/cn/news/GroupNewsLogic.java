/*
 * Runs a group chat screen for GroupNewsActivity. It loads the group's messages from SQLite into a
 * NewsData list, creates outgoing text, picture, audio, location and file messages, and applies
 * incoming broadcasts to that list. Outgoing messages follow one path: build a NewsItem, insert it
 * to get a row id, store it in NewsData under that id, add a time separator when needed, append
 * the id, notify the activity, then queue it on the TCP manager or pass it to the activity for
 * upload. initData must run first, since it sets the GroupId and title that the queries and
 * inserts use. Whether GroupId is in the group list decides whether sends go out and whether the
 * input area is shown.
 */
package com.quadalix.cn.news;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.WordItem;
import com.quadalix.cn.group.GroupInfoActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.service.R;
import com.obdevan.msg.MsgItem;

import java.io.File;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.sql.SQLiteHelper;

public class GroupNewsLogic {

    /**
     * Set from the "GroupId" intent extra in initData; until then it holds 0, so anything that
     * reads it earlier uses group 0.
     */
    private int GroupId;
    /**
     * Group name used as the conversation title when rows are inserted; falls back to the "Title"
     * extra when the name is empty.
     */
    private String title;

    private GroupNewsActivity mActivity;
    private ClipboardManager cmb;
    private TeamApplication mApp;
    private MsgPackage mPackage;
    private NewsData mNewsData;
    private GroupNewsReceiver mReceiver;
    private TeamToast mToast;
    private FileLogic mFileLogic;
    /**
     * Stored recent-news row for this conversation; initData reads it to restore the input mode,
     * and a delete rewrites it.
     */
    private MsgItem mMsgItem;

    /**
     * Created on the constructing thread, so work posted in onProgress runs on that thread's
     * looper rather than on the caller's thread.
     */
    private Handler mHandler = new Handler();

    public GroupNewsLogic(GroupNewsActivity mActivity){
        this.mActivity = mActivity;
        mNewsData = new NewsData();
        mApp = (TeamApplication) mActivity.getApplication();
        mPackage = MsgPackage.getInstance(mApp);
        cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        mToast = TeamToast.getToast(mActivity);
        mFileLogic = new FileLogic();

        // Runs before initData, so GroupId is still 0 here.
        mApp.getSQLiteHelper().updateNewsRead(mApp, mApp.getTeamInfo().getTeam_id(),
                mApp.getUserInfo().getUser_id(), 0, GroupId);
    }

    /**
     * Shows the activity's send area only while the user still belongs to GroupId; otherwise hides
     * it.
     */
    protected void onShowVisibility(){
        if(mApp.getGroupData().containsGroupList(GroupId)){
            mActivity.onShowVisibility(View.VISIBLE);
        }else{
            mActivity.onShowVisibility(View.GONE);
        }
    }

    protected int getGroupId(){
        return GroupId;
    }

    /**
     * Refreshes the title from the group data, because the name may have changed while another
     * screen was in front.
     */
    protected void onRestart(){
        mActivity.onShowTitle(mApp.getGroupData().getGroupMap(GroupId).getGroupName());
        mActivity.onNotifyDataSetChanged();
    }

    /**
     * Ignores messages whose JSON group id differs from GroupId. The item fetched from NewsData is
     * filled from the database before the time separator is added, so its time is known when it is
     * compared.
     */
    protected void updateTitle(String msg, long rowId){
        if(mPackage.getJsonGroupId(msg) == GroupId){
            title = mApp.getGroupData().getGroupMap(GroupId).getGroupName();
            mActivity.onShowTitle(mApp.getGroupData().getGroupMap(GroupId).getGroupName());
            NewsItem item = mNewsData.getNewsMap(rowId);
            mApp.getSQLiteHelper().queryNewsItem(mApp, rowId, item);
            onAddMsgTime(item);
            mNewsData.addNewsList(rowId);
            mActivity.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
        }
    }

    /**
     * Must be paired with onUnRegisterReceiver; Android throws if a receiver that was never
     * registered is unregistered.
     */
    protected void onRegisterReceiver(){
        mReceiver = new GroupNewsReceiver(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
        mFilter.addAction("com.quadalix.service.data.File.Action");
        mActivity.registerReceiver(mReceiver, mFilter);
    }

    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * Writes 0 when isSendAudio is true and 1 otherwise; initData reads type 0 back as true, so
     * the input mode is restored on the next open.
     */
    protected void onDestroy(boolean isSendAudio, String content){
        mApp.getSQLiteHelper().updateNewsRead(mApp, mApp.getTeamInfo().getTeam_id(),
                mApp.getUserInfo().getUser_id(), 0, GroupId);

        mApp.getSQLiteHelper().updateRecentNewsKey(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(),
                0, GroupId, isSendAudio ? 0 : 1, content);
    }

    protected void initData(){
        Intent intent = mActivity.getIntent();
        // A missing extra gives 0.
        GroupId = intent.getIntExtra("GroupId", 0);
        title = mApp.getGroupData().getGroupMap(GroupId).getGroupName();
        if(TextUtils.isEmpty(title)){
            title = mActivity.getIntent().getStringExtra("Title");
        }
        mActivity.onShowTitle(title);
        mMsgItem = mApp.getSQLiteHelper().queryRecentNewsItem(mApp, mApp.getTeamInfo().getTeam_id(),
                mApp.getUserInfo().getUser_id(), 0, GroupId);
        if(mMsgItem != null){
            // Restores the saved input mode and its saved text (sequence).
            mActivity.onSwitchSendAudio(mMsgItem.getType() == 0, mMsgItem.getSequence());
        }else{
            mActivity.onSwitchSendAudio(true, "");
        }

        // Clears the list before reloading so that repeated calls do not duplicate entries.
        mNewsData.clearNewsList();
        mApp.getSQLiteHelper().queryNews(mApp, mApp.getTeamInfo().getTeam_id(),
                mApp.getUserInfo().getUser_id(), 0, GroupId, mNewsData);
        mActivity.onNotifyDataSetChanged();
        // Selecting the position equal to the list size scrolls to the newest message.
        mActivity.onSetSelection(mNewsData.getNewsListSize());
        onShowVisibility();
    }

    protected NewsData getNewsData(){
        return mNewsData;
    }

    /**
     * Opens group info with request code 1 while the user is a member; otherwise only shows a
     * toast.
     */
    protected void onGetToInfo(){
        if(mApp.getGroupData().containsGroupList(GroupId)){
            Intent intent = new Intent(mActivity, GroupInfoActivity.class);
            intent.putExtra("GroupId", GroupId);
            mActivity.startActivityForResult(intent, 1);
        }else{
            mToast.showToast(R.string.leave_group_text);
        }
    }

    /**
     * The text is kept both raw (content) and converted through FaceInfo (sequence); the sequence
     * is what the long-press copy action copies.
     */
    protected void onSendMsg(String content){
        NewsItem item = new NewsItem();
        item.setGroupId(GroupId);
        item.setSendId(mApp.getUserInfo().getUser_id());
        item.setType(1);
        item.setContent(content);
        item.setSequence(FaceInfo.getInstance(mActivity).replaceString(mActivity, content));
        item.setTime(mApp.getCurrSystermTime());
        item.setIsRead(1);
        // Items created after leaving the group get isSend 2, the same value a failed server reply
        // sets, and sendTextMsg then sends nothing.
        if(mApp.getGroupData().containsGroupList(GroupId)){
            item.setIsSend(0);
        }else{
            item.setIsSend(2);
        }
        // The returned row id becomes both the NewsData key and the client flag that
        // onRevSendGroupChatMessage matches in the server reply.
        long clientFlag = mApp.getSQLiteHelper().insertNews(mApp, mApp.getTeamInfo().getTeam_id(),
                mApp.getUserInfo().getUser_id(), title, item);
        item.setRowId(clientFlag);
        mNewsData.putNewsMap(clientFlag, item);

        // Must run after setRowId, because the separator key is the negative row id, and before
        // addNewsList, so the separator sits in front of the message.
        onAddMsgTime(item);
        mNewsData.addNewsList(clientFlag);
        mActivity.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
        sendTextMsg(item);
    }

    /**
     * Serialises the item into group-chat JSON bytes and queues them on the TCP manager, but only
     * while the user is still in the group.
     */
    protected void sendTextMsg(NewsItem item){
        if(mApp.getGroupData().containsGroupList(GroupId)){
            byte[] bt = mPackage.getSendGroupChatMessageJson(GroupId, item);
            mApp.getTcpManager().onAddSendData(true, bt);
        }
    }

    /**
     * name[0] and name[1] are the small and big picture URLs, and size[0] and size[1] are the
     * width and height.
     */
    protected void onSendTakePic(String[] name, int[] size){
        NewsItem item = new NewsItem();
        item.setGroupId(GroupId);
        item.setSendId(mApp.getUserInfo().getUser_id());
        item.setType(2);
        item.getImage().setSmall_pic_url(name[0]);
        item.getImage().setBig_pic_url(name[1]);
        item.getImage().setWidth(size[0]);
        item.getImage().setHeight(size[1]);
        item.setTime(mApp.getCurrSystermTime());
        item.setIsRead(1);
        onSendPic(item);
    }

    /**
     * A locally picked picture uses the one path for the path and both URLs and is marked
     * image_type 1.
     */
    protected void onSendSelectPic(String name, int[] size){
        NewsItem item = new NewsItem();
        item.setGroupId(GroupId);
        item.setSendId(mApp.getUserInfo().getUser_id());
        item.setType(2);
        item.getImage().setPath(name);
        item.getImage().setSmall_pic_url(name);
        item.getImage().setBig_pic_url(name);
        item.getImage().setWidth(size[0]);
        item.getImage().setHeight(size[1]);
        item.getImage().setImage_type(1);
        item.setTime(mApp.getCurrSystermTime());
        item.setIsRead(1);
        onSendPic(item);
    }

    /**
     * Shared tail for both picture paths: sets the send state, persists, appends and hands off to
     * the activity for upload.
     */
    protected void onSendPic(NewsItem item){
        if(mApp.getGroupData().containsGroupList(GroupId)){
            item.setIsSend(0);
        }else{
            item.setIsSend(2);
        }
        long clientFlag = mApp.getSQLiteHelper().insertNews(mApp, mApp.getTeamInfo().getTeam_id(),
                mApp.getUserInfo().getUser_id(), title, item);
        item.setRowId(clientFlag);
        mNewsData.putNewsMap(clientFlag, item);

        onAddMsgTime(item);
        mNewsData.addNewsList(clientFlag);
        mActivity.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
        sendFileMsg(item);
    }

    /**
     * File-type messages are uploaded by the activity, not by the TCP queue, and only for members.
     */
    protected void sendFileMsg(NewsItem item){
        if(mApp.getGroupData().containsGroupList(GroupId)){
            mActivity.onSendFileMsg(item);
        }
    }

    protected void onSendAudio(String path, int time){
        // Recordings shorter than 2 are not stored at all; only the toast is shown.
        if(time >= 2){
            NewsItem item = new NewsItem();
            item.setGroupId(GroupId);
            item.setSendId(mApp.getUserInfo().getUser_id());
            item.setType(3);
            item.setContent(path);
            item.setAudioTime(time);
            // New recordings start with audioPaly 1; onRevDownFile sets it to 0 for downloaded
            // ones.
            item.setAudioPaly(1);
            item.setTime(mApp.getCurrSystermTime());
            item.setIsRead(1);
            if(mApp.getGroupData().containsGroupList(GroupId)){
                item.setIsSend(0);
            }else{
                item.setIsSend(2);
            }
            long clientFlag = mApp.getSQLiteHelper().insertNews(mApp, mApp.getTeamInfo().getTeam_id(),
                    mApp.getUserInfo().getUser_id(), title, item);
            item.setRowId(clientFlag);
            mNewsData.putNewsMap(clientFlag, item);

            onAddMsgTime(item);
            mNewsData.addNewsList(clientFlag);
            mActivity.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
            sendFileMsg(item);
        }else{
            TeamToast.getToast(mActivity).showToast("录音不能低于1秒");
        }
    }

    protected void onSendLocation(double latitude, double longitude, String address){
        NewsItem item = new NewsItem();
        item.setGroupId(GroupId);
        item.setSendId(mApp.getUserInfo().getUser_id());
        item.setType(4);
        item.setContent(address);
        item.setLatitude(latitude);
        item.setLongitude(longitude);
        item.setTime(mApp.getCurrSystermTime());
        item.setIsRead(1);
        if(mApp.getGroupData().containsGroupList(GroupId)){
            item.setIsSend(0);
        }else{
            item.setIsSend(2);
        }
        long clientFlag = mApp.getSQLiteHelper().insertNews(mApp, mApp.getTeamInfo().getTeam_id(),
                mApp.getUserInfo().getUser_id(), title, item);
        item.setRowId(clientFlag);
        mNewsData.putNewsMap(clientFlag, item);

        onAddMsgTime(item);
        mNewsData.addNewsList(clientFlag);
        // Unlike the other send paths, the list is notified only after the message has been
        // queued.
        onSendLocationMsg(item);
        mActivity.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
    }

    protected void onSendFile(WordItem item, int index){
        File file = new File(item.path);
        // A path that no longer exists is skipped without any feedback.
        if(file.exists()){
            NewsItem item2 = new NewsItem();
            item2.setGroupId(GroupId);
            item2.setSendId(mApp.getUserInfo().getUser_id());
            item2.setType(5);
            item2.setContent(item.path);
            item2.setTitle(item.name);
            item2.setFile_size(item.size);
            item2.setFile_type(mFileLogic.getFileType(item.name));
            // Adding the index keeps files from one batch in order: with a time of 1000 and
            // indexes 0, 1 and 2, they get 1000, 1001 and 1002.
            item2.setTime(mApp.getCurrSystermTime() + index);
            item2.setIsRead(1);
            if(mApp.getGroupData().containsGroupList(GroupId)){
                item2.setIsSend(0);
            }else{
                item2.setIsSend(2);
            }

            StaffItem staffItem = mApp.getDepartData().getStaffMap(mNewsData.getStaffId());
            long clientFlag = mApp.getSQLiteHelper().insertNews(mApp, mApp.getTeamInfo().getTeam_id(),
                    mApp.getUserInfo().getUser_id(), staffItem.getUname(), item2);
            item2.setRowId(clientFlag);
            mNewsData.putNewsMap(clientFlag, item2);

            onAddMsgTime(item2);
            mNewsData.addNewsList(clientFlag);
            // When the item's staff id equals the sender, nothing is uploaded; the row is marked
            // isSend 1 both in memory and in the database.
            if(item2.getStaffId() != item2.getSendId()){
                sendFileMsg(item2);
            }else{
                item2.setIsSend(1);
                mApp.getSQLiteHelper().updateNewsSend(mApp, item2.getRowId(), 1);
            }
            mActivity.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
        }
    }

    protected void onSendLocationMsg(NewsItem item){
        if(mApp.getGroupData().containsGroupList(GroupId)){
            byte[] bt = mPackage.getSendGroupChatMessageJson(GroupId, item);
            mApp.getTcpManager().onAddSendData(true, bt);
        }
    }

    /**
     * Only type-5 (file) items have these views. The tags combine the content path and row id, and
     * the views are changed only when all three are found in the visible rows.
     */
    protected void onFailed(ListView mListView, long clientFlag){
        NewsItem item = mNewsData.getNewsMap(clientFlag);
        if(item.getType() == 5){
            ProgressBar proBar = (ProgressBar) mListView.findViewWithTag("File_probar_" + item.getContent() + "_" + item.getRowId());
            ImageView imgView = (ImageView) mListView.findViewWithTag("file_failed_" + item.getContent() + "_" + item.getRowId());
            TextView textView = (TextView) mListView.findViewWithTag("file_failed_text_" + item.getContent() + "_" + item.getRowId());
            if(proBar != null && imgView != null && textView != null){
                proBar.setVisibility(View.INVISIBLE);
                imgView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onProgress(final ListView mListView, final long clientFlag, final long totalSize, final long fileSize){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                NewsItem item = mNewsData.getNewsMap(clientFlag);
                if(item.getType() == 5){
                    ProgressBar proBar = (ProgressBar) mListView.findViewWithTag("File_probar_" + item.getContent() + "_" + item.getRowId());
                    if(proBar != null){
                        // The multiplication happens in long before the cast; for example, 512
                        // bytes of 2048 gives 51200 / 2048 = 25.
                        int progress = (int) (totalSize * 100 / fileSize);
                        proBar.setProgress(progress);
                    }
                }
            }
        });
    }

    /**
     * Loads the newly stored notice row, appends it, and re-checks membership, because the change
     * may add or remove the user.
     */
    protected void onRevGroupChatInfoChanged(String data, long clientFlag){
        if(mPackage.getJsonGroupId(data) == GroupId){
            NewsItem item = mNewsData.getNewsMap(clientFlag);
            mApp.getSQLiteHelper().queryNewsItem(mApp, clientFlag, item);
            onAddMsgTime(item);
            mNewsData.addNewsList(clientFlag);
            mActivity.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
            onShowVisibility();
        }
    }

    /**
     * Same steps as onRevGroupChatInfoChanged; calling onShowVisibility here hides the send area
     * once the user is no longer in the group list.
     */
    protected void onRevKickOutGroupChanged(String data, long clientFlag){
        if(mPackage.getJsonGroupId(data) == GroupId){
            NewsItem item = mNewsData.getNewsMap(clientFlag);
            mApp.getSQLiteHelper().queryNewsItem(mApp, clientFlag, item);
            onAddMsgTime(item);
            mNewsData.addNewsList(clientFlag);
            mActivity.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
            onShowVisibility();
        }
    }

    /**
     * The data argument is ignored; only the last position is refreshed.
     */
    protected void onRevGetHandleGroupChatLogList(String data){
        mActivity.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
    }

    /**
     * Replies for client flags not in this conversation's list are ignored. A result below 20000
     * sets isSend 1; for example, 20001 sets 2.
     */
    protected void onRevSendGroupChatMessage(String data){
        long clientFlag = mPackage.getJsonClientFlag(data);
        if(mNewsData.containsNewsList(clientFlag)){
            NewsItem item = mNewsData.getNewsMap(clientFlag);
            if(mPackage.getJsonResult(data) < 20000){
                item.setIsSend(1);
            }else{
                item.setIsSend(2);
            }
            mActivity.onNotifyDataSetChanged();
        }
    }

    /**
     * Only affects rows shown in this list; it stores the downloaded audio's length and clears the
     * audioPaly flag.
     */
    protected void onRevDownFile(long RowId, int time){
        if(mNewsData.containsNewsList(RowId)){
            NewsItem item = mNewsData.getNewsMap(RowId);
            item.setAudioTime(time);
            item.setAudioPaly(0);
            mActivity.onNotifyDataSetChanged();
        }
    }

    /**
     * The copy option (4) is offered only for type-1 text items; delete (1) is always offered. The
     * chosen option comes back as the state in onListItemDialog.
     */
    protected void onItemLongClick(NewsItem item) {
        ListDialogData data = new ListDialogData();
        data.setTitle(mApp.getDepartData().getStaffMap(item.getSendId()).getUname());
        if(item.getType() == 1){
            data.addNameList(4);
        }
        data.addNameList(1);
        mActivity.onShowDialog(item.getRowId(), data);
    }

    protected void onListItemDialog(long key, int state, String content) {
        switch (state) {
            case 1:
                // Playback is stopped before the row and its file are removed, so the player is
                // not left on a deleted item.
                mActivity.onStopPlayer();
                mApp.getSQLiteHelper().deleteNews(mApp, key);
                NewsItem item2 = mNewsData.getNewsMap(key);
                NewFileAsyncLogic.getInstance(mActivity).onRemoveFile(item2);
                if(item2.getType() == 20){
                    mApp.getSQLiteHelper().deleteUrlToPic(mApp, mApp.getTeamInfo().getTeam_id(),
                            mApp.getUserInfo().getUser_id(), item2.getImage().getSmall_pic_url());
                }
                // Only entries after position 0 are removed from the list; an index of 0, or -1
                // when the key is absent, leaves the list untouched, but the database row is
                // already gone.
                int index = mNewsData.indexOfNewsListItem(key);
                if(index > 0){
                    mNewsData.removeNewsList(key);
                    // Removes a separator left without a message. With [-5,5,-9,9], deleting 9
                    // leaves -9 last, so it goes. With [-5,5,-9,9], deleting 5 leaves -5 followed
                    // by -9, so -5 goes.
                    if(index == mNewsData.getNewsListSize()){
                        long KEY = mNewsData.getNewsListItem(index - 1);
                        if(KEY < 0){
                            mNewsData.removeNewsList(KEY);
                        }
                    }else{
                        long KEY = mNewsData.getNewsListItem(index);
                        if(KEY < 0){
                            KEY = mNewsData.getNewsListItem(index - 1);
                            if(KEY < 0){
                                mNewsData.removeNewsList(KEY);
                            }
                        }
                    }
                    mMsgItem = mApp.getSQLiteHelper().queryRecentNewsItem(mApp, mApp.getTeamInfo().getTeam_id(),
                            mApp.getUserInfo().getUser_id(), 0, GroupId);
                    // The recent-news entry points to the last remaining list entry, or to the
                    // item under key 0 when the list is empty.
                    if(mNewsData.getNewsListSize() > 0){
                        long KEY = mNewsData.getNewsListItem(mNewsData.getNewsListSize() - 1);
                        NewsItem item = mNewsData.getNewsMap(KEY);
                        mMsgItem.setItem(item);
                    }else{
                        mMsgItem.setItem(mNewsData.getNewsMap(0l));
                    }

                    mApp.getSQLiteHelper().updateRecentNews(mApp, mMsgItem, false);
                }
                mActivity.onNotifyDataSetChanged();
                break;
            case 4:
                // Copies the FaceInfo-converted sequence, not the raw content.
                cmb.setText(mNewsData.getNewsMap(key).getSequence());
                break;
            case 5:
                // States 5 to 7 act on the content string passed in: dial it, open an SMS to it,
                // or copy it. Empty content is ignored for dial and SMS.
                if(!TextUtils.isEmpty(content)){
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + content));
                    mActivity.startActivity(intent);
                }
                break;
            case 6:
                if(!TextUtils.isEmpty(content)){
                    Intent intent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse("smsto:" + content));
                    mActivity.startActivity(intent);
                }
                break;
            case 7:
                cmb.setText(content);
                break;
        }
    }

    /**
     * Compares against the last list entry, which may itself be a separator. With a last time of
     * 1000, a new time of 1400 differs by 400, which is over 300, so a type -1 entry with time
     * 1400 is appended. A new time of 1200 adds nothing.
     */
    protected void onAddMsgTime(NewsItem item){
        // time separators are stored under the negative row id of the message they precede
        if(mNewsData.getNewsListSize() > 0){
            long key = mNewsData.getNewsListItem(mNewsData.getNewsListSize() - 1);
            NewsItem item2 = mNewsData.getNewsMap(key);
            if(item.getTime() - item2.getTime() > 300){
                item2 = mNewsData.getNewsMap(-item.getRowId());
                item2.setTime(item.getTime());
                item2.setType(-1);
                mNewsData.addNewsList(-item.getRowId());
            }
        }else{
            NewsItem item2 = mNewsData.getNewsMap(-item.getRowId());
            item2.setTime(item.getTime());
            item2.setType(-1);
            mNewsData.addNewsList(-item.getRowId());
        }
    }

    /**
     * After offline messages are stored, reloads the whole conversation from the database the same
     * way initData does, then scrolls to the end.
     */
    protected void onRevGetOfflineGroupMessageList(String data){
        mNewsData.clearNewsList();
        mApp.getSQLiteHelper().queryNews(mApp, mApp.getTeamInfo().getTeam_id(),
                mApp.getUserInfo().getUser_id(), 0, GroupId, mNewsData);
        mActivity.onNotifyDataSetChanged();
        mActivity.onSetSelection(mNewsData.getNewsListSize());
    }
}
