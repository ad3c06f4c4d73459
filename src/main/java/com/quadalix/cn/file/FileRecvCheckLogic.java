/*
 * Drives the screen that views a received file. It reads the file's URL, name and size from the
 * FileRecvCheck intent and decides whether a local copy already exists. If none does, it attaches
 * to the shared FileRecvCheckLoader. Loader broadcasts arrive in MyReceiver, which updates
 * isDownLoad and isDownLoading and calls back into FileRecvCheck. checkFile hands a present file
 * to another app through FileRecvCheckIntent, and onDestroy must be called to unregister the
 * receiver.
 */
package com.quadalix.cn.file;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.service.R;

import java.io.File;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

class FileRecvCheckLogic {

	private FileRecvCheck check;
	private TeamApplication ta;
	private TeamToast toast;
	private FileRecvCheckLoader checkLoader;
	private MyReceiver myReceiver;
	
	private boolean isDownLoad;
	private boolean isDownLoading;
	private int tempProgress;
	
	private String filePath = "";
	private final String fileUrl;
	private final String fileName;
	private LinkedHashMap<String, String> fileConfigMap;
	
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(FileRecvCheckLoader.LoaderAction)){
				int ret = intent.getIntExtra(FileRecvCheckLoader.LoaderValue_RET, 0);
				switch (ret) {
				case FileRecvCheckLoader.LoaderRet_Failed:
					isDownLoading = false;
					isDownLoad = false;
					// Flag true marks a cancel sent through downloadCancel and selects the cancel
					// message instead of the failure one.
					boolean flag = intent.getBooleanExtra(FileRecvCheckLoader.LoaderValue_Flag, false);
					if(flag){
						toast.showToast(R.string.download_cancel);
					}else{
						toast.showToast(R.string.download_failed);
					}
					check.downLoadFileOver();
					break;
				case FileRecvCheckLoader.LoaderRet_Complete:
					isDownLoading = false;
					isDownLoad = true;
					toast.showToast(R.string.download_complete);
					check.downLoadFileOver();
					// The saved path is kept so that a later checkFile opens the downloaded file.
					filePath = intent.getStringExtra(FileRecvCheckLoader.LoaderValue_FilePath);
					break;
				case FileRecvCheckLoader.LoaderRet_Progress:
					isDownLoading = true;
					int progress = intent.getIntExtra(FileRecvCheckLoader.LoaderValue_Progress, 0);
					check.setDownProgress(progress);
					break;
				case FileRecvCheckLoader.LoaderRet_FileNotExists:
					isDownLoading = false;
					isDownLoad = false;
					toast.showToast(R.string.download_failed_404);
					check.downLoadFileOver();
					break;
				default:
					break;
				}
			}
		}
		
	}
	
	public FileRecvCheckLogic(FileRecvCheck check){
		this.check = check;
		toast = TeamToast.getToast(check);
		ta = (TeamApplication)check.getApplication();
		// The MD5-to-path map is read only once, here. Downloads that complete later reach
		// filePath through the broadcast instead.
		fileConfigMap = new FileDataConfig().readXML_MD5Path();
		Intent intent = check.getIntent();
		fileUrl = intent.getStringExtra("File_url");
		fileName = intent.getStringExtra("File_name");
		long length = intent.getLongExtra("File_size", 0);
		String fileSize = "";
		// A size of 0, which is also the default when the extra is missing, leaves the size text
		// empty.
		if(length != 0){
			fileSize = new FileLogic().getFormetFileSize(length);
		}
		judgeFileIsDownLoad();
		check.showFileName(fileName);
		check.showFileSize(fileSize);
		check.showFileLogo(getFileLogo());
	}
	
	private int getFileLogo(){
		int resID = R.drawable.file_type_logo_other2;
		int fileType = new FileLogic().getFileType(fileName);
		switch (fileType) {
		case 0:
			resID = R.drawable.file_type_logo_doc2;
			break;
		case 1:
			resID = R.drawable.file_type_logo_xls2;
			break;
		case 2:
			resID = R.drawable.file_type_logo_ppt2;
			break;
		case 3:
			resID = R.drawable.file_type_logo_pdf2;
			break;
		default:
			break;
		}
		return resID;
	}
	
	/**
	 * Starts from "downloaded". A URL extra that begins with a slash is used directly as a local
	 * path. Otherwise the MD5 of the URL is looked up, and an empty entry or a missing file means
	 * not downloaded.
	 */
	private void judgeFileIsDownLoad(){
		isDownLoading = false;
		isDownLoad = true;
		if(fileUrl != null){
			
			if(fileUrl.startsWith("/")){
				filePath = fileUrl;
			}else{
				String md5 = TextLogic.getInstance().getMD5(fileUrl);
				String path = fileConfigMap.get(md5);
				if(path == null || path.trim().length() == 0){
					filePath = path;
					isDownLoad = false;
				}else{
					filePath = path;
					File file = new File(filePath);
					if(file.exists()){
						isDownLoad = true;
					}else{
						isDownLoad = false;
					}
				}
				
				if(!isDownLoad){
					// Fetching the loader also makes this URL the one it broadcasts for. A
					// progress of 0 or more means a download is still queued or running from an
					// earlier visit.
					checkLoader = FileRecvCheckLoader.getIntence(ta, fileUrl);
					tempProgress = checkLoader.isDownLoadProgress(fileUrl);
					if(tempProgress != -1){
						isDownLoading = true;
					}
					myReceiver = new MyReceiver();
					IntentFilter filter = new IntentFilter(FileRecvCheckLoader.LoaderAction);
					// From API 33 the receiver is registered as not exported, so it only takes
					// broadcasts from this app; older releases use the call without the flag.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
						check.registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
					}else{
						check.registerReceiver(myReceiver, filter);
					}
				}
			}
		}
	}
	
	public boolean isDownLoad(){
		return isDownLoad;
	}
	
	public boolean isDownLoading(){
		return isDownLoading;
	}
	
	public int getTempProgress(){
		return tempProgress;
	}
	
	/**
	 * checkLoader is set only when no local copy was found, so this method and downloadCancel
	 * apply only while isDownLoad() is false.
	 */
	public void downLoadFile(){
		isDownLoading = true;
		checkLoader.execute(fileUrl, fileName);
	}
	
	public void downloadCancel(){
		checkLoader.downloadCancel(fileUrl);
	}
	
	public void checkFile(){
		// A null path, left when the URL had no stored entry, is treated as a missing file.
		if(filePath != null && new File(filePath).exists()){
			checkForThree();
		}else{
			toast.showToast(R.string.file_no_exists);
		}
	}
	
	/**
	 * Tries the type-specific viewer intent first, then the generic one, and shows a message when
	 * neither can be built.
	 */
	private void checkForThree(){
		Intent intent = FileRecvCheckIntent.getFileIntent(check, filePath);
		if(intent == null){
			intent = FileRecvCheckIntent.getDefaultFileIntent(check, filePath);
		}
		if(intent != null){
			check.startActivity(intent);
		}else{
			toast.showToast(R.string.no_app_can_check);
		}
	}

	public void onDestroy(){
		if(myReceiver != null){
			check.unregisterReceiver(myReceiver);
		}
	}
}
