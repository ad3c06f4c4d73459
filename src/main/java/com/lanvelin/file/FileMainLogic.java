/*
 * Drives a document-picking screen. The constructor seeds the selection from a "FileList" intent
 * extra and then scans the directory named by FileLogic.FILE_RECV_FILE on a background thread for
 * Word, Excel, PowerPoint and PDF files, posting the list refresh back through handler. Selection
 * changes pass through onSelectNotify, which enforces count, per-file and total-size limits read
 * from intent extras, keeps the running byte total in size and refreshes the activity's size and
 * send labels. onSend and onActivityResult hand the chosen WordItems back to the caller with
 * result code 12019 and finish the activity.
 */
package com.lanvelin.file;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quadalix.cn.file.FileDataConfig;
import com.quadalix.cn.file.WordComparator;
import com.quadalix.cn.file.WordData;
import com.quadalix.cn.file.WordItem;
import com.quadalix.service.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;

/**
 * @ClassName FileMainLogic
 * @Description 文件传送界面逻辑
 */
public class FileMainLogic {

	private FileMainActivity mActivity;
	private WordData mWordData;
	private FileFragment mFileFragment;
	private WordFragment mWordFragment;
	private FileLogic mFileLogic;
	/**
	 * Created with no Looper argument, so it binds to the thread that builds this object;
	 * getWordPath relies on it to run UI work off the scan thread.
	 */
	private Handler handler = new Handler();
	private LinkedHashMap<String, String> mHashMap;
	
	private TeamToast mToast;
	
	/**
	 * Selection limits from the launching intent. max_file_num defaults to 10, max_file_length to
	 * 20*1024*1024 = 20971520 bytes, and max_file_size to 0, which switches the total check off
	 * because onSelectNotify tests it only when it is above 0.
	 */
	private final int max_file_num;
	private final long max_file_size;
	private final long max_file_length;
	
	/**
	 * Running total in bytes of the selected files, shown through onShowSize after every change.
	 */
	private long size;
	
	public FileMainLogic(FileMainActivity mActivity){
		this.mActivity = mActivity;
		mWordData = new WordData();
		mWordFragment = new WordFragment();
		mFileFragment = new FileFragment();
		mFileLogic = new FileLogic();
		mToast = TeamToast.getToast(mActivity);
		// Maps a file path to a display name that replaces the item's name during the scan.
		mHashMap = new FileDataConfig().readXML_PathName();
		
		max_file_num = mActivity.getIntent().getIntExtra("max_file_num", 10);
		max_file_size = mActivity.getIntent().getLongExtra("max_file_size",0);
		max_file_length = mActivity.getIntent().getLongExtra("max_file_length", 20*1024*1024);
		
		ArrayList<WordItem> list = mActivity.getIntent().getParcelableArrayListExtra("FileList");
		if (list != null) {
			// The seed total is summed from each item's stored size; nothing is read from disk at
			// this point.
			size = 0;
			mWordData.clearSelectPathList();
			for (int i = 0; i < list.size(); i++) {
				WordItem item  = list.get(i);
				mWordData.addSelectPathList(item.path);
				mWordData.putLinkedHashMap(item.path, item);
				size += item.size;
			}
		}
		
		mActivity.onShowSize(mFileLogic.getFormetFileSize(size));
		mActivity.onShowSend(false, mWordData.getSelectPathListSize());
		getWordPath();
	}
	
	protected WordData getWordData() {
		return mWordData;
	}
	
	protected long getMax_file_size() {
		return max_file_size;
	}
	
	protected long getMax_file_length() {
		return max_file_length;
	}
	
	protected int getMax_file_num() {
		return max_file_num;
	}
	
	/**
	 * Type 0 shows the word fragment; any other value shows the file fragment. Because type starts
	 * at -1, the first call always switches, and asking again for the type already shown does
	 * nothing.
	 */
	protected void switchFragment(int type) {
		if (this.type == type) {
			return;
		}
		
		Fragment mShowFrag , mHideFrag;
		
		if (type == 0) {
			mShowFrag = mWordFragment;
			mHideFrag = mFileFragment;
		} else {
			mShowFrag = mFileFragment;
			mHideFrag = mWordFragment;
		}
		
		showFragment(mShowFrag, mHideFrag);
		this.type = type;
		mActivity.onSwitchLayout(type);
		
	}
	
