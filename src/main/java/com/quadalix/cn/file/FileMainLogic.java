/*
 * Drives a document picker for outgoing files. The constructor seeds the selection from the
 * launching intent, then a background thread scans the received-files folder into Word, Excel,
 * PowerPoint and PDF groups and posts a refresh back to the UI. WordData holds the shared state:
 * the group lists, the selected paths and a path-to-WordItem map. Toggling an item updates the
 * running byte total in size, under rules set by isNews: a per-file cap, or a file count and total
 * cap. Sending returns the selected items to the caller as a parcelable list with result code
 * 100211.
 */
package com.quadalix.cn.file;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.quadalix.service.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;

public class FileMainLogic {

	private FileFragment mFileFragment;
	private WordFragment mWordFragment;
	private FileMainActivity mFileMain;
	private FileLogic mFileLogic;
	private WordData mWordData;
	private LinkedHashMap<String, String> mHashMap;
	/**
	 * Built with no Looper argument, so it posts to the thread that constructs this object; the
	 * scan thread uses it to get back there.
	 */
	private Handler handler = new Handler();
	private TeamToast mToast;

	private final boolean isNews;
	private final int max_file_num;
	/**
	 * 20 * 1024 * 1024 = 20,971,520 bytes. It is a per-file cap used only in news mode, which is
	 * why the toast passes the literal 20.
	 */
	private final long MaxFileSize = 20 * 1024 * 1024;
	/**
	 * Defaults to 0 when the extra is absent. In non-news mode any selection with a positive total
	 * is then refused.
	 */
	private final long MaxSize;
	/**
	 * Running total in bytes of the selected items. onSelectNotify adjusts it one item at a time,
	 * and onAllSize rebuilds it from disk.
	 */
	private long size;
	/**
	 * Starts at -1, which matches no position, so the first switchFragment call always performs a
	 * transaction.
	 */
	private int type = -1;
	
	public FileMainLogic(FileMainActivity mFileMain) {
		this.mFileMain = mFileMain;
		mWordData = new WordData();
		mWordFragment = new WordFragment();
		mFileFragment = new FileFragment();
		mFileLogic = new FileLogic();
		mHashMap = new FileDataConfig().readXML_PathName();
		mToast = TeamToast.getToast(mFileMain);
		
		MaxSize = mFileMain.getIntent().getLongExtra("MaxSize", 0);
		isNews = mFileMain.getIntent().getBooleanExtra("isNews", true);
		max_file_num = mFileMain.getIntent().getIntExtra("max_file_num", 10);

		// Items preselected by the caller. Each one seeds both the selection and the map, and its
		// reported size field is summed without measuring the file on disk.
		ArrayList<WordItem> paths = mFileMain.getIntent().getParcelableArrayListExtra("paths");
		if(paths != null) {
			size = 0;
			mWordData.clearSelectPathList();
			for(int i = 0; i < paths.size(); i++ ) {
				WordItem path = paths.get(i);
				mWordData.addSelectPathList(path.path);
				mWordData.putLinkedHashMap(path.path, path);
				size += path.size;
			}
		}
		// The count and size are shown before the scan starts, so they reflect only the
		// preselected items at this point.
		mFileMain.onShowSize(mFileLogic.getFormetFileSize(size));
		mFileMain.onShowSend(isNews, mWordData.getSelectPathListSize());
		getWordPath();	
	}

	protected WordData getWordData(){
		return mWordData;
	}
	

	protected long getMaxSize() {
		return MaxSize;
	}

	
	protected void switchFragment(int position) {
		// Position 0 shows the word fragment and any other value shows the file fragment. Asking
		// for the fragment already shown does nothing.
		if(type != position) {
			Fragment mShowFrag = mWordFragment;
			Fragment mHideFrag = mFileFragment;
			if(position == 0) {
				mShowFrag = mWordFragment;
				mHideFrag = mFileFragment;
			}else {
				mShowFrag = mFileFragment;
				mHideFrag = mWordFragment;
			}
			showFragment(mShowFrag, mHideFrag);
			type = position;
			mFileMain.onSwitchLayout(position);
		}
	}

