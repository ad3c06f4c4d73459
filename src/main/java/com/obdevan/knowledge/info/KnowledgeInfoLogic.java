/*
 * Drives one knowledge-base screen: it reads the class and folder from the launching intent,
 * queues request packets built by KnowledgePackage on the application's TCP manager, and applies
 * the JSON replies through the onRev handlers. mFolderList and mFileList hold the ids the activity
 * shows, folders first and then files. They are rebuilt from mFolderItem only when a reply names
 * this class and folder. Requests that change data show a progress dialog; the matching reply
 * handler cancels it and shows the outcome as a toast. onInitData registers the receiver, so
 * onUnRegisterReceiver must only be called after it.
 */
package com.obdevan.knowledge.info;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.file.FileMainActivity;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.file.WordItem;
import com.quadalix.file.FileItemData;
import com.quadalix.service.R;
import com.obdevan.knowledge.FClassItem;
import com.obdevan.knowledge.KnowledgePackage;
import com.obdevan.knowledge.edit.EidtKnowActivity;
import com.obdevan.knowledge.search.KnowledgeSearchActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class KnowledgeInfoLogic {
	
	private KnowledgeInfoReceiver mReceiver;
	private KnowledgeInfoActivity mActivity;
	
	private TeamApplication mApp;
	private FClassItem mClassItem;
	private FolderItem mFolderItem;
	private TeamToast mToast;
	
	/**
	 * Ids in display order. onItemClick treats positions below this list's size as folders and the
	 * positions after them as files.
	 */
	private ArrayList<Integer> mFolderList;
	private ArrayList<Integer> mFileList;
	/**
	 * Files chosen in FileMainActivity. onActivityResult fills this list and onUploadComplete
	 * sends it.
	 */
	private ArrayList<FileItemData> mFilePaths;
	
	/**
	 * Name sent with the last create or rename request. onRevUpdateKnowledgeFolderName applies it
	 * only once the server reports success.
	 */
	private String folder_name;
	/**
	 * Starts at 0, so the first onCollections uses type 0 until onSortMenu picks another type.
	 */
	private int sortType;
	
	private final boolean isMine;
	
	private KnowledgePackage mPackage;
	
	public KnowledgeInfoLogic(KnowledgeInfoActivity activity) {
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		this.mToast = TeamToast.getToast(activity);
		mFolderList = new ArrayList<Integer>();
		mFileList = new ArrayList<Integer>();
		mClassItem = activity.getIntent().getParcelableExtra("class_item");
		isMine = activity.getIntent().getBooleanExtra("isMine", false);
		// A missing folder_item is replaced by a new FolderItem, so mFolderItem is never null in
		// this class.
		mFolderItem = activity.getIntent().getParcelableExtra("folder_item");
		if (mFolderItem == null) {
			mFolderItem = new FolderItem();
		}
		mFilePaths = new ArrayList<FileItemData>();
		mPackage = KnowledgePackage.getInstance(mApp);
	}
	
	protected FolderItem getFolderItem() {
		return mFolderItem;
	}
	
	protected ArrayList<Integer> getFileList() {
		return mFileList;
	}
	
	protected ArrayList<Integer> getFolderList() {
		return mFolderList;
	}
	
	protected ArrayList<FileItemData> getFilePaths() {
		return mFilePaths;
	}
	
	protected int getSortType() {
		return sortType;
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new KnowledgeInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
	    mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		// Gives the menu the role and folder context before the title and data are shown.
		mActivity.onSetFolder(isMine, mFolderItem.getFolder_id(), mClassItem);
		// Shows the class name for the user's own list or the class root, and the folder name
		// inside a team subfolder.
		if (isMine || mFolderItem.getFolder_id() == 0) {
			mActivity.onShowTitle(mClassItem.getCname());
		} else {
			mActivity.onShowTitle(mFolderItem.getFname());
		}
		mActivity.onShowData();
	}

	/**
	 * Queues three requests in order: class options, the class's folder list, then this folder's
	 * file list. Their replies refresh the menu, mFolderList and mFileList.
	 */
	protected void onHeadLoading() {
		byte[] temp_1 = mPackage.onGetKnowledgeClassOptions(mClassItem.getClass_id());
		mApp.getTcpManager().onAddSendData(false, temp_1);
		byte[] temp_2 = mPackage.onGetKnowledgeFolderList(mClassItem.getClass_id());
		mApp.getTcpManager().onAddSendData(false, temp_2);
		byte[] temp_3 = mPackage.onGetKnowledgeFolderFileList(mClassItem.getClass_id(), mFolderItem.getFolder_id());
		mApp.getTcpManager().onAddSendData(false, temp_3);
	}
	
	protected void onGotSearch() {
		Intent intent = new Intent(mActivity, KnowledgeSearchActivity.class);
		mActivity.startActivity(intent);
	}
	
	protected void onItemClick(int position) {
		// Positions are split across two lists. With 2 folders and 3 files, position 1 opens
		// folder index 1, position 3 becomes file index 1, and position 5 matches neither list and
		// does nothing.
		if (position < 0) return;
		if (position < mFolderList.size()) {
			int folder_id = mFolderList.get(position);
			FolderItem item = mFolderItem.getFolderMap(folder_id);
			Intent intent = new Intent(mActivity, KnowledgeInfoActivity.class);
			intent.putExtra("class_item", mClassItem);
			intent.putExtra("folder_item", item);
			// Request code 1. The child screen can return 12049 (rename) or 12050 (delete), which
			// onActivityResult applies to this screen's lists.
			mActivity.startActivityForResult(intent, 1);
		} else {
			position -= mFolderList.size();
			if (position < mFileList.size()) {
				int file_id = mFileList.get(position);
				FileItem item = mFolderItem.getFileMap(file_id);
				Intent intent = new Intent(mActivity, FileRecvCheck.class);
				intent.putExtra("File_url", item.getFurl());
				intent.putExtra("File_size", item.getFsize());
				intent.putExtra("File_name", item.getFname());
				mActivity.startActivity(intent);
			}
		}
	}
	
	protected boolean onItemLongClick(int position) {
		// Only team admins or keepers of the class get a delete prompt. The method always returns
		// true, so the long click is consumed even when nothing happens.
		if (mApp.getTeamInfo().getIs_admin() == 1 || mClassItem.containsKeeperList(mApp.getUserInfo().getUser_id())) {
			position -= mFolderList.size();
			// A negative offset means a folder was long-pressed; folders cannot be deleted from
			// here.
			if (position < 0) return true;
			if (position < mFileList.size()) {
				int file_id = mFileList.get(position);
				FileItem item = mFolderItem.getFileMap(file_id);
				String info = "确定删除文件：" + item.getFname() + "?";
				// The tag "file:<id>" comes back through the dialog to onDeteleFile, which parses
				// the id out of it.
				mActivity.onShowDialog("file:" + item.getFile_id(), info);
			}
		}
		return true;
	}
	
	protected void onDeteleFile(String tag) {
		try {
			if (tag.startsWith("file:")) {
				// substring(5) drops the "file:" prefix, so "file:42" gives 42. A non-numeric id
				// throws before the progress dialog appears, and the exception is swallowed, so
				// nothing is sent.
				int file_id = Integer.valueOf(tag.substring(5,tag.length()));
				mActivity.onShowProgressDialog();
				byte[] temp = mPackage.onDeleteKnowledgeFolderFile(file_id);
				mApp.getTcpManager().onAddSendData(false, temp);
			}
		} catch (NumberFormatException e) {}
	}
	
	protected void onCreateFolder(String fname){
		
		if (TextUtils.isEmpty(fname))
			return;

		// Kept for the reply handlers. The create reply handler does not read it.
		folder_name = fname;
		mActivity.onShowProgressDialog();
		// The new folder is created under the current folder, using its id as the parent.
		byte[] temp = mPackage.onCreateKnowledgeFolder(mClassItem.getClass_id(), mFolderItem.getFolder_id(), fname);
		mApp.getTcpManager().onAddSendData(false, temp);
		
	}
	
	protected void onEditFolder(String fname){
		
		if (TextUtils.isEmpty(fname))
			return;
		
		folder_name = fname;
		mActivity.onShowProgressDialog();
		byte[] temp = mPackage.onUpdateKnowledgeFolderName(mFolderItem.getFolder_id(), fname);
		mApp.getTcpManager().onAddSendData(false, temp);
		
	}
	
	protected void onDeteleFolder() {
		// Checks only the locally loaded counts. A folder that still has children is refused with
		// a toast and no request is sent.
		if (mFolderItem.getFolderListSize() + mFolderItem.getFileListSize() > 0) {
			mToast.showToast("该文件夹下包含文件或文件夹，不能删除！");
		} else {
			mActivity.onShowProgressDialog();
			byte[] temp = mPackage.onDeleteKnowledgeFolder(mFolderItem.getFolder_id());
			mApp.getTcpManager().onAddSendData(false, temp);
		}
	}
	
	protected void onDeteleClass() {
		// The class is checked through the current folder's counts, so deletion only proceeds when
		// that view is empty.
		if (mFolderItem.getFolderListSize() + mFolderItem.getFileListSize() > 0) {
			mToast.showToast("该模块下包含文件或文件夹，不能删除！");
		} else {
			mActivity.onShowProgressDialog();
			byte[] temp = mPackage.onDeleteKnowledgeClass(mClassItem.getClass_id());
			mApp.getTcpManager().onAddSendData(false, temp);
		}
	}
	
	protected void onSetClass() {
		// Opens the editor only when upload_type is 0 or the user is a keeper.
		if (mClassItem.getUpload_type() == 0 || mClassItem.containsKeeperList(mApp.getUserInfo().getUser_id())) {
			Intent intent = new Intent(mActivity, EidtKnowActivity.class);
			intent.putExtra("class_item", mClassItem);
			mActivity.startActivityForResult(intent, 1);
		}
	}
	
	protected void onCreateFile() {
		Intent intent = new Intent(mActivity, FileMainActivity.class);
		// The size cap is 200 MiB, that is 209,715,200 bytes.
		intent.putExtra("MaxSize", 200 * 1024 * 1024L);
		intent.putExtra("isNews", false);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onUploadComplete() {
		// Uses the files chosen in onActivityResult together with the current folder and class
		// ids.
		byte[] data = mPackage.onGetUploadFileToKnowledgeFolder(mFolderItem.getFolder_id(), 
				mClassItem.getClass_id(), mFilePaths);
		mApp.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onSortMenu(int type) {
		if (type != sortType) {
			sortType = type;
			// Re-sorts only when the type changes, so picking the same type again does nothing.
			onCollections();
		}
	}
	
	protected void onCollections() {
		FileComparator comparator = new FileComparator(mFolderItem, sortType);
		// Sorts mFolderItem's own file list in place, then copies it into mFileList so the
		// displayed order matches.
		Collections.sort(mFolderItem.getFileList(), comparator);
		mFileList.clear();
		mFileList.addAll(mFolderItem.getFileList());
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onRevGetKnowledgeClassOptions(String json) {
		int [] result = mPackage.onRevGetKnowledgeClassOptions(json, mClassItem);
		// result[0] is compared with the class id and result[1] is treated as a status; a status
		// below 20000 counts as success and refreshes the menu visibility.
		if (result[0] == mClassItem.getClass_id() && result[1] < 20000) {
			mActivity.onSetFolder(isMine, mFolderItem.getFolder_id(), mClassItem);
		}
	}

	protected void onRevGetKnowledgeFolderList(String json) {
		int num = mPackage.onRevGetKnowledgeFolderList(json, mClassItem.getClass_id(), mFolderItem);
		// The parse returns a class id. A reply for another class leaves mFolderList unchanged.
		if (num == mClassItem.getClass_id()) {
			mFolderList.clear();
			mFolderList.addAll(mFolderItem.getFolderList());
			mActivity.onNotifyDataSetChanged();
		}
	}
	
	protected void onRevGetKnowledgeFolderFileList(String json) {
		int [] result = mPackage.onRevGetKnowledgeFolderFileList(json, mClassItem.getClass_id(), mFolderItem);
		// Both ids must match, so a reply meant for another folder screen that is also open leaves
		// this one untouched.
		if (result[0] == mClassItem.getClass_id() 
				&& result[1] == mFolderItem.getFolder_id()) {
			mActivity.onRefreshComplete();
			onCollections();
		}
	}
	
	protected void onRevDeleteKnowledgeFolderFile(String json) {
		Integer file_id = mPackage.getFile_id(json);
		// file_id is an Integer, so contains and the remove below match by value. A reply for a
		// file not listed here is ignored without closing the dialog.
		if (mFileList.contains(file_id)) {
			int type = mPackage.getJsonResult(json); 
			mActivity.onCancelProgressDialog();
			if (type < 20000) {
				mToast.showToast(R.string.delete_ret_ok);
				mFileList.remove(file_id);
				mFolderItem.removeFileList(file_id);
				mActivity.onNotifyDataSetChanged();
			} else {
				mToast.showToast(R.string.delete_ret_failed);
			}
		}
	}
	
	protected void onRevDeleteKnowledgeFolder(String json) {
		Integer folder_id = mPackage.getFolder_id(json);
		// On success the screen closes with result 12050, and the parent screen removes this
		// folder from its lists.
		if (mFolderItem.getFolder_id() == folder_id) {
			int type = mPackage.getJsonResult(json); 
			mActivity.onCancelProgressDialog();
			if (type < 20000) {
				mToast.showToast(R.string.delete_ret_ok);
				Intent intent = new Intent();
				intent.putExtra("folder_item", mFolderItem);
				mActivity.setResult(12050, intent);
				mActivity.finish();;
			} else {
				mToast.showToast(R.string.delete_ret_failed);
			}
		}
	}
	
	protected void onRevDeleteKnowledgeClass(String json) {
		Integer class_id = mPackage.getClass_id(json);
		// On success the screen closes with result 12051 and carries the class item back to the
		// caller.
		if (mClassItem.getClass_id() == class_id) {
			int type = mPackage.getJsonResult(json); 
			mActivity.onCancelProgressDialog();
			if (type < 20000) {
				mToast.showToast(R.string.delete_ret_ok);
				Intent intent = new Intent();
				intent.putExtra("class_item", mClassItem);
				mActivity.setResult(12051, intent);
				mActivity.finish();;
			} else {
				mToast.showToast(R.string.delete_ret_failed);
			}
		}
	}
	
	protected void onRevCreateKnowledgeFolder(String json) {
		// No id check here, so any create reply is accepted. On success, onHeadLoading reloads the
		// options, folders and files to show the new folder.
		int result = mPackage.getJsonResult(json);
		mActivity.onCancelProgressDialog();
		if (result < 20000) {
			mToast.showToast(R.string.team_create_save_ok_pepole);
			onHeadLoading();
			mActivity.onNotifyDataSetChanged();
		} else {
			mToast.showToast(R.string.team_create_save_failed_pepole);
		}
	}
	
	protected void onRevUploadFileToKnowledgeFolder(String json) {
		int folder_id = mPackage.getFolder_id(json);
		int class_id = mPackage.getClass_id(json);
		int result = mPackage.getJsonResult(json);
		// Reads all three fields first, then acts only when the reply targets this class and
		// folder.
		if (class_id == mClassItem.getClass_id() && folder_id == mFolderItem.getFolder_id()) {
			mActivity.onCancelDialog();
			if (result < 20000) {
				// On success, only the file list is requested again. Its reply re-sorts the files
				// through onCollections.
				byte[] temp = mPackage.onGetKnowledgeFolderFileList(mClassItem.getClass_id(), mFolderItem.getFolder_id());
				mApp.getTcpManager().onAddSendData(false, temp);
			} else {
				mToast.showToast("上传失败");
			}
		}
	}

	protected void onRevUpdateKnowledgeFolderName(String json) {
		int folder_id = mPackage.getFolder_id(json);
		int result = mPackage.getJsonResult(json);
		if (folder_id == mFolderItem.getFolder_id()) {
			mActivity.onCancelProgressDialog();
			if (result < 20000) {
				// The stored name is applied only after success, and the result 12049 is set
				// without finishing. The parent receives it when this screen closes.
				mFolderItem.setFname(folder_name);
				mActivity.onShowTitle(folder_name);
				Intent intent = new Intent();
				intent.putExtra("folder_item", mFolderItem);
				mActivity.setResult(12049, intent);
			} else {
				mToast.showToast("修改失败");
			}
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100211 is the file picker's result. Its "paths" list is converted into FileItemData
		// entries, replacing any earlier selection.
		if (resultCode == 100211 && data != null) {
			ArrayList<WordItem> mList = data.getParcelableArrayListExtra("paths");
			if (mList != null && mList.size() > 0) {
				mFilePaths.clear();
				for (int i = 0; i < mList.size(); i++) {
					WordItem item = mList.get(i);
					FileItemData mItem = new FileItemData();
					mItem.setFilePath(item.path);
					mItem.setFileSize(item.size);
					mItem.setFileType(item.file_type);
					mItem.setFileName(item.name);
					mFilePaths.add(mItem);
				}
				// Upload starts only when at least one file was picked.
				mActivity.onFileUpload();
			}
		} else if (resultCode == 12048 && data != null) {
			FClassItem item = data.getParcelableExtra("class_item");
			mClassItem = item;
			if (isMine || mFolderItem.getFolder_id() == 0) {
				mActivity.onShowTitle(item.getCname());
			}
			mActivity.setResult(12048, data);
		} else if (resultCode == 12049 && data != null) {
			FolderItem item = data.getParcelableExtra("folder_item");
			if (mFolderList.contains(item.getFolder_id())) {
				FolderItem folder = mFolderItem.getFolderMap(item.getFolder_id());
				folder.setFname(item.getFname());
				mActivity.onNotifyDataSetChanged();
			}
		} else if (resultCode == 12050 && data != null) {
			FolderItem item = data.getParcelableExtra("folder_item");
			mFolderItem.removeFolderList(item.getFolder_id());
			// Integer.valueOf makes remove match the folder id by value instead of treating it as
			// a list index.
			mFolderList.remove(Integer.valueOf(item.getFolder_id()));
			mActivity.onNotifyDataSetChanged();
		}
	}
	
}
