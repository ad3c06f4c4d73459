/*
 * Uploads one or two local files on a background thread, then handles the result on the UI thread
 * and reports to a listener. doInBackground uses type to pick which paths go to
 * AccessLoader.onPutObjectFromLocalFile and stores each returned string in a two-slot array.
 * onPostExecute hands that array to onRevUpFileJson, which routes on the same type to a handler.
 * Each handler checks that the slots it needs are non-empty, does local bookkeeping (a database
 * insert, a copy under an MD5-named path, or an XML entry) and then calls onComplete, or else
 * calls onFailed. An unsupported type returns null, which ends in onFailed.
 */
package com.quadalix.file;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quadalix.cn.file.FileDataConfig;
import com.quadalix.cn.file.up.AccessLoader;
import com.quadalix.cn.file.up.UpFileItem;

import java.io.File;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.sql.SQLiteHelper;

public class UpFileAsyncTask extends AsyncTask<Void, Integer, String[]> {

	private long RowId;
	private TeamApplication mApp;
	private FileLogic mLogic;
	private String [] path;
	private int type;

	private OnUpFileListener listener;

	/**
	 * The activity's application context must be a TeamApplication or the cast throws; path must
	 * hold path[0], and also path[1] when type is 2.
	 */
	public UpFileAsyncTask(Context activity, String [] path, long RowId, int type, OnUpFileListener listener){
		mApp = (TeamApplication) activity.getApplicationContext();
		this.path = path;
		this.type = type;
		this.RowId = RowId;
		this.listener = listener;
		mLogic = new FileLogic();
	}

	/**
	 * cancel(true) may interrupt the upload; a cancelled AsyncTask skips onPostExecute, so the
	 * listener then gets neither onComplete nor onFailed.
	 */
	public void disConnect(){
		cancel(true);
	}

	@Override
	protected String[] doInBackground(Void... arg0) {
		AccessLoader loader = new AccessLoader(mApp);
		// Slot 1 stays null for the single-file types 3, 5 and 60; only type 2 fills it.
		String [] json = new String[2];
		switch (type) {
			case 3:
			case 5:
			case 60:
				UpFileItem item = new UpFileItem();
				item.setType(type);
				item.setFile_path(path[0]);
				// The result string is checked later with TextUtils.isEmpty, so an empty or null
				// return counts as a failed upload.
				json[0] = loader.onPutObjectFromLocalFile(item, "", null);
				break;
			case 2:
				// pictures upload two files: path[0] and path[1]
				UpFileItem itemOrder = new UpFileItem();
				itemOrder.setType(type);
				itemOrder.setFile_path(path[0]);
				json[0] = loader.onPutObjectFromLocalFile(itemOrder, "", null);

				UpFileItem item_sign = new UpFileItem();
				item_sign.setType(type);
				item_sign.setFile_path(path[1]);
				json[1] = loader.onPutObjectFromLocalFile(item_sign, "", null);
				break;
			default:
				return null;
		}
		return json;
	}

	@Override
	protected void onPostExecute(String[] json) {
		super.onPostExecute(json);
		onRevUpFileJson(json);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	/**
	 * Example: type 3 with a non-empty json[0] goes to onRevUpAudio and ends in onComplete with a
	 * one-element array; a null array, which only an unsupported type produces, goes straight to
	 * onFailed.
	 */
	protected void onRevUpFileJson(String [] json){
		if(json != null){
			switch (type) {
				case 2:
					onRevUpPic(json);
					break;
				case 3:
					onRevUpAudio(json);
					break;
				case 5:
					onRevUpFile(json);
					break;
				case 60:
					onRevUpHtmlFile(json);
					break;
			}
		}else {
			listener.onFailed(RowId, path);
		}
	}
	
	/**
	 * Both uploads must return non-empty strings. If path[0] can be read, its bytes are stored in
	 * SQLite together with json[0], and path[1] is copied under PIC_FILE named by the MD5 of
	 * json[1]. Only this handler passes the full two-slot array to the listener.
	 */
	private void onRevUpPic(String [] json){
		if(!TextUtils.isEmpty(json[0]) && !TextUtils.isEmpty(json[1])){
			byte []values = mLogic.getFileToByte(path[0]);
			if(values != null){
				SQLiteHelper helper = mApp.getSQLiteHelper();
				helper.insertUrlToPic(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), json[0], values);
			}
			String paths = FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(json[1]);
			mLogic.copyFolder(path[1], paths);
			listener.onComplete(RowId, path, json);
		}else {
			listener.onFailed(RowId, path);
		}
	}
	
	private void onRevUpAudio(String [] json){
		if(!TextUtils.isEmpty(json[0])){
			// Uses the same PIC_FILE folder as pictures, keyed by the MD5 of the returned string,
			// so the local copy can later be found from that string.
			String paths = FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(json[0]);
			mLogic.copyFolder(path[0], paths);
			listener.onComplete(RowId, path, new String[]{json[0]});
		}else {
			listener.onFailed(RowId, path);
		}
	}

	private void onRevUpFile(String [] json){
		if(!TextUtils.isEmpty(json[0])){
			// The file is not copied; only the MD5 of the returned string, the file name and the
			// original local path are recorded through addXML.
			String temp = TextLogic.getInstance().getMD5(json[0]);
			File file = new File(path[0]);
			FileDataConfig config = new FileDataConfig();
			config.addXML(temp, file.getName(), path[0]);
			listener.onComplete(RowId, path, new String[]{json[0]});
		}else {
			listener.onFailed(RowId, path);
		}
	}
	
	private void onRevUpHtmlFile(String [] json){
		if(!TextUtils.isEmpty(json[0])){
			listener.onComplete(RowId, path, new String[]{json[0]});
		}else {
			listener.onFailed(RowId, path);
		}
	}
	
	/**
	 * RowId and path are passed back unchanged so the caller can match each callback to the
	 * request that started it.
	 */
	public interface OnUpFileListener{
		void onComplete(long RowId, String [] path, String [] json);
		void onFailed(long RowId, String [] path);
	}
}