	private void showFragment(Fragment mShowFrag, Fragment mHideFrag) {
		FragmentTransaction mTransaction = mFileMain.getSupportFragmentManager().beginTransaction();
		// A fragment is added only once; later switches just hide and show it, so its view state
		// survives.
		if(!mShowFrag.isAdded()) {
			mTransaction.add(R.id.activity_layout, mShowFrag);
		}
		// Each switch is put on the back stack, so a back press reverses the last hide/show.
		mTransaction.addToBackStack(null);
		if(mHideFrag != null) {
			mTransaction.hide(mHideFrag);

		}
		mTransaction.show(mShowFrag);
		// Allows the commit even after the activity has saved its state; such a change can be lost
		// if the activity is restored.
		mTransaction.commitAllowingStateLoss();
	}
	
	protected void getWordPath() {

		// The dialog is dismissed only inside the posted runnable below, after the scan finishes.
		mFileMain.onShowProgressDialog();

		new Thread(){
			public void run() {

				// The lists are emptied before every scan, so calling this again does not
				// duplicate entries.
				mWordData.clearWordPathList();
				mWordData.clearExcelPathList();
				mWordData.clearPptPathList();
				mWordData.clearPdfPathList();
				mWordData.clearGroupList();

				String path = FileLogic.FILE_RECV_FILE;
				File file = new File(path);
				getChildList(file);
				// group types: 0 word, 1 excel, 2 ppt, 3 pdf
				if(mWordData.getWordPathListSize() > 0){
					// Groups are added in fixed order and only when non-empty. If only Excel and
					// PDF files exist, the group list is [1, 3].
					mWordData.addGroupList(0);
					Collections.sort(mWordData.getWordPathList(), new WordComparator(mWordData));
				}
				if(mWordData.getExcelPathListSize() > 0){
					mWordData.addGroupList(1);
					Collections.sort(mWordData.getExcelPathList(), new WordComparator(mWordData));
				}
				if(mWordData.getPptPathListSize() > 0){
					mWordData.addGroupList(2);
					Collections.sort(mWordData.getPptPathList(), new WordComparator(mWordData));
				}
				if(mWordData.getPdfPathListSize() > 0){
					mWordData.addGroupList(3);
					Collections.sort(mWordData.getPdfPathList(), new WordComparator(mWordData));
				}
				
				// The lists are filled on the worker thread; UI work waits for this post back to
				// the handler's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If the activity is already closing, the refresh and dialog dismissal are
						// skipped.
						if(!mFileMain.isFinishing()) {
							mWordFragment.onNotifyDataSetChanged();
							mFileMain.onCancelProgressDialog();

						}
					}
				});
			};
		}.start();


	}
	
	private void getChildList(File file) {
		// Zero-length regular files are skipped, while directories pass whatever length they
		// report.
		if(file.exists() && (file.isDirectory() || file.length() > 0)){
			// Hidden or unreadable entries are skipped, so hidden folders are never descended
			// into.
			if(file.canRead() && !file.isHidden()){
				if(file.isDirectory()){
					File[] files = file.listFiles();
					// listFiles returns null when the directory cannot be listed.
					if(files != null){
						for(File f : files){
							getChildList(f);
						}
					}
				}else{
					// Extension checks are case-sensitive, so a name ending in .DOC is not
					// matched.
					if(file.getName().endsWith(".doc") || file.getName().endsWith(".docx")){
						mWordData.addWordPathList(file.getPath());
						WordItem item = mWordData.getLinkedHashMap(file.getPath());
						// The trailing argument is the same type code as the group numbering
						// above: 0 word, 1 excel, 2 ppt, 3 pdf.
						item.setWordFile(mFileLogic, item.path, 0);
						// A display name stored for this path in the map read in the constructor
						// replaces the item's name.
						if(mHashMap.containsKey(item.path)){
							item.name = mHashMap.get(item.path);
						}
					}else if(file.getName().endsWith(".xls") || file.getName().endsWith(".xlsx")){
						mWordData.addExcelPathList(file.getPath());
						WordItem item = mWordData.getLinkedHashMap(file.getPath());
						item.setWordFile(mFileLogic, item.path, 1);
						if(mHashMap.containsKey(item.path)){
							item.name = mHashMap.get(item.path);
						}
					}else if(file.getName().endsWith(".ppt") || file.getName().endsWith(".pptx")){
						mWordData.addPptPathList(file.getPath());
						WordItem item = mWordData.getLinkedHashMap(file.getPath());
						item.setWordFile(mFileLogic, item.path, 2);
						if(mHashMap.containsKey(item.path)){
							item.name = mHashMap.get(item.path);
						}
					}else if(file.getName().endsWith(".pdf")){
						mWordData.addPdfPathList(file.getPath());
						WordItem item = mWordData.getLinkedHashMap(file.getPath());
						item.setWordFile(mFileLogic, item.path, 3);
						if(mHashMap.containsKey(item.path)){
							item.name = mHashMap.get(item.path);
						}
					}

				}
			}
		}

	}
	
	protected void onSelectNotify(int position, String path) {
		// Position 0 means select; any other value means deselect. The item's size is measured
		// from disk now.
		long total = size;
		long item_size = mFileLogic.getFileOrFilesSize(path);
		if(position == 0) {
			total += item_size;
			if(isNews) {
				// News mode checks only this one file against 20 MiB, with no count or total
				// limit. A 21 MB file is refused even with nothing selected.
				if(item_size >= MaxFileSize) {
					mToast.showToast(mFileMain.getString(R.string.file_send_failed_all_len, 20L));
					return;
				}
				size = total;
				mWordData.addSelectPathList(path);
			}else{
				// The count check comes first. With max_file_num 10 and 10 already selected, an
				// 11th item is refused.
				if(mWordData.getSelectPathListSize() >= max_file_num) {
					mToast.showToast(R.string.file_send_failed_max_size);
					return;
				}
				// With MaxSize 5 MiB and 4 MiB selected, adding 2 MiB gives 6 MiB, which is
				// refused; the toast shows 5.
				if(total > MaxSize) {
					mToast.showToast(mFileMain.getString(R.string.file_send_failed_all_len, MaxSize/1024/1024));
					return;
				}
				size = total;
				mWordData.addSelectPathList(path);
			}
		}else {
			mWordData.removeSelectPathList(path);
			// The size subtracted is measured now and can differ from what was added; onAllSize
			// rebuilds the total from disk.
			size = total - item_size;
		}
		mFileMain.onShowSize(mFileLogic.getFormetFileSize(size));
		mFileMain.onShowSend(isNews, mWordData.getSelectPathListSize());
	}
	
	/**
	 * Rebuilds the total from the current disk size of every selected path.
	 */
	protected void onAllSize() {
		size = 0;
		for(int i = 0; i < mWordData.getSelectPathListSize(); i++) {
			String path = mWordData.getSelectPathListItem(i);
			size += mFileLogic.getFileOrFilesSize(path);
		}
		mFileMain.onShowSize(mFileLogic.getFormetFileSize(size));
		mFileMain.onShowSend(isNews, mWordData.getSelectPathListSize());
	}

	
	protected void onSend() {
		// With nothing selected this does nothing and the activity stays open.
		if(mWordData.getSelectPathListSize() > 0) {
			Intent mEdit = new Intent();
			ArrayList<WordItem> paths = new ArrayList<WordItem>();
			for(int i=0; i<mWordData.getSelectPathListSize();i++) {
				String path = mWordData.getSelectPathListItem(i);
				// Selected paths with no map entry are left out of the returned list.
				if(mWordData.containsKeyMap(path)){
					paths.add(mWordData.getLinkedHashMap(path));
				}
			}
			mEdit.putParcelableArrayListExtra("paths", paths);
			mFileMain.setResult(100211, mEdit);
			mFileMain.finish();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs onAllSize even when the returned list is null, so the total is re-measured in
		// either case.
		if(resultCode == FileMainActivity.resultCode && data != null) {
			// This reloads the selection from the returned data.
			ArrayList<WordItem> list = data.getParcelableArrayListExtra("paths");
			if(list != null) {
				mWordData.clearSelectPathList();
				for(int i=0; i<list.size(); i++) {
					mWordData.addSelectPathList(list.get(i).path);
					mWordData.putLinkedHashMap(list.get(i).path, list.get(i));
				}
			}
			onAllSize();
			mWordFragment.onNotifyDataSetChanged();
		}else if(resultCode == 100211 && data != null) {
			ArrayList<WordItem> paths = data.getParcelableArrayListExtra("paths");
			if(paths != null) {
				mFileMain.setResult(100211, data);
				mFileMain.finish();
			}
		}
	}
}
