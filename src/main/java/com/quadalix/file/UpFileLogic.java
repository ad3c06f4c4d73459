/*
 * Uploads a list of ImageUrlItem one at a time, chaining each FileUpAsyncTask's completion to the
 * start of the next. onStartUp stores the list and listener, then starts at position 0;
 * onStartUpItem skips items that already carry an http or https small URL, unless they are
 * path_type. The task callback onComplete moves on to position + 1, and running past the end fires
 * listener.onComplete. Any failure stops the chain and reports onFailed.
 */
package com.quadalix.file;

import android.os.Handler;

import com.quadalix.imageloader.ImageUrlItem;
import com.lanvelin.order.FileUpAsyncTask;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class UpFileLogic implements FileUpAsyncTask.OnUpRevListener{

	private TeamApplication mApp;
	private Handler mHandler;
	private ArrayList<ImageUrlItem> mUrlItems;
	private com.quadalix.file.OnUpFileListener listener;
	
	public UpFileLogic(TeamApplication app){
		this.mApp = app;
		mHandler = new Handler();
	}

	public void onStartUp(ArrayList<ImageUrlItem> mUrlItems, com.quadalix.file.OnUpFileListener listener){
		this.mUrlItems = mUrlItems;
		this.listener = listener;
		if(mUrlItems != null && mUrlItems.size() > 0){
			listener.onStarted();
			// A true result means every item was skipped, so completion is reported at once
			// without any upload.
			if(onStartUpItem(0)) listener.onComplete();
		}else listener.onComplete();
	}

	/**
	 * Returns true only once position is past the end of the list; a false result means this call
	 * has not finished the list, and a started upload resumes the chain through onComplete.
	 */
	protected boolean onStartUpItem(int position){
		if(position < mUrlItems.size()){
			ImageUrlItem item = mUrlItems.get(position);
			if(item != null){
				if(item.getImage_type() != ImageUrlItem.path_type && (item.getSmall_pic_url().startsWith("https") || item.getSmall_pic_url().startsWith("http"))){
					return onStartUpItem(position + 1);
				}else new FileUpAsyncTask(mApp, mHandler, item, position, 2, this).execute();
			}
			return false;
		}
		return true;
	}

	@Override
	public void onFailed(int type, int position, String[] path) {
		listener.onFailed();
	}

	@Override
	public void onComplete(int type, int position, String[] path, String[] url) {
		if(onStartUpItem(position + 1)) listener.onComplete();
	}

	@Override
	public void onProgress(int type, int position, int progress) {
		listener.onProgress(progress, position);
	}

	public interface OnUpFileListener {
		void onProgress(int position, int progress);
		void onFailed();
		void onStarted();
		void onComplete();
	}
}
