/*
 * Uploads the attachments of outgoing messages one at a time and then sends each message.
 * onSendFile records the message in a row-id map and queues a FileAsyncRunnable on a single-thread
 * executor. The runnable uploads through addPart, then onRevUpFile keeps local copies under the
 * returned URLs, and onSendMessage writes the updated message to SQLite and queues it on the TCP
 * manager. FileAsyncListener ends each job by removing its map entry; on failure it also sets send
 * state 2 and notifies the registered OnUpFileListeners on the application handler. The map is
 * shared between the caller's thread and the worker, so every access to it locks it.
 */
package com.quadalix.cn.news;

import android.content.Context;
import android.text.TextUtils;

import com.quadalix.cn.file.FileDataConfig;
import com.quadalix.cn.file.up.AccessLoader;
import com.quadalix.cn.file.up.ProgressListener;
import com.quadalix.cn.file.up.UpFileItem;
import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.imageloader.ImageUrlItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.sql.SQLiteHelper;

public class NewFileAsyncLogic {
	
	/**
	 * Created by the first getInstance call and reused afterwards; only the application context of
	 * that first Context is kept.
	 */
	private static NewFileAsyncLogic mFileAsyncLogic;

	/**
	 * One worker thread, so uploads run strictly in submission order; onCancelFile shuts it down,
	 * and onSendFile replaces it when it finds it shut down.
	 */
	private ExecutorService mExecutorService;

	/**
	 * Jobs in flight keyed by message row id, in insertion order; entries are removed only by
	 * FileAsyncListener.
	 */
	private LinkedHashMap<Long, FileAsyncItem> mFileMap;
	private TeamApplication mApp;
	
	private BitmapLogic mBitmapLogic;
	/**
	 * Notified on the application handler's thread when a job fails; addUpFile skips a listener
	 * that is already present.
	 */
	private ArrayList<OnUpFileListener> mListeners;
	private FileAsyncListener listener = new FileAsyncListener();
	private MsgPackage mPackage;
	
	private FileLogic mLogic = new FileLogic();
	
	public static NewFileAsyncLogic getInstance(Context mContext) {
		if (mFileAsyncLogic == null) {
			mFileAsyncLogic = new NewFileAsyncLogic(mContext);
		}
		return mFileAsyncLogic;
	}
	
	private NewFileAsyncLogic(Context mContext){
		mApp = (TeamApplication) mContext.getApplicationContext();
		mPackage = MsgPackage.getInstance(mApp);
		mBitmapLogic = new BitmapLogic();
		mListeners = new ArrayList<OnUpFileListener>();
		mFileMap = new LinkedHashMap<Long, FileAsyncItem>();
		mExecutorService = Executors.newFixedThreadPool(1);
	}

	public int getOffset(NewsItem mNewsItem){
		FileAsyncItem item;
		synchronized (mFileMap) {
			item = mFileMap.get(mNewsItem.getRowId());
		}
		// Without a tracked job the result is 99; with one it is that item's offset field.
		int offset = 99;
		if (item != null) {
			offset = item.offset;
		}
		return offset;
	}
	
	public void addUpFile(OnUpFileListener listener){
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}
	
	public void removeUpFileListener(OnUpFileListener listener){
		mListeners.remove(listener);
	}
	
	public void onSendFile(NewsItem mNewsItem,ProgressListener mListener) {
		if (mNewsItem.getType() == 5) {
			FileAsyncItem item = new FileAsyncItem();
			item.mNewsItem = mNewsItem;
			// Registering before submitting lets getOffset and onCancelFile see the job even while
			// it still waits in the queue.
			synchronized (mFileMap) {
				mFileMap.put(mNewsItem.getRowId(), item);
			}
			// After onCancelFile the old pool rejects new tasks, so a fresh single-thread pool is
			// created here.
			if (mExecutorService.isShutdown()) {
				mExecutorService = Executors.newFixedThreadPool(1);
			}
			item.mRunnable = new FileAsyncRunnable(mNewsItem, mListener);
			mExecutorService.submit(item.mRunnable);
		} else {
			FileAsyncItem item = new FileAsyncItem();
			item.mNewsItem = mNewsItem;
			synchronized (mFileMap) {
				mFileMap.put(mNewsItem.getRowId(), item);
			}
			if (mExecutorService.isShutdown()) {
				mExecutorService = Executors.newFixedThreadPool(1);
			}
			item.mRunnable = new FileAsyncRunnable(mNewsItem, mListener);
			mExecutorService.submit(item.mRunnable);
		}
	}
	
