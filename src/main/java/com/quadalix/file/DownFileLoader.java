/*
 * Downloads media for news items on a shared pool of three threads and records the result locally.
 * execute stores the application object and queues a DownFileRunnable. The runnable picks a URL by
 * item type and fetches it through onDownLoadHttpFile. On success it saves the bytes and sends a
 * broadcast carrying the item's audio time and row id. A failed download leaves storage untouched
 * and sends nothing.
 */
package com.quadalix.file;

import android.content.Intent;

import com.quadalix.cn.news.NewsItem;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class DownFileLoader {
	
	private static DownFileLoader mFileLoader;
	
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(3);
	/**
	 * Shared by all queued tasks and overwritten by each execute call, so a running task uses the
	 * most recent application passed in.
	 */
	private TeamApplication mApplication;
	private FileLogic mFileLogic = new FileLogic();
	
	public static DownFileLoader getInstance(){
		if (mFileLoader == null) {
			mFileLoader = new DownFileLoader();
		}
		return mFileLoader;
	}
	
	private DownFileLoader(){
		
	}
	
	public void execute(TeamApplication application, NewsItem item){
		mApplication = application;
		mExecutorService.submit(new DownFileRunnable(item));
	}
	
	class DownFileRunnable implements Runnable{

		private NewsItem item;
		
		public DownFileRunnable(NewsItem item) {
			this.item = item;
		}
		
		@Override
		public void run() {
			// Type 3 items carry the file URL in their content. The bytes go to a file named by
			// the MD5 of that URL, and the item row is then updated with audio play state 0.
			if (item.getType() == 3) {
				byte[] data = onDownLoadHttpFile(item.getContent());
				if (data != null) {
					String str = TextLogic.getInstance().getMD5(item.getContent());
					mFileLogic.onWriteFile(FileLogic.PIC_FILE, str, data);
					item.setAudioPaly(0);
					mApplication.getSQLiteHelper().updateNews(mApplication, item);
					Intent intent = new Intent("com.quadalix.service.data.File.Action");
					intent.putExtra("com.quadalix.service.data.JsonClient.audiotime", item.getAudioTime());
					intent.putExtra("com.quadalix.service.data.JsonClient.RowId", item.getRowId());
					mApplication.sendBroadcast(intent);
				}
			}else{
				// Other types fetch the small picture, and its bytes are stored in the database
				// together with the team id, user id and URL.
				byte[] pic_data = onDownLoadHttpFile(item.getImage().getSmall_pic_url());
				if (pic_data != null) {
					mApplication.getSQLiteHelper().insertUrlToPic(mApplication, 
							mApplication.getTeamInfo().getTeam_id(), mApplication.getUserInfo().getUser_id(), 
							item.getImage().getSmall_pic_url(), pic_data);
					Intent intent = new Intent("com.quadalix.service.data.File.Action");
					intent.putExtra("com.quadalix.service.data.JsonClient.audiotime", item.getAudioTime());
					intent.putExtra("com.quadalix.service.data.JsonClient.RowId", item.getRowId());
					mApplication.sendBroadcast(intent);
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
	        // Any status other than 200 falls through to the final return of null.
	        if (responseCode == HttpURLConnection.HTTP_OK) {
	        	DataInputStream inputStream = new  DataInputStream(mHttpURLConnection.getInputStream());
	        	int fileSize = mHttpURLConnection.getContentLength();
	        	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	        	byte[] buffer = new byte[4096];
	        	int length;
	        	while ((length = inputStream.read(buffer)) != -1) {
	        		outputStream.write(buffer, 0, length);
					// Stops reading once more bytes have arrived than Content-Length announced;
					// the length check below then rejects the result.
					if (fileSize >= 0 && outputStream.size() > fileSize) {
						break;
					}
				}
	        	inputStream.close();
	        	byte[] fileBuf = outputStream.toByteArray();
	        	// Accepts the data only if the server sent no length (-1) or exactly that many
	        	// bytes. For a declared 10000 bytes, a stream that ends at 9000 returns null.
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
}
