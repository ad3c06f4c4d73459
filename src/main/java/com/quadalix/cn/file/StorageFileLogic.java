/*
 * Runs a file picker screen: it walks folders from a root chosen by the launching intent, lists
 * each folder's visible entries into WordData, and toggles files in a selection whose byte total
 * is shown on the activity. The constructor reads the intent and restores an earlier selection.
 * initData must then set the current path. onBack and onSend end the screen by returning the
 * selected items as parcelable extras.
 */
package com.quadalix.cn.file;

import android.content.Intent;
import android.text.TextUtils;

import com.quadalix.service.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;

public class StorageFileLogic {

	/**
	 * Chosen by the intent extra file_type: 2 and 3 browse from the two storage paths given by
	 * FileLogic, while 1 and any other value browse from "/".
	 */
	private final int File_type;

	private WordData mWordData;
	private StorageFileActivity mStorageFile;
	private LinkedHashMap<String, String> mHashMap;
	private FileLogic mFileLogic;
	private TeamToast mToast;

	/**
	 * Current folder, null until initData sets it, so onSetback and onBack need initData to have
	 * run first.
	 */
	private String Path;
	private final String FilePath;

	private final boolean isNews;
	/**
	 * Total byte limit used only when isNews is false; it is 0 when the intent has no MaxSize
	 * extra.
	 */
	private final long MaxSize;
	// 20 MB limit for a single file sent as news
	private final long MaxFileSize = 10 * 1024 * 1024 * 2;
	/**
	 * Sum in bytes of the selected files, kept up to date by onItemClick and rebuilt by onAllSize.
	 */
	private long size;

