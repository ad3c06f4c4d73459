/*
 * Drives a one-to-one chat screen. It loads a staff member's message history from SQLite into the
 * shared NewsData, builds and stores outgoing text, picture, audio, location and file messages,
 * and updates their sent state when StaffNewsReceiver forwards server replies. Every send path
 * uses the same order: insert into the database to get a row id, register the item under that id,
 * add a time marker if needed, append the id to the display list, then transmit, or mark the
 * message sent at once when chatting with oneself. initData must run before any send, since it
 * sets the staff id that the other methods read. NewsData holds message row ids and negative
 * time-marker ids in one ordered list, with the items themselves in a map.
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

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.WordItem;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.service.R;
import com.obdevan.msg.MsgItem;

import java.io.File;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.sql.SQLiteHelper;

public class StaffNewsLogic {
	
	/**
	 * Bound to the thread that constructs this object, so onProgress can post list view updates to
	 * that thread whatever thread reports progress.
	 */
	private Handler mHandler = new Handler();
	
	private StaffNewsActivity mStaffNews;
	private StaffNewsReceiver mReceiver;
	private FileLogic mFileLogic;
	
	/**
	 * Conversation summary for this staff member, loaded by initData and reloaded after a delete
	 * so it can point at the new last message.
	 */
	private MsgItem mMsgItem;
	private NewsData mNewsData;
	private MsgPackage mPackage;
	private TeamApplication mApp;
	/**
	 * The text-only clipboard service, used by the copy options of the long-press dialog.
	 */
	private ClipboardManager cmb;
	
	public StaffNewsLogic(StaffNewsActivity mStaffNews){
		this.mStaffNews = mStaffNews;
		mNewsData = new NewsData();
		mApp = (TeamApplication) mStaffNews.getApplication();
		mPackage = MsgPackage.getInstance(mApp);
		cmb = (ClipboardManager) mStaffNews.getSystemService(Context.CLIPBOARD_SERVICE);
		mFileLogic = new FileLogic();
		mApp.getSQLiteHelper().updateNewsRead(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), mNewsData.getStaffId(), 0);
	}
	
	/**
	 * Listens for server JSON replies and file completion broadcasts; onUnRegisterReceiver relies
	 * on mReceiver having been set here first.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new StaffNewsReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		filter.addAction("com.quadalix.service.data.File.Action");
		mStaffNews.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mStaffNews.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Marks the conversation read and stores the content with a mode flag of 0 when isSendAudio is
	 * true and 1 otherwise; initData reads the flag back as getType() == 0 to choose the input
	 * mode.
	 */
	protected void onDestroy(boolean isSendAudio, String content){
		SQLiteHelper mHelper = mApp.getSQLiteHelper();
		mHelper.updateNewsRead(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), mNewsData.getStaffId(), 0);
		mHelper.updateRecentNewsKey(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), 
				mNewsData.getStaffId(), 0, isSendAudio ? 0 : 1, content);
	}
	
	protected void initData(){
		Intent mIntent = mStaffNews.getIntent();
		int StaffId = mIntent.getIntExtra("StaffId", 0);
		mNewsData.setStaffId(StaffId);
		// 10000 is the administrator, 10001 the system tips sender
		if (StaffId == 10000) {
			mStaffNews.onShowTitle(mApp.getString(R.string.administrator_text));
			mStaffNews.onSetVisibility(View.GONE);
		} else if(StaffId == 10001) {
			mStaffNews.onShowTitle(mApp.getString(R.string.nb_plus_msg_tips));
			mStaffNews.onSetVisibility(View.GONE);
		} else {
			// The staff map lookup result is used directly, so the id must be present in the
			// department data.
			mStaffNews.onShowTitle(mApp.getDepartData().getStaffMap(StaffId).getUname());
		}
		SQLiteHelper mHelper = mApp.getSQLiteHelper();
		mMsgItem = mHelper.queryRecentNewsItem(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), StaffId, 0);
		// A stored summary restores the input mode and its sequence text; without one the screen
		// starts in the true mode with empty text.
		if (mMsgItem != null) {
			mStaffNews.onSwitchSendAudio(mMsgItem.getType() == 0, mMsgItem.getSequence());
		} else {
			mStaffNews.onSwitchSendAudio(true, "");
		}
		mNewsData.clearNewsList();
		mHelper.queryNews(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), StaffId, 0, mNewsData);
		mStaffNews.onNotifyDataSetChanged();
		// Selecting the position equal to the list size scrolls to the bottom.
		mStaffNews.onSetSelection(mNewsData.getNewsListSize());
	}
	
	public NewsData getNewsData() {
		return mNewsData;
	}

	protected void onGotStaffInfo(){
		StaffItem mStaff = mApp.getDepartData().getStaffMap(mNewsData.getStaffId());
		Intent mIntent = new Intent(mStaffNews, StaffInfoActivity.class);
		mIntent.putExtra("staff_item", mStaff);
		mIntent.putExtra("uid", mStaff.getUid());
		mStaffNews.startActivity(mIntent);
	}
	
	/**
	 * Text message (type 1). Send state starts at 0, becomes 1 once sent and 2 when the server
	 * rejects it, as set in onRevSendChatMessage.
	 */
	protected void onSendMsg(String content){
		int team_id = mApp.getTeamInfo().getTeam_id();
		int self_id = mApp.getUserInfo().getUser_id();
		NewsItem item = new NewsItem();
		item.setStaffId(mNewsData.getStaffId());
		item.setGroupId(0);
		item.setSendId(self_id);
		item.setType(1);
		item.setContent(content);
		item.setSequence(FaceInfo.getInstance(mStaffNews).replaceString(mStaffNews, content));
		item.setTime(mApp.getCurrSystermTime());
		item.setIsRead(1);
		item.setIsSend(0);
		StaffItem staff = mApp.getDepartData().getStaffMap(mNewsData.getStaffId());
		long RowId = mApp.getSQLiteHelper().insertNews(mApp, team_id, self_id, staff.getUname(), item);
		item.setRowId(RowId);
		mNewsData.putNewsMap(RowId, item);
		// The row id must be set before this call because the marker key is its negation, and the
		// call must come before addNewsList so that the time is compared with the previous last
		// entry, not with the new item.
		onAddMsgTime(item);
		mNewsData.addNewsList(RowId);
		// When the staff id equals one's own user id, nothing goes to the network; the item is
		// marked sent in memory and in the database.
		if (item.getStaffId() != item.getSendId()) {
			sendTextMsg(item);
		} else {
			item.setIsSend(1);
			mApp.getSQLiteHelper().updateNewsSend(mApp, item.getRowId(), 1);
		}
		// Only the newly appended last position is refreshed.
		mStaffNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
	}
	
	/**
	 * Queues the JSON on the TCP connection; the reply's client flag is later used as a row id by
	 * onRevSendChatMessage to find this item.
	 */
	protected void sendTextMsg(NewsItem item){
		byte[] btsendbuff = mPackage.getSendMessageJson(mNewsData.getStaffId(), item);
		mApp.getTcpManager().onAddSendData(true, btsendbuff);
	}
	
	/**
	 * Camera picture: path[0] is the small image and path[1] the big one, size[0] the width and
	 * size[1] the height, so both arrays need two entries.
	 */
	protected void onSendTakePic(String[] path, int[] size){
		NewsItem item = new NewsItem();
		item.setStaffId(mNewsData.getStaffId());
		item.setSendId(mApp.getUserInfo().getUser_id());
		item.setType(2);
		item.getImage().setSmall_pic_url(path[0]);
		item.getImage().setBig_pic_url(path[1]);
		item.getImage().setWidth(size[0]);
		item.getImage().setHeight(size[1]);
		item.setTime(mApp.getCurrSystermTime());
		item.setIsRead(1);
		item.setIsSend(0);
		onSendPic(item);
	}
	
	/**
	 * Gallery picture: the single path serves as local path and as both image urls, with image
	 * type 1.
	 */
	protected void onSendSelectPic(String path, int[] size){
		NewsItem item = new NewsItem();
		item.setStaffId(mNewsData.getStaffId());
		item.setSendId(mApp.getUserInfo().getUser_id());
		item.setType(2);
		item.getImage().setPath(path);
		item.getImage().setSmall_pic_url(path);
		item.getImage().setBig_pic_url(path);
		item.getImage().setWidth(size[0]);
		item.getImage().setHeight(size[1]);
		item.getImage().setImage_type(1);
		item.setTime(mApp.getCurrSystermTime());
		item.setIsRead(1);
		item.setIsSend(0);
		onSendPic(item);
	}
	
	/**
	 * Shared tail for both picture paths, in the same order as onSendMsg, but transmission goes
	 * through sendFileMsg.
	 */
	protected void onSendPic(NewsItem item){
		StaffItem staff = mApp.getDepartData().getStaffMap(mNewsData.getStaffId());
		long RowId = mApp.getSQLiteHelper().insertNews(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), staff.getUname(), item);
		item.setRowId(RowId);
		mNewsData.putNewsMap(RowId, item);
		onAddMsgTime(item);
		mNewsData.addNewsList(RowId);
		if (item.getStaffId() != item.getSendId()) {
			sendFileMsg(item);
		} else {
			item.setIsSend(1);
			mApp.getSQLiteHelper().updateNewsSend(mApp, item.getRowId(), 1);
		}
		mStaffNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
	}
	
	/**
	 * Delegates to the activity's onSendFileMsg rather than queuing JSON here.
	 */
	protected void sendFileMsg(NewsItem item){
		mStaffNews.onSendFileMsg(item);
	}
	
	/**
	 * An audioTime below 2 only shows a toast and stores nothing; for example 1 is rejected, while
	 * 2 is stored as type 3 with the recording path as content.
	 */
	protected void onSendAudio(String path, int audioTime) {
		if (audioTime >= 2) {
			NewsItem item = new NewsItem();
			item.setStaffId(mNewsData.getStaffId());
			item.setSendId(mApp.getUserInfo().getUser_id());
			item.setType(3);
			item.setContent(path);
			item.setAudioTime(audioTime);
			item.setAudioPaly(1);
			item.setTime(mApp.getCurrSystermTime());
			item.setIsRead(1);
			item.setIsSend(0);
			StaffItem staff = mApp.getDepartData().getStaffMap(mNewsData.getStaffId());
			long RowId = mApp.getSQLiteHelper().insertNews(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), staff.getUname(), item);
			item.setRowId(RowId);
			mNewsData.putNewsMap(RowId, item);
			onAddMsgTime(item);
			mNewsData.addNewsList(RowId);
			if (item.getStaffId() != item.getSendId()) {
				sendFileMsg(item);
			} else {
				item.setIsSend(1);
				mApp.getSQLiteHelper().updateNewsSend(mApp, item.getRowId(), 1);
			}
			mStaffNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
		} else {
			TeamToast.getToast(mStaffNews).showToast(R.string.recording_time_minlimit);
		}
	}
	
	/**
	 * Location message (type 4) with the address name as content; when sent it goes out as JSON
	 * through onSendLocationMsg.
	 */
	protected void onSendLocation(double latitude, double longitude, String addressName){
		NewsItem item = new NewsItem();
		item.setStaffId(mNewsData.getStaffId());
		item.setSendId(mApp.getUserInfo().getUser_id());
		item.setType(4);
		item.setContent(addressName);
		item.setLatitude(latitude);
		item.setLongitude(longitude);
		item.setTime(mApp.getCurrSystermTime());
		item.setIsRead(1);
		item.setIsSend(0);
		StaffItem staff = mApp.getDepartData().getStaffMap(mNewsData.getStaffId());
		long RowId = mApp.getSQLiteHelper().insertNews(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), staff.getUname(), item);
		item.setRowId(RowId);
		mNewsData.putNewsMap(RowId, item);
		onAddMsgTime(item);
		mNewsData.addNewsList(RowId);
		if (item.getStaffId() != item.getSendId()) {
			onSendLocationMsg(item);
		} else {
			item.setIsSend(1);
			mApp.getSQLiteHelper().updateNewsSend(mApp, item.getRowId(), 1);
		}
		mStaffNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
	}
	
	protected void onSendFile(WordItem mWordItem, int index) {
		File mFile = new File(mWordItem.path);
		// A file whose path does not exist is skipped without any message.
		if (mFile.exists()) {
			NewsItem item = new NewsItem();
			item.setStaffId(mNewsData.getStaffId());
			item.setSendId(mApp.getUserInfo().getUser_id());
			item.setType(5);
			item.setContent(mWordItem.path);
			item.setTitle(mWordItem.name);
			item.setFile_size(mWordItem.size);
			item.setFile_type(mFileLogic.getFileType(mWordItem.name));
			// Adding index spreads a batch over distinct times; for example a clock of 5000 with
			// indexes 0, 1, 2 gives 5000, 5001, 5002, keeping the files in order.
			item.setTime(mApp.getCurrSystermTime() + index);
			item.setIsRead(1);
			item.setIsSend(0);
			StaffItem staff = mApp.getDepartData().getStaffMap(mNewsData.getStaffId());
			long RowId = mApp.getSQLiteHelper().insertNews(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), staff.getUname(), item);
			item.setRowId(RowId);
			mNewsData.putNewsMap(RowId, item);
			onAddMsgTime(item);
			mNewsData.addNewsList(RowId);
			if (item.getStaffId() != item.getSendId()) {
				sendFileMsg(item);
			} else {
				item.setIsSend(1);
				mApp.getSQLiteHelper().updateNewsSend(mApp, item.getRowId(), 1);
			}
			mStaffNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
		}
	}
	
	protected void onSendLocationMsg(NewsItem item){
		byte[] btsendbuff = mPackage.getSendMessageJson(mNewsData.getStaffId(), item);
		mApp.getTcpManager().onAddSendData(true, btsendbuff);
	}
	
	protected void onSendFileMsg(NewsItem item){
		byte[] btsendbuff = mPackage.getSendMessageJson(mNewsData.getStaffId(), item);
		mApp.getTcpManager().onAddSendData(true, btsendbuff);
	}
	
	/**
	 * Acts only on file messages (type 5). The tags combine the content path and row id and must
	 * match the tags on the row views; if any of the three views is not attached to the list,
	 * nothing changes.
	 */
	protected void onFailed(ListView news_data_list, long RowId){
		NewsItem news = mNewsData.getNewsMap(RowId);
		if (news.getType() == 5) {
			String tag = "File_probar_" + news.getContent() + "_" + news.getRowId();
			ProgressBar mProgressBar = (ProgressBar) news_data_list.findViewWithTag(tag);
			String failed_tag = "file_failed_" + news.getContent() + "_" + news.getRowId();
			ImageView failed = (ImageView) news_data_list.findViewWithTag(failed_tag);
			String failed_text_tag = "file_failed_text_" + news.getContent() + "_" + news.getRowId();
			TextView failed_text = (TextView) news_data_list.findViewWithTag(failed_text_tag);
			if (mProgressBar != null && failed != null && failed_text != null) {
				mProgressBar.setVisibility(View.INVISIBLE);
				failed.setVisibility(View.VISIBLE);
				failed_text.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Percent is total*100/sum, so total 512 and sum 2048 gives 25; a sum of 0 throws
	 * ArithmeticException inside the posted Runnable. Only file messages are updated.
	 */
	public void onProgress(final ListView news_data_list, final long RowId, final long total, final long sum){
		mHandler.post(new Runnable() {
			public void run() {
				NewsItem news = mNewsData.getNewsMap(RowId);
				if (news.getType() == 5) {
					String tag = "File_probar_" + news.getContent() + "_" + news.getRowId();
					ProgressBar mProgressBar = (ProgressBar) news_data_list.findViewWithTag(tag);
					if (mProgressBar != null) {
						mProgressBar.setProgress((int)(total * 100 / sum));
					}
				}
			}
		});
	}
	
	/**
	 * A result below 20000 marks the item sent (1), anything else failed (2); for example 19999 is
	 * sent and 20001 failed. Replies whose flag is not in the list are ignored.
	 */
	protected void onRevSendChatMessage(String json){
		long clientFlag = mPackage.getJsonClientFlag(json);
		if (mNewsData.containsNewsList(clientFlag)) {
			NewsItem mItem = mNewsData.getNewsMap(clientFlag);
			int result = mPackage.getJsonResult(json);
			if (result < 20000) {
				mItem.setIsSend(1);
			} else {
				mItem.setIsSend(2);
			}
			mStaffNews.onNotifyDataSetChanged();
		}
	}
	
	/**
	 * Option 4 (copy) is offered only for text messages, and option 1 (delete) for every message;
	 * the choice returns through onListItemDialog with the row id.
	 */
	protected void onItemLongClick(NewsItem item) {
		ListDialogData mListDialogData = new ListDialogData();
		if (item.getSendId() == 10000) {
			mListDialogData.setTitle(mStaffNews.getString(R.string.administrator_text));
		} else if(item.getSendId() == 10001) {
			mListDialogData.setTitle(mStaffNews.getString(R.string.nb_plus_msg_tips));
		} else {
			mListDialogData.setTitle(mApp.getDepartData().getStaffMap(item.getSendId()).getUname());
		}
		
		
		if (item.getType() == 1) {
			mListDialogData.addNameList(4);
		}
		mListDialogData.addNameList(1);
		mStaffNews.onShowDialog(item.getRowId(), mListDialogData);
	}
	
	/**
	 * Type 4 copies the item's stored sequence, 7 copies the given title, 5 dials and 6 opens SMS
	 * to the title (both ignored when it is empty), and 1 deletes the message.
	 */
	protected void onListItemDialog(long RowId, int type, String title){
		switch (type) {
		case 4:
			cmb.setText(mNewsData.getNewsMap(RowId).getSequence());
			break;
		case 7:
			cmb.setText(title);
			break;
		case 5:
			if (!TextUtils.isEmpty(title)) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + title));
				mStaffNews.startActivity(intent);
			}
			break;
		case 6:
			if (!TextUtils.isEmpty(title)) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + title));
				mStaffNews.startActivity(intent);
			}
			break;
		case 1:
			// Playback is stopped before deleting; the database row and any attached file are
			// removed, and type 20 items also drop their picture-url record.
			mStaffNews.onStopPlayer();
			mApp.getSQLiteHelper().deleteNews(mApp, RowId);
			NewsItem mNewsItem = mNewsData.getNewsMap(RowId);
			NewFileAsyncLogic.getInstance(mStaffNews).onRemoveFile(mNewsItem);
			if (mNewsItem.getType() == 20) {
				mApp.getSQLiteHelper().deleteUrlToPic(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), mNewsItem.getImage().getSmall_pic_url());
			}
			// Only an index above 0 changes the list and summary; the first entry added through
			// onAddMsgTime is always a time marker.
			int index = mNewsData.indexOfNewsListItem(RowId);
			if (index > 0) {
				mNewsData.removeNewsList(RowId);
				// drop a time marker (negative id) that no longer precedes any message
				if (index == mNewsData.getNewsListSize()) {
					long item = mNewsData.getNewsListItem(index - 1);
					if (item < 0) {
						mNewsData.removeNewsList(item);
					}
				} else {
					// Example: deleting 5 from [-5, 5, -9, 9] leaves [-5, -9, 9]; -9 now sits at
					// index 1 and -5 before it is also a marker, so -5 is dropped.
					long item = mNewsData.getNewsListItem(index);
					if (item < 0) {
						item = mNewsData.getNewsListItem(index - 1);
						if (item < 0) {
							mNewsData.removeNewsList(item);
						}
					}
				}
				SQLiteHelper mHelper = mApp.getSQLiteHelper();
				mMsgItem = mHelper.queryRecentNewsItem(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), mNewsData.getStaffId(), 0);
				// The summary is pointed at the last remaining entry, or at the item stored under
				// key 0 when the list is empty, then written back.
				if (mNewsData.getNewsListSize() > 0) {
					long mRowId = mNewsData.getNewsListItem(mNewsData.getNewsListSize() - 1);
					NewsItem mItem = mNewsData.getNewsMap(mRowId);
					mMsgItem.setItem(mItem);
				} else {
					mMsgItem.setItem(mNewsData.getNewsMap(0));
				}
				mApp.getSQLiteHelper().updateRecentNews(mApp, mMsgItem, false);
			}
			mStaffNews.onNotifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * Download completion: stores the audio duration and resets audioPaly to 0; rows not in the
	 * list are ignored.
	 */
	protected void onRevDownFile(long RowId, int time){
		if (mNewsData.containsNewsList(RowId)) {
			NewsItem news = mNewsData.getNewsMap(RowId);
			news.setAudioTime(time);
			news.setAudioPaly(0);
			mStaffNews.onNotifyDataSetChanged();
		}
	}
	
	// Inserts a time marker, keyed by the negated row id, when more than 300 has passed since the last entry
	protected void onAddMsgTime(NewsItem item) {
		// Example: last entry at time 1000 and new item at 1400 gives a gap of 400, so a marker is
		// added; at 1250 none is. An empty list always gets a marker first, and the negative keys
		// let delete recognise markers by item < 0.
		if (mNewsData.getNewsListSize() > 0) {
			long RowId = mNewsData.getNewsListItem(mNewsData.getNewsListSize() - 1);
			NewsItem oldItem = mNewsData.getNewsMap(RowId);
			if (item.getTime() - oldItem.getTime() > 300) {
				NewsItem timeItem = mNewsData.getNewsMap(-item.getRowId());
				timeItem.setTime(item.getTime());
				timeItem.setType(-1);
				mNewsData.addNewsList(-item.getRowId());
			}
		} else {
			NewsItem timeItem = mNewsData.getNewsMap(-item.getRowId());
			timeItem.setTime(item.getTime());
			timeItem.setType(-1);
			mNewsData.addNewsList(-item.getRowId());
		}
	}
	
	/**
	 * Reloads the history for the staff id read again from the launching intent, then scrolls to
	 * the bottom.
	 */
	protected void onRevGetOfflineMessageList(String json) {
		Intent mIntent = mStaffNews.getIntent();
		int StaffId = mIntent.getIntExtra("StaffId", 0);
		SQLiteHelper mHelper = mApp.getSQLiteHelper();
		mHelper.queryNews(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), StaffId, 0, mNewsData);
		mStaffNews.onNotifyDataSetChanged();
		mStaffNews.onSetSelection(mNewsData.getNewsListSize());
	}
	
}