	/**
	 * A fragment is added only the first time, so later switches just hide one instance and show
	 * the other. addToBackStack lets a back press undo the switch, and commitAllowingStateLoss
	 * commits even after the activity's state has been saved.
	 */
	private void showFragment(Fragment mShowFrag , Fragment mHideFrag) {
		FragmentManager fragMan = mActivity.getSupportFragmentManager();
		FragmentTransaction transaction = fragMan.beginTransaction();
		
		if (!mShowFrag.isAdded()) {
			transaction.add(R.id.activity_layout, mShowFrag);
		}
		transaction.addToBackStack(null);
		if (mHideFrag != null) {
			transaction.hide(mHideFrag);
		}
		transaction.show(mShowFrag);
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * Clears the four category lists and the group list, then walks the tree. Each non-empty
	 * category adds its group index in the fixed order 0 Word, 1 Excel, 2 PPT, 3 PDF and is sorted
	 * with WordComparator; for example, finding only Excel and PDF files gives groups [1, 3].
	 */
	protected void getWordPath() {
		mActivity.onShowProgressDialog();
		new Thread(){
			public void run() {
				mWordData.clearWordPathList();
				mWordData.clearExcelPathList();
				mWordData.clearPptPathList();
				mWordData.clearPdfPathList();
				mWordData.clearGroupList();
				
				String path = FileLogic.FILE_RECV_FILE;
				File sdCardDir = new File(path);
				getChildList(sdCardDir);
				if (mWordData.getWordPathListSize() > 0) {
					mWordData.addGroupList(0);
					Collections.sort(mWordData.getWordPathList(), new WordComparator(mWordData));
				}
				
				if (mWordData.getExcelPathListSize() > 0) {
					mWordData.addGroupList(1);
					Collections.sort(mWordData.getExcelPathList(), new WordComparator(mWordData));
				}
				
				if (mWordData.getPptPathListSize() > 0) {
					mWordData.addGroupList(2);
					Collections.sort(mWordData.getPptPathList(), new WordComparator(mWordData));
				}
				
				if (mWordData.getPdfPathListSize() > 0) {
					mWordData.addGroupList(3);
					Collections.sort(mWordData.getPdfPathList(), new WordComparator(mWordData));
				}
				
				// The refresh runs on handler's thread. If the activity is finishing, both the
				// refresh and the dialog dismissal are skipped.
				handler.post(new Runnable() {
					public void run() {
						if (!mActivity.isFinishing()) {
							mWordFragment.onNotifyDataSetChanged();
							mActivity.onCancelProgressDialog();
						}
					}
				});
			};
		}.start();
	}
	
	/**
	 * Depth-first recursion that skips missing, unreadable and hidden entries and any file of zero
	 * length; directories pass the length test whatever their length. A null result from listFiles
	 * ends that branch. Files are sorted into categories by a case-sensitive name suffix, so
	 * "A.DOC" is ignored.
	 */
	private void getChildList(File mFile){
		if(!mFile.exists()) return;
		if((!mFile.isDirectory() && mFile.length() <= 0)|| !mFile.canRead()||mFile.isHidden()) return;
		if(mFile.isDirectory()){
			File []mFiles = mFile.listFiles();
			if(mFiles == null) return;
			for(File file : mFiles){
				getChildList(file);
			}
		}else{
			WordItem mItem;
			if (mFile.getName().endsWith(".doc") || mFile.getName().endsWith(".docx")) {
				mWordData.addWordPathList(mFile.getPath());
				// The path has just been appended, so the WordItem is fetched from the shared map
				// and filled by setWordFile with the category code.
				mItem = mWordData.getLinkedHashMap(mFile.getPath());
				mItem.setWordFile(mFileLogic, mItem.path, 0);
				if (mHashMap.containsKey(mItem.path)) {
					mItem.name = mHashMap.get(mItem.path);
				}
			}
			else if (mFile.getName().endsWith(".xls") || mFile.getName().endsWith(".xlsx")) {
				mWordData.addExcelPathList(mFile.getPath());
				mItem = mWordData.getLinkedHashMap(mFile.getPath());
				mItem.setWordFile(mFileLogic, mItem.path, 1);
				if (mHashMap.containsKey(mItem.path)) {
					mItem.name = mHashMap.get(mItem.path);
				}
			}
			else if (mFile.getName().endsWith(".ppt") || mFile.getName().endsWith(".pptx")) {
				mWordData.addPptPathList(mFile.getPath());
				mItem = mWordData.getLinkedHashMap(mFile.getPath());
				mItem.setWordFile(mFileLogic, mItem.path, 2);
				if (mHashMap.containsKey(mItem.path)) {
					mItem.name = mHashMap.get(mItem.path);
				}
			}
			else if (mFile.getName().endsWith(".pdf")) {
				mWordData.addPdfPathList(mFile.getPath());
				mItem = mWordData.getLinkedHashMap(mFile.getPath());
				mItem.setWordFile(mFileLogic, mItem.path, 3);
				if (mHashMap.containsKey(mItem.path)) {
					mItem.name = mHashMap.get(mItem.path);
				}
			}
		}
	}
	
	/**
	 * A type of 0 means select; any other value means deselect. A selection is refused with a
	 * toast by the first failing check, in this order: count, single-file length, total size. With
	 * the defaults, a 25 MB file (26214400 bytes) exceeds 20971520 and is refused; the message
	 * shows the limit in whole MB, here 20.
	 */
	protected void onSelectNotify(int type, String path) {
		// The size is read from disk on every call, not taken from the stored WordItem.
		final long filesize = mFileLogic.getFileOrFilesSize(path);
		if (type == 0) {
			long allSize = size + filesize;
			if (mWordData.getSelectPathListSize() >= max_file_num) {   //数量限制
				mToast.showToast(mActivity.getString(R.string.file_send_failed_max_num, max_file_num));
			} else if(max_file_length > 0 && filesize > max_file_length)  //单个长度限制
				mToast.showToast(mActivity.getString(R.string.file_send_failed_len, max_file_length / 1024 / 1024));
			else if(max_file_size > 0 && allSize > max_file_size)  //文件总大小限制
				mToast.showToast(mActivity.getString(R.string.file_send_failed_all_len, max_file_size / 1024 / 1024));
			else{
				size = allSize;
				mWordData.addSelectPathList(path);
				mActivity.onShowSize(mFileLogic.getFormetFileSize(size));
				mActivity.onShowSend(false, mWordData.getSelectPathListSize());
			}
		} else {
			// The size is subtracted as it is read from disk now, so the total follows the file's
			// current size.
			mWordData.removeSelectPathList(path);
			size = size - filesize;
			mActivity.onShowSize(mFileLogic.getFormetFileSize(size));
			mActivity.onShowSend(false, mWordData.getSelectPathListSize());
		}
	}
	
	/**
	 * Rebuilds the total from disk for every selected path, replacing the running value in size.
	 */
	protected void onAllSize() {
		size = 0;
		for (int i = 0; i < mWordData.getSelectPathListSize(); i++) {
			String path = mWordData.getSelectPathListItem(i);
			size = size + mFileLogic.getFileOrFilesSize(path);
		}
		mActivity.onShowSize(mFileLogic.getFormetFileSize(size));
		mActivity.onShowSend(false, mWordData.getSelectPathListSize());
	}
	
	/**
	 * Does nothing while nothing is selected. Paths with no WordItem in the map are left out of
	 * the result, and the others keep their selection order.
	 */
	protected void onSend() {
		if (mWordData.getSelectPathListSize() > 0) {
			Intent intent = new Intent();
			ArrayList<WordItem> list = new ArrayList<WordItem>();
			for (int i = 0; i < mWordData.getSelectPathListSize(); i++) {
				String path = mWordData.getSelectPathListItem(i);
				if (mWordData.containsKeyMap(path))
					list.add(mWordData.getLinkedHashMap(path));
			}
			intent.putParcelableArrayListExtra("FileList", list);
			mActivity.setResult(12019, intent);
			mActivity.finish();
		}
	}
	
	/**
	 * -1 means no fragment has been shown yet.
	 */
	private int type = -1;
	
	/**
	 * requestCode is ignored. On 12020 the returned list replaces the selection and overwrites the
	 * mapped items; the total is recomputed from disk even when the list is absent. On 12019 the
	 * child's result is passed through unchanged and this activity finishes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 12020 && data != null) {
			ArrayList<WordItem> changeList = data.getParcelableArrayListExtra("FileList");
			if (changeList != null) {
				mWordData.clearSelectPathList();
				for (int i = 0; i < changeList.size(); i++) {
					mWordData.addSelectPathList(changeList.get(i).path);
					mWordData.putLinkedHashMap(changeList.get(i).path, changeList.get(i));
				}
			}
			onAllSize();
			mWordFragment.onNotifyDataSetChanged();
		} else if (resultCode == 12019 && data != null) {
			ArrayList<WordItem> list= data.getParcelableArrayListExtra("FileList");
			if (list != null) {
				mActivity.setResult(12019, data);
				mActivity.finish();
			}
		}
	}
	
}
