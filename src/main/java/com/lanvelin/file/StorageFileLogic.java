/*
 * Drives a file-browser screen that walks a storage tree from a root chosen by the launching
 * intent, lets the user tick files within count and size limits, and returns the ticked items as
 * the activity result. The constructor reads the limits and any earlier selection from the intent,
 * and seeds the shared WordData selection and the running byte total. initData must then run to
 * set Path and show the root listing. onItemClick, onBack and onSend change Path or the selection,
 * then push title, path, size and send-count updates back to StorageFileActivity.
 */
package com.lanvelin.file;

import android.content.Intent;
import android.text.TextUtils;

import com.quadalix.cn.file.FileDataConfig;
import com.quadalix.cn.file.WordData;
import com.quadalix.cn.file.WordItem;
import com.quadalix.service.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;

public class StorageFileLogic {
	
	private StorageFileActivity mActivity;
	private WordData mWordData;
	private FileLogic mFileLogic;
	private LinkedHashMap<String, String> mHashMap;
	
	private TeamToast mToast;
	/**
	 * FilePath is the root fixed at construction, and Path is the directory being shown, starting
	 * equal to it; reaching FilePath again in onBack means leaving the screen.
	 */
	private final String FilePath;
	private String Path;
	private final int File_type;
	private final int max_file_num;
	/**
	 * A zero or negative max_file_size or max_file_length turns that check off, because
	 * onItemClick tests them with > 0; defaults are 10 files, no total cap, and 20 * 1024 * 1024 =
	 * 20971520 bytes per file.
	 */
	private final long max_file_size, max_file_length;
	/**
	 * Running byte total of the selected files, shown formatted after each change.
	 */
	private long size;

	@SuppressWarnings("unchecked")
	public StorageFileLogic(StorageFileActivity mActivity) {
		this.mActivity = mActivity;
		mWordData = new WordData();
		mFileLogic = new FileLogic();
		mHashMap = new FileDataConfig().readXML_PathName();
		mToast = TeamToast.getToast(mActivity);
		max_file_num = mActivity.getIntent().getIntExtra("max_file_num", 10);
		max_file_size = mActivity.getIntent().getLongExtra("max_file_size", 0);
		max_file_length = mActivity.getIntent().getLongExtra("max_file_length", 20 * 1024 * 1024);
		File_type = mActivity.getIntent().getIntExtra("file_type", 1);
		// file_type 2 roots at primary storage, 3 at the external storage directory, and any other
		// value, including the default 1, at the filesystem root "/".
		switch (File_type) {
		case 2:
			FilePath = mFileLogic.getPrimaryStoragePath();
			break;
		case 3:
			FilePath = mFileLogic.getExternalStorageDirectoryPath();
			break;
		default:
			FilePath = "/";
			break;
		}
		ArrayList<WordItem> list = mActivity.getIntent().
				getParcelableArrayListExtra("FileList");
		// Restores a selection passed back in by the caller and sums the item sizes into size, so
		// the limits already count those files.
		if (list != null) {
			size = 0;
			mWordData.clearSelectPathList();
			for (int i = 0; i < list.size(); i++) {
				WordItem mItem = list.get(i);
				mWordData.addSelectPathList(mItem.path);
				mWordData.putLinkedHashMap(mItem.path, mItem);
				size += mItem.size;
			}
		}
		mActivity.onShowSize(mFileLogic.getFormetFileSize(size));
		mActivity.onShowSend(false, mWordData.getSelectPathListSize());
	}

	protected void initData() {
		switch (File_type) {
		case 2:
			mActivity.onShowTitle(R.string.file_sd_text);
			break;
		case 3:
			mActivity.onShowTitle(R.string.file_directory_storage_text);
			break;
		default:
			mActivity.onShowTitle(R.string.file_storage_text);
			break;
		}
		
		// Path must be set before onSetback and onSetChild, because both read it.
		Path = FilePath;
		mActivity.onShowPath(Path);
		onSetback();
		onSetChild();
	}
	
	protected WordData getWordData() {
		return mWordData;
	}

	protected void onSetback() {
		if (Path.equals(FilePath)) {
			mActivity.onShowBack(R.string.all_file_title_text);
		} else {
			mActivity.onShowBack(R.string.file_next_text);
		}
	}

	protected void onSetChild() {
		getChildList(Path);
		mActivity.onNotifyDataSetChanged();
	}
	
