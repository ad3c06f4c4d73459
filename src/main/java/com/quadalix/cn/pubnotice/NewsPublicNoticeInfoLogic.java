package com.quadalix.cn.pubnotice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.file.FileInfoListInfo;
import com.quadalix.file.FileItemData;
import com.quadalix.service.R;
import com.obdevan.role.RoleClient;
import com.obdevan.role.RoleItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

/**
 * Backs the notice detail screen: asks the server for one notice, shows its title, time, read
 * count and attachments, and handles the reply to a delete request.
 */
class NewsPublicNoticeInfoLogic implements FileInfoListInfo.FileInfoInterface{

	private TeamApplication mApp;
	private NewsPublicNoticeInfo info;
	private NoticePackage mPackage;
	private NoticeData noticeData;
	private MyReceiver receiver;
	private TeamToast toast;
	private final int msgId;
	
	public NewsPublicNoticeInfoLogic(NewsPublicNoticeInfo info){
		this.info = info;
		this.mApp = (TeamApplication) info.getApplication();
		this.mPackage = NoticePackage.getInstance(mApp);
		this.noticeData = new NoticeData();
		this.toast = TeamToast.getToast(info);
		Intent intent = info.getIntent();
		// Missing extras default to 0, and the request and all later replies are keyed by this id.
		msgId = intent.getIntExtra("Value_MsgId", 0);
		long rowId = intent.getLongExtra("Value_RowId", 0);
		noticeData.setMsgId(msgId);
		noticeData.setRowId(rowId);
	}
	
	@Override
	public int getFileSize() {
		return noticeData.getFileList().size();
	}

	@Override
	public FileItemData getFileItem(int position) {
		return noticeData.getFileData(position);
	}
	
	public int getMsgId(){
		return msgId;
	}
	
	public void registerReceiver(){
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		// From Android 13 a runtime receiver has to say whether other apps may send to it; this
		// one only takes broadcasts from inside the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			info.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			info.registerReceiver(receiver,intentFilter);
		}
	}
	
	/**
	 * Must follow a registerReceiver call, or the receiver is null and unregistering fails.
	 */
	public void unregisterReceiver(){
		info.unregisterReceiver(receiver);
	}
	
	public void onInitData(){
		RoleItem roleItem = RoleClient.onGetRole(mApp);
		// right 12: managing public notices
		if(roleItem.containsRightList(12)
				|| mApp.getTeamInfo().getIs_admin() == 1){
			info.onSetVisibility(View.VISIBLE);
		}else{
			info.onSetVisibility(View.GONE);
		}
		// The reply comes back as a broadcast of type 153 and is handled in MyReceiver.
		byte[] json = mPackage.getJsonGetPublicNoticeInfo(msgId);
		mApp.getTcpManager().onAddSendData(true, json);
	}
	
	public void onLoadComplete(){
		info.showInfoTitle(noticeData.getTitle());
		int update_time = noticeData.getCreateTime();
		// The create time is stored in seconds; the long literal keeps the multiply from
		// overflowing int, e.g. 1700000000 * 1000L.
		String timeYMDHM = new DateLogic(info).getTimeYMDHM(update_time * 1000L);
		info.showInfoTime(timeYMDHM);
		String str = info.getString(R.string.read_check_num, noticeData.getReadNum(),noticeData.getSendNum());
		info.showInfoNum(str);
		info.showFileLayout(getFileSize());
	}
	
	/**
	 * The send count is kept and only the read count changes, so the shown text stays "read/sent".
	 */
	public void updateReadNum(int num){
		noticeData.setReadNum(num);
		String str = info.getString(R.string.read_check_num, noticeData.getReadNum(),noticeData.getSendNum());
		info.showInfoNum(str);
	}
	
	/**
	 * The progress dialog stays up until a type 155 reply for this notice arrives.
	 */
	protected void onDeleteNotice(){
		info.onShowProgressDialog();
		byte[] json = mPackage.getJsonDeletePublicNotice(noticeData.getMsgId());
		mApp.getTcpManager().onAddSendData(true, json);
	}
	
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.quadalix.service.data.JsonClient.Action")) {
				String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
				switch (type) {
				case 153:
					int result = mPackage.paserJsonGetPublicNoticeInfo(json,noticeData);
					// 20047 means the notice was deleted on the server; the caller gets the same
					// result as after a local delete so it can drop the row.
					if(result == 20047){
						toast.showToast(R.string.data_deleted);
						Intent data = new Intent();			
						data.putExtra("Value_MsgId", noticeData.getMsgId());
						data.putExtra("Value_RowId", noticeData.getRowId());
						info.setResult(65490, data);
						info.finish();
					}else if(result < 20000){
						String url = noticeData.getContentUrl();
						// A blank url is treated as a load failure, so the read flag is only set
						// when content can be shown.
						if(!TextUtils.isEmpty(url) && url.trim().length() > 0){
							info.loadUrl(url);
							mApp.getSQLiteHelper().updatePubNoticeReadFlag(info, noticeData.getRowId(),1);
						}else{
							toast.showToast(R.string.data_load_error);
							info.finish();
						}
					}else{
						toast.showToast(R.string.data_load_error);
						info.finish();
					}
					break;
				case 155:
					int notice_id = mPackage.getNotice_id(json);
					// Replies for other notices are ignored and leave the progress dialog up.
					if(notice_id == noticeData.getMsgId()){
						result = mPackage.getResult(json);
						info.onCancelProgressDialog();
						if(result < 20000){
							toast.showToast(R.string.delete_ret_ok);
							Intent data = new Intent();			
							data.putExtra("Value_MsgId", noticeData.getMsgId());
							data.putExtra("Value_RowId", noticeData.getRowId());
							info.setResult(65490, data);
							info.finish();
						}else{
							toast.showToast(R.string.delete_ret_failed);
						}
					}
					break;
				}
			}
		}
		
	}

}
