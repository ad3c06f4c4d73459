/*
 * Downloads an APK over HTTP into a fixed file while a cancellable progress dialog shows the
 * percentage. onUpdate shows the dialog and starts an UpdateDown task, which runs downLoad in the
 * background. Progress and the final path come back through onProgressUpdate and onDownLoad to the
 * listener set with setListener. Cancelling the dialog sets isStop, and the read loop checks that
 * flag between chunks.
 */
package com.quadalix.update;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.talbenor.logic.FileLogic;

public class UpdateVerion {

	private final String FILE_NAME_STRING = "Update.apk";
	private UpdateDown mUpdateDown;
	private UpdateDialog mUpdateDialog;
	private UpdateListener listener;
	/**
	 * Written by the cancel listener on the main thread and read by the download loop on the
	 * background thread.
	 */
	private boolean isStop;
	
	public UpdateVerion(Context context){
		mUpdateDialog = new UpdateDialog(context, new UpdateLisatner());
	}
	
	public void onUpdate(String down_url){
		mUpdateDialog.showDialog("");
		mUpdateDown = new UpdateDown(this);
		mUpdateDown.execute(down_url);
	}
	
	public void setListener(UpdateListener listener){
		this.listener = listener;
	}
	
	protected void onDownLoad(String file_name){
		if(listener != null){
			listener.onUpdateResult(file_name);
			mUpdateDialog.cancelDialog();
		}
	}
	
	protected void onProgressUpdate(int count){
		if(listener != null){
			mUpdateDialog.onShowProgress(count);
			listener.onProgressUpdate(count);
		}
	}
	
	//下载新版本安装包
	protected String downLoad(String down_url) { 
        URL url;
        HttpURLConnection mHttpURLConnection;
		try {
			url = new URL(down_url);
			mHttpURLConnection = (HttpURLConnection)url.openConnection();
			int response_code = mHttpURLConnection.getResponseCode();
			if(response_code == 200){
				InputStream input = mHttpURLConnection.getInputStream();
				int file_count = 0;
				int file_len = 0;
				int file_all_len = 0;
				byte[] buffer = new byte[5*0x400];
				// Reset at the start of each download so that a cancel from an earlier run does
				// not stop this one.
				isStop = false;
				// getContentLength returns -1 when the server sends no length.
				file_all_len = mHttpURLConnection.getContentLength();
				File file = new File(FileLogic.PIC_TEMP_FILE);
				if(!file.exists()){
					file.mkdirs();
				}
				// Every download overwrites the same Update.apk file.
				File file_down = new File(file,FILE_NAME_STRING);
		        FileOutputStream output = new FileOutputStream(file_down);  
		        while ((file_len = input.read(buffer)) !=-1) {
		        	if(isStop){
		        		break;
		        	}
		        	output.write(buffer, 0, file_len);
		        	file_count += file_len;
		        	// For example, after 5120 of 20480 bytes the ratio is 5120/20480 = 0.25, which
		        	// is published as 25.
		        	mUpdateDown.onPublishProgress((int) (((float)file_count/file_all_len)*100));
		        } 
		        output.flush();  
		        output.close();
		        input.close();
		        // Success needs every announced byte, or an unknown length with no cancel; a
		        // cancel at 25% returns an empty path and resets the progress to 0.
		        if(file_count == file_all_len || (file_all_len < 0 && !isStop)){
		        	return file_down.getPath();
		        }else{
					mUpdateDown.onPublishProgress(0);
					return "";
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
    } 
	
	public interface UpdateListener{
		public void onUpdateResult(String file_name);
		public void onProgressUpdate(int count);
	}
	
	private class UpdateLisatner implements UpdateDialog.OnCancelListener{

		@Override
		public void onCancelListener(String tag) {
			isStop = true;
			mUpdateDialog.cancelDialog();
		}
		
	}

}