	/**
	 * Rebuilds the shown path list for mPath; a path that is not a directory, or whose listing is
	 * null, leaves the list empty. Only existing, readable, non-hidden entries that are
	 * directories or non-empty files are kept. Each kept item is refreshed from its File, and a
	 * display name from mHashMap replaces its name when the path matches a key.
	 */
	public void getChildList(String mPath) {
		File file = new File(mPath);
		mWordData.clearWordPathList();
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File file2 : files) {
					if(file2.exists()){
						if((file2.isDirectory() || file2.length() > 0) && file2.canRead()) {
							if(!file2.isHidden()){
								String mFullPath = file2.getPath();
								mWordData.addWordPathList(mFullPath);
								WordItem mItem = mWordData.getLinkedHashMap(mFullPath);
								mItem.setWordFile(mFileLogic, file2);
								if(mHashMap.containsKey(mItem.path)){
									mItem.name = mHashMap.get(mItem.path);
								}
							}
						}
					}
				}
			}
			// Directories first, then by name
			Collections.sort(mWordData.getWordPathList(), new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					// Names compare with String.compareTo, so the order is case-sensitive: "B"
					// sorts before "a".
					WordItem mItem1 = mWordData.getLinkedHashMap(lhs);
					WordItem mItem2 = mWordData.getLinkedHashMap(rhs);
					if(mItem1.isDirectory && !mItem2.isDirectory){
						return -1;
					}else if (!mItem1.isDirectory && mItem2.isDirectory){
						return 1;
					}else
						return mItem1.name.compareTo(mItem2.name);
				}
			});
		}
	}

	/**
	 * A directory becomes the new Path and the list reloads; a file toggles its selection. Adding
	 * is refused with a toast, checked in this order: the count already equals max_file_num, the
	 * file alone exceeds max_file_length, or the new total would exceed max_file_size.
	 */
	protected void onItemClick(int position) {
		String mPath = mWordData.getWordPathListItem(position);
		WordItem mItem = mWordData.getLinkedHashMap(mPath);
		if (mItem.isDirectory) {
			Path = mPath;
			mActivity.onShowPath(Path);
			onSetback();
			onSetChild();
		} else {
			// The size is measured again on every click, so a deselect subtracts the file's
			// current size on disk.
			long temp_size = mFileLogic.getFileOrFilesSize(mPath);
			if (mWordData.containsSelectPathList(mPath)) {
				mWordData.removeSelectPathList(mPath);
				size -= temp_size;
			} else {
				// Example: 15 MB already selected, a 6 MB file, and max_file_size of 20 MB give
				// s_size = 21 MB, which is over the limit, so only the toast shows; the toasts
				// state the limits in whole MB by integer division.
				long s_size = size + temp_size;
				if(mWordData.getSelectPathListSize() >= max_file_num){
					String msg = mActivity.getString(R.string.file_send_failed_max_num, max_file_num);
					mToast.showToast(msg);
				}else if(max_file_length > 0 && temp_size > max_file_length){
					String msg = mActivity.getString(R.string.file_send_failed_len, max_file_length / 1024 / 1024);
					mToast.showToast(msg);
				}else if(max_file_size > 0 && s_size > max_file_size){
					String msg = mActivity.getString(R.string.file_send_failed_all_len, max_file_size / 1024 / 1024);
					mToast.showToast(msg);
				}else{
					size = s_size;
					mWordData.addSelectPathList(mPath);
					mActivity.onShowSize(mFileLogic.getFormetFileSize(size));
					mActivity.onShowSend(false, mWordData.getSelectPathListSize());
				}
			}
			mActivity.onNotifyDataSetChanged();
			mActivity.onShowSize(mFileLogic.getFormetFileSize(size));
			mActivity.onShowSend(false, mWordData.getSelectPathListSize());
		}
	}

	/**
	 * At the root, or when the current path has no parent, finishes with result 12020 and the
	 * current selection so the caller can restore it; otherwise moves Path up one level and
	 * reloads the list.
	 */
	protected void onBack() {
		if (Path.equals(FilePath)) {
			Intent intent = new Intent();
			ArrayList<WordItem> list = new ArrayList<WordItem>();
			for (int i = 0; i < mWordData.getSelectPathListSize(); i++) {
				String mPath = mWordData.getSelectPathListItem(i);
				WordItem mItem = mWordData.getLinkedHashMap(mPath);
				list.add(mItem);
			}
			intent.putParcelableArrayListExtra("FileList", list);
			// result code for leaving without sending
			mActivity.setResult(12020, intent);
			mActivity.finish();
		} else {
			File file = new File(Path);
			String Temp_path = file.getParent();
			if (TextUtils.isEmpty(Temp_path)) {
				Intent intent = new Intent();
				ArrayList<WordItem> list = new ArrayList<WordItem>();
				for (int i = 0; i < mWordData.getSelectPathListSize(); i++) {
					String mPath = mWordData.getSelectPathListItem(i);
					WordItem mItem = mWordData.getLinkedHashMap(mPath);
					list.add(mItem);
				}
				intent.putParcelableArrayListExtra("FileList", list);
				mActivity.setResult(12020, intent);
				mActivity.finish();
			} else {
				Path = Temp_path;
				mActivity.onShowPath(Path);
				onSetback();
				onSetChild();
			}
		}
	}

	protected void onSend() {
		// Does nothing while the selection is empty; selected paths with no entry in the item map
		// are skipped, so the returned list can be shorter than the selection count.
		if(mWordData.getSelectPathListSize() > 0){
			Intent intent = new Intent();
			ArrayList<WordItem> list = new ArrayList<WordItem>();
			for (int i = 0; i < mWordData.getSelectPathListSize(); i++) {
				String mPath = mWordData.getSelectPathListItem(i);
				if(mWordData.containsKeyMap(mPath)){
					WordItem mItem = mWordData.getLinkedHashMap(mPath);
					list.add(mItem);
				}
			}
			intent.putParcelableArrayListExtra("FileList", list);
			// result code for sending the selected files
			mActivity.setResult(12019, intent);
			mActivity.finish();
		}
	}
}
