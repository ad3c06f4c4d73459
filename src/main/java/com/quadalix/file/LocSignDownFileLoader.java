/*
 * Fetches files by URL into a local cache on a three-thread pool and reports the results through
 * DownLoadCallBack. Each cached file lives in FileLogic.PIC_FILE under the MD5 of its URL, so a
 * URL already present is reported complete without network access. lastTag remembers the tag of
 * the newest request, which lets a completion tell whether it still belongs to the latest caller.
 */
package com.quadalix.file;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class LocSignDownFileLoader {
	
	private static LocSignDownFileLoader mFileLoader;
	
	/**
	 * Holds the tag of the most recent execute call, and every pool thread reads it when reporting
	 * a completion.
	 */
	private String lastTag;
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(3);
	private FileLogic mFileLogic = new FileLogic();
	
	public static LocSignDownFileLoader getInstance(){
		if (mFileLoader == null) {
			mFileLoader = new LocSignDownFileLoader();
		}
		return mFileLoader;
	}
	
	public void execute(String url, DownLoadCallBack back, String tag){
		lastTag = tag;
		mExecutorService.submit(new DownFileRunnable(url, back, tag));
	}
	
	private class DownFileRunnable implements Runnable{
		
		private String url;
		private DownLoadCallBack back;
		private String currTag;
		
		public DownFileRunnable(String url, DownLoadCallBack back, String tag) {
			
			this.url = url;	
			this.back = back;
			this.currTag = tag;
			
		}

		@Override
		public void run() {
			
			// An empty or null URL ends the task with no callback.
			if (!TextUtils.isEmpty(url)) {
				String str = TextLogic.getInstance().getMD5(url);
				File file = new File(FileLogic.PIC_FILE, str);
				if (file.exists()) {
					// Callbacks run on the pool thread, not on the UI thread.
					if (back != null) {
						// The tag is passed only if no newer request has come in. After
						// execute(u1, "a") and then execute(u2, "b"), the completion for u1 gets
						// null.
						back.downLoadComplete(currTag.equals(lastTag) ? currTag : null, url);
					}
				} else {
					byte[] data = onDownLoadHttpFile(url);
					// When the download returns null no callback is made; downLoadFailed is
					// reached only when writing the file fails.
					if (data != null) {
						boolean bool = mFileLogic.onWriteFile(FileLogic.PIC_FILE, str, data);
						if (back != null) {
							if (bool) {
								back.downLoadComplete(currTag.equals(lastTag) ? currTag : null, url);
							} else {
								back.downLoadFailed(url);
							}
						}
					}
				}
			}
		}
		
	}

	private byte[] onDownLoadHttpFile(String url_path){
		HttpURLConnection mHttpURLConnection = null;
	    try {
	    	URL url = new URL(url_path);
	    	mHttpURLConnection = (HttpURLConnection)url.openConnection();
	    	mHttpURLConnection.connect();
	    	int responseCode = mHttpURLConnection.getResponseCode();
	        if (responseCode == HttpURLConnection.HTTP_OK) {
	        	DataInputStream inputStream = new  DataInputStream(mHttpURLConnection.getInputStream());
	        	int fileSize = mHttpURLConnection.getContentLength();
	        	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	        	byte[] buffer = new byte[4096];
	        	int length;
	        	while ((length = inputStream.read(buffer)) != -1) {
	        		outputStream.write(buffer, 0, length);
					if (fileSize >= 0 && outputStream.size() > fileSize) {
						break;
					}
				}
	        	inputStream.close();
	        	byte[] fileBuf = outputStream.toByteArray();
	        	// Returns the bytes only when Content-Length was absent (-1) or matched exactly; a
	        	// response longer or shorter than the declared length yields null.
	        	if (fileSize < 0 || fileBuf.length == fileSize) {
	        		return fileBuf;
				}
	        }
		} catch (IOException e) {
			return null;
		}finally{
			if (mHttpURLConnection != null) {
				mHttpURLConnection.disconnect();
			}
		}
	    
		return null;
    
	}
	
	/**
	 * 校验当前文件是否存在
	 * 
	 * @param imgPath
	 */
	public boolean isFileExits(String imgPath) {
		// Uses the same MD5 file name as the download task, so the result tells whether that URL
		// has already been cached.
		String str = TextLogic.getInstance().getMD5(imgPath);
		File file = new File(FileLogic.PIC_FILE, str);
		return file.exists();
	}
	
	public interface DownLoadCallBack{
		void downLoadComplete(String tag, String imgPath);
		void downLoadFailed(String imgPath);
	}
}