	public void onCancelFile(){
		// shutdown still lets queued runnables start, which is why each one is flagged as
		// cancelled below; run checks the flag before the upload and again before sending.
		mExecutorService.shutdown();
		
		synchronized (mFileMap) {
			for(Map.Entry<Long, FileAsyncItem> entry : mFileMap.entrySet()){
				FileAsyncItem item = entry.getValue();
				if (item.mRunnable != null) {
					item.mRunnable.mCancelled = true;
				}
				// Each tracked row gets send state 2 in the database, and its entry stays in the
				// map.
				mApp.getSQLiteHelper().updateNewsSend(mApp, item.mNewsItem.getRowId(), 2);
			}
		}
	}
	
	protected void onRemoveFile(NewsItem mNewsItem){
		FileAsyncItem item;
		synchronized (mFileMap) {
			item = mFileMap.get(mNewsItem.getRowId());
		}
		
	}

	public interface OnUpFileListener {

		void onFailed(long RowId);
	}
	
	class FileAsyncItem{
		NewsItem mNewsItem;
		
		FileAsyncRunnable mRunnable;
		
		int offset;
		long len;
	}

	class FileAsyncRunnable implements Runnable {

		private NewsItem mNewsItem;
		private ProgressListener mListener;
		/**
		 * Volatile because onCancelFile sets it from the caller's thread while this runnable runs
		 * on the worker.
		 */
		volatile boolean mCancelled;

		public FileAsyncRunnable(NewsItem mNewsItem,ProgressListener mListener){
			this.mNewsItem = mNewsItem;
			this.mListener = mListener;
		}
		
		protected void onPublishProgress(final int transferred){
		}
		
		@Override
		public void run() {
			try {
				if (mCancelled) {
					return;
				}
				// Messages with group id 0 go ahead. Group messages go ahead only while the group
				// is still in the app's group list; otherwise the job fails without uploading.
				if (mNewsItem.getGroupId() == 0 || mApp.getGroupData().containsGroupList(mNewsItem.getGroupId())) {
					String[] result = addPart(mNewsItem, mListener);
					if (mCancelled) {
						return;
					}
					onRevUpFile(mNewsItem, result);
				}else{
					listener.onFailed(mNewsItem);
				}
			} catch (RuntimeException e) {
				listener.onFailed(mNewsItem);
			}
		}

	}
	
	/**
	 * Returns two URL slots. For type 2 they hold the small and big picture URLs; for types 3 and
	 * 5 only slot 0 holds the file URL. Any other type returns null, and onRevUpFile then reports
	 * it as a failure.
	 */
	private String[] addPart(NewsItem mNewsItem,ProgressListener listener){
		AccessLoader loader = new AccessLoader(mApp);
		String url[] = new String[2];
		ImageUrlItem image = null;
		UpFileItem item;
		switch (mNewsItem.getType()) {
		case 2:
			image = mNewsItem.getImage();
			// Image type 1 is first converted to files. The helper's result is read as small path,
			// big path, width and height; a width or height that does not parse keeps the old
			// size, but the image still switches to type 0.
			if (image.getImage_type() == 1) {
				String[] result = mBitmapLogic.onResultPicToFile(mApp, image.getPath());
				if (result != null && result.length >= 4) {
					image.setSmall_pic_url(result[0]);
					image.setBig_pic_url(result[1]);
					try {
						image.setWidth(Integer.valueOf(result[2]));
						image.setHeight(Integer.valueOf(result[3]));
					} catch (NumberFormatException e) {
						
					}
					image.setImage_type(0);
				}
			}
			item = new UpFileItem();
			item.setType(mNewsItem.getType());
			item.setFile_path(image.getSmall_pic_url());
			url[0] = loader.onPutObjectFromLocalFile(item, "", null);
			
			item = new UpFileItem();
			item.setType(mNewsItem.getType());
			item.setFile_path(image.getBig_pic_url());
			url[1] = loader.onPutObjectFromLocalFile(item, "", null);

			break;

		case 3:
		case 5:
			String path = mNewsItem.getContent();
			// Content without a leading slash is not a path. Its MD5 is looked up in the stored
			// MD5-to-path table and the content is rewritten to that path, which is null if no
			// entry exists.
			if (!path.startsWith("/")) {
				// content holds a key; resolve the local path from its MD5
				Map<String, String> md5Paths = new FileDataConfig().readXML_MD5Path();
				path = md5Paths.get(TextLogic.getInstance().getMD5(mNewsItem.getContent()));
				mNewsItem.setContent(path);
			}
			item = new UpFileItem();
			item.setType(mNewsItem.getType());
			item.setFile_path(mNewsItem.getContent());
			// Only this upload passes the row id and the progress listener, so picture uploads
			// report no progress.
			url[0] = loader.onPutObjectFromLocalFile(item, mNewsItem.getRowId() + "", listener);
			
			break;
		default:
			return null;
		}
		return url;
	}
	