	public StorageFileLogic(StorageFileActivity activity) {
		mStorageFile = activity;
		mWordData = new WordData();
		mFileLogic = new FileLogic();
		mHashMap = new FileDataConfig().readXML_PathName();
		mToast = TeamToast.getToast(activity);
		isNews = activity.getIntent().getBooleanExtra("isNews", true);
		File_type = activity.getIntent().getIntExtra("file_type", 1);
		switch (File_type) {
		case 1:
			FilePath = "/";
			break;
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
		MaxSize = activity.getIntent().getLongExtra("MaxSize", 0);
		// Earlier picks go into both the selection list and the item map, and size starts from
		// their stored sizes, so the picker reopens with the same total.
		ArrayList<WordItem> Items = activity.getIntent().getParcelableArrayListExtra("paths");
		if (Items != null) {
			WordItem mUserItem;
			size = 0;
			mWordData.clearSelectPathList();
			for (int i = 0; i < Items.size(); i++) {
				mUserItem = Items.get(i);
				mWordData.addSelectPathList(mUserItem.path);
				mWordData.putLinkedHashMap(mUserItem.path, mUserItem);
				size += mUserItem.size;
			}
		}
		activity.onShowSize(mFileLogic.getFormetFileSize(size));
		activity.onShowSend(isNews, mWordData.getSelectPathListSize());
	}

	protected void initData() {
		switch (File_type) {
		case 1:
			mStorageFile.onShowTitle(R.string.file_storage_text);
			break;
		case 2:
			mStorageFile.onShowTitle(R.string.file_sd_text);
			break;
		case 3:
			mStorageFile.onShowTitle(R.string.file_directory_storage_text);
			break;
		default:
			mStorageFile.onShowTitle(R.string.file_storage_text);
			break;
		}
		Path = FilePath;
		mStorageFile.onShowPath(Path);
		onSetback();
		onSetChild();
	}

	public WordData getWordData() {
		return mWordData;
	}

	protected void onSetback() {
		if (Path.equals(FilePath)) {
			mStorageFile.onShowBack(R.string.all_file_title_text);
		} else {
			mStorageFile.onShowBack(R.string.file_next_text);
		}
	}

	protected void onSetChild() {
		getChildList(Path);
		mStorageFile.onNotifyDataSetChanged();
	}

	/**
	 * Rebuilds the visible list in place; it is cleared first, so a path that is not a folder
	 * leaves it empty. Kept entries exist, are readable and not hidden, and are folders or
	 * non-empty files. Each one gets or creates its map item, refreshed from the File, and a
	 * configured display name replaces the file name when the path is in mHashMap.
	 */
	public void getChildList(String path) {
		File mFile = new File(path);
		WordItem mWordFile;
		mWordData.clearWordPathList();
		if (mFile.isDirectory()) {
			File[] mFiles = mFile.listFiles();
			if (mFiles != null) {
				for (File file : mFiles) {
					if (file.exists() && (file.isDirectory() || file.length() > 0) && file.canRead()
							&& !file.isHidden()) {
						path = file.getPath();
						mWordData.addWordPathList(path);
						mWordFile = mWordData.getLinkedHashMap(path);
						mWordFile.setWordFile(mFileLogic, file);
						if (mHashMap.containsKey(mWordFile.path)) {
							mWordFile.name = mHashMap.get(mWordFile.path);
						}
					}
				}
			}
			// Directories first, then by name
			Collections.sort(mWordData.getWordPathList(), new Comparator<String>() {

				@Override
				public int compare(String lhs, String rhs) {
					WordItem item_1 = mWordData.getLinkedHashMap(lhs);
					WordItem item_2 = mWordData.getLinkedHashMap(rhs);
					if (item_1.isDirectory && !item_2.isDirectory) {
						return -1;
					} else if (!item_1.isDirectory && item_2.isDirectory) {
						return 1;
					} else {
						// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
						return item_1.name.compareTo(item_2.name);
					}
				}
			});
		}
	}

	/**
	 * Folders open; files toggle. Deselecting subtracts the file's current size. Selecting is
	 * refused once ten files are chosen. With isNews, only a file of 20 MB or more is refused and
	 * there is no total cap; otherwise the new total must stay within MaxSize. Example: with 15 MB
	 * selected, an 8 MB file and MaxSize 20 MB, the total is 23 MB, so the toast shows 20 and
	 * nothing changes.
	 */
	protected void onItemClick(int position) {
		String path = mWordData.getWordPathListItem(position);
		WordItem mFileData = mWordData.getLinkedHashMap(path);
		if (mFileData.isDirectory) {
			Path = path;
			mStorageFile.onShowPath(Path);
			onSetback();
			onSetChild();
		} else {
			long len = mFileLogic.getFileOrFilesSize(path);
			if (mWordData.containsSelectPathList(path)) {
				mWordData.removeSelectPathList(path);
				size -= len;
			} else {
				if (mWordData.getSelectPathListSize() >= 10) {
					mToast.showToast(R.string.file_send_failed_max_size);
					return;
				}
				long all_size = size + len;
				if (isNews) {
					if (len >= MaxFileSize) {
						mToast.showToast(mStorageFile.getString(R.string.file_send_failed_all_len, 20L));
						return;
					}
					size = all_size;
					mWordData.addSelectPathList(path);
				} else {
					if (all_size <= MaxSize) {
						size = all_size;
						mWordData.addSelectPathList(path);
					} else {
						// Integer division drops the fraction, so a limit of 25 MB plus one byte
						// shows as 25.
						mToast.showToast(mStorageFile.getString(R.string.file_send_failed_all_len,
								MaxSize / 1024 / 1024));
						return;
					}
				}
			}
			// Reached only when the selection changed, because each refusal returns before this
			// point.
			mStorageFile.onNotifyDataSetChanged();
			mStorageFile.onShowSize(mFileLogic.getFormetFileSize(size));
			mStorageFile.onShowSend(isNews, mWordData.getSelectPathListSize());
		}
	}

	/**
	 * Rebuilds size from the current on-disk size of every selected path instead of keeping the
	 * running total.
	 */
	protected void onAllSize() {
		size = 0;
		String mPath;
		for (int i = 0; i < mWordData.getSelectPathListSize(); i++) {
			mPath = mWordData.getSelectPathListItem(i);
			size += mFileLogic.getFileOrFilesSize(mPath);
		}
		mStorageFile.onShowSize(mFileLogic.getFormetFileSize(size));
		mStorageFile.onShowSend(isNews, mWordData.getSelectPathListSize());
	}

	/**
	 * At the root, or when File.getParent gives no parent (as it does for "/"), the selection is
	 * returned with FileMainActivity.resultCode and the screen finishes; otherwise it moves up one
	 * level and reloads.
	 */
	protected void onBack() {
		if (Path.equals(FilePath)) {
			Intent mIntent = new Intent();
			ArrayList<WordItem> paths = new ArrayList<WordItem>();
			for (int i = 0; i < mWordData.getSelectPathListSize(); i++) {
				String path = mWordData.getSelectPathListItem(i);
				paths.add(mWordData.getLinkedHashMap(path));
			}
			mIntent.putParcelableArrayListExtra("paths", paths);
			mStorageFile.setResult(FileMainActivity.resultCode, mIntent);
			mStorageFile.finish();
		} else {
			File mFile = new File(Path);
			String path = mFile.getParent();
			if (TextUtils.isEmpty(path)) {
				Intent mIntent = new Intent();
				ArrayList<WordItem> paths = new ArrayList<WordItem>();
				for (int i = 0; i < mWordData.getSelectPathListSize(); i++) {
					String mPath = mWordData.getSelectPathListItem(i);
					paths.add(mWordData.getLinkedHashMap(mPath));
				}
				mIntent.putParcelableArrayListExtra("paths", paths);
				mStorageFile.setResult(FileMainActivity.resultCode, mIntent);
				mStorageFile.finish();
			} else {
				Path = path;
				mStorageFile.onShowPath(path);
				onSetback();
				onSetChild();
			}
		}
	}

	/**
	 * Does nothing when the selection is empty. Paths with no item in the map are left out, and
	 * the result code is 100211 rather than the one onBack uses.
	 */
	protected void onSend() {
		if (mWordData.getSelectPathListSize() > 0) {
			Intent intent = new Intent();
			ArrayList<WordItem> paths = new ArrayList<WordItem>();
			for (int i = 0; i < mWordData.getSelectPathListSize(); i++) {
				String path = mWordData.getSelectPathListItem(i);
				if (mWordData.containsKeyMap(path)) {
					paths.add(mWordData.getLinkedHashMap(path));
				}
			}
			intent.putParcelableArrayListExtra("paths", paths);
			mStorageFile.setResult(100211, intent);
			mStorageFile.finish();
		}
	}

}