	protected void onRevUpFile(NewsItem mNewsItem,String[] url){
		switch (mNewsItem.getType()) {
		case 2:
			onRevUpFilePic(mNewsItem, url);
			break;

		case 3:
			onRevUpFileAudio(mNewsItem, url);
			break;
			
		case 5:
			onRevUpFileFile(mNewsItem, url);
			break;
		default:
			listener.onFailed(mNewsItem);
			break;
		}
	}
	
	private void onRevUpFilePic(NewsItem mNewsItem,String[] url) {
		if (!TextUtils.isEmpty(url[0]) && !TextUtils.isEmpty(url[1])) {
			ImageUrlItem image = mNewsItem.getImage();
			// The small picture's bytes are cached in SQLite under its uploaded URL, and the big
			// picture is copied to PIC_FILE plus the MD5 of its URL, so later lookups by URL find
			// local copies.
			byte[] picData = mLogic.getFileToByte(image.getSmall_pic_url());
			if (picData != null) {
				mApp.getSQLiteHelper().insertUrlToPic(mApp, mApp.getTeamInfo().getTeam_id(), 
						mApp.getUserInfo().getUser_id(), url[0], picData);
			}
			String big_pic_path = FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(url[1]);
			mLogic.copyFolder(image.getBig_pic_url(), big_pic_path);
			onSendMessage(mNewsItem, url[0], url[1], "");
			listener.onComplete(mNewsItem);
		} else {
			listener.onFailed(mNewsItem);
		}
	}
	
	private void onRevUpFileAudio(NewsItem mNewsItem,String[] url) {
		if (!TextUtils.isEmpty(url[0])) {
			String filePath = FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(url[0]);
			// The copy must happen before onSendMessage, which overwrites the content path with
			// the uploaded URL.
			mLogic.copyFolder(mNewsItem.getContent(), filePath);
			onSendMessage(mNewsItem, "", "", url[0]);
			listener.onComplete(mNewsItem);
		}else{
			listener.onFailed(mNewsItem);
		}
	}
	
	private void onRevUpFileFile(NewsItem mNewsItem,String[] url) {
		if (!TextUtils.isEmpty(url[0])) {
			String key = TextLogic.getInstance().getMD5(url[0]);
			File file = new File(mNewsItem.getContent());
			FileDataConfig config = new FileDataConfig();
			// Stores the uploaded URL's MD5 with the local file name and path, again before
			// onSendMessage replaces the content.
			config.addXML(key, file.getName(), mNewsItem.getContent());
			onSendMessage(mNewsItem, "", "", url[0]);
			listener.onComplete(mNewsItem);
		}else{
			listener.onFailed(mNewsItem);
		}
	}
	
	private void onSendMessage(NewsItem item, String small_pic_url, String big_pic_url, String audio_url) {
		ImageUrlItem image = item.getImage();
		// A nonzero staff id means a direct message; otherwise the group must still be listed.
		// Both paths put the URLs into the item, persist it and queue the packed bytes on the TCP
		// manager. A message with neither target fails.
		if (item.getStaffId() != 0) {
			image.setSmall_pic_url(small_pic_url);
			image.setBig_pic_url(big_pic_url);
			item.setContent(audio_url);
			mApp.getSQLiteHelper().updateNews(mApp, item);
			byte[] data = mPackage.getSendMessageJson(item.getStaffId(), item);
			mApp.getTcpManager().onAddSendData(true, data);
		} else if (mApp.getGroupData().containsGroupList(item.getGroupId())) {
			image.setSmall_pic_url(small_pic_url);
			image.setBig_pic_url(big_pic_url);
			item.setContent(audio_url);
			mApp.getSQLiteHelper().updateNews(mApp, item);
			byte[] data = mPackage.getSendGroupChatMessageJson(item.getGroupId(), item);
			mApp.getTcpManager().onAddSendData(true, data);
		} else {
			listener.onFailed(item);
		}
	}
	
	class FileAsyncListener{
		
		public void onFailed(final NewsItem mNewsItem) {
			mNewsItem.setIsSend(2);
			mApp.getSQLiteHelper().updateNews(mApp, mNewsItem);
			synchronized (mFileMap) {
				mFileMap.remove(mNewsItem.getRowId());
			}
			
			// Listener callbacks are posted to the application handler, so the listener list is
			// iterated on that handler's thread rather than on the worker.
			mApp.getHandler().post(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < mListeners.size(); i++) {
						mListeners.get(i).onFailed(mNewsItem.getRowId());
					}
				}
			});
		}
		
		/**
		 * Success only drops the map entry; it neither changes the send state nor notifies
		 * listeners.
		 */
		public void onComplete(NewsItem mNewsItem) {
			synchronized (mFileMap) {
				mFileMap.remove(mNewsItem.getRowId());
			}
		}
	}

}
