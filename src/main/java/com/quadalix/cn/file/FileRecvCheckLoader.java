/*
 * Downloads files by URL into the FileLogic.FILE_RECV_FILE folder on a pool of three threads and
 * reports each outcome as a broadcast carrying LoaderAction. One shared instance is handed out by
 * getIntence. execute queues a DownFileRunnable, which calls onDownLoadHttpFile, writes the bytes
 * through FileLogic and records the MD5 of the URL with the saved path in FileDataConfig. proMap
 * (percent per URL) and map (live connection per URL) are shared by the worker threads and guarded
 * by the instance lock. Broadcasts go out only for the URL most recently passed to getIntence.
 */
package com.quadalix.cn.file;

import android.content.Intent;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class FileRecvCheckLoader {
	
	private static FileRecvCheckLoader loader;
	
	private ExecutorService mExecutorService;
	private FileLogic mFileLogic;
	/**
	 * Open connections keyed by URL, kept so that a cancel from another thread can disconnect
	 * them. An entry exists only while onDownLoadHttpFile is running for that URL.
	 */
	private LinkedHashMap<String, HttpURLConnection> map;
	/**
	 * Download state keyed by URL. An absent key means no download, 0 means queued or connected
	 * with no bytes yet, and 1 to 100 is the last reported percent.
	 */
	private LinkedHashMap<String, Integer> proMap;
	/**
	 * URL whose events are broadcast; every notify method compares against it. Progress for other
	 * URLs still updates proMap but sends no broadcast.
	 */
	private String tempUrl;
	private TeamApplication ta;
	
	
	public static final String LoaderAction = "file.recv.loader.action";
	public static final String LoaderValue_RET = "file.recv.loader.value.ret";
	public static final String LoaderValue_URL = "file.recv.loader.value.url";
	public static final String LoaderValue_FilePath = "file.recv.loader.value.filePath";
	public static final String LoaderValue_Progress = "file.recv.loader.value.progress";
	public static final String LoaderValue_Flag = "file.recv.loader.value.flag";
	public static final int LoaderRet_Complete = 1;
	public static final int LoaderRet_Failed = 2;
	public static final int LoaderRet_FileNotExists = 3;
	public static final int LoaderRet_Progress = 4;

	public FileRecvCheckLoader(TeamApplication ta){
		this.ta = ta;
		mExecutorService = Executors.newFixedThreadPool(3);
		mFileLogic = new FileLogic();
		map = new LinkedHashMap<String, HttpURLConnection>();
		proMap = new LinkedHashMap<String, Integer>(); 
		
		File file = new File(FileLogic.FILE_RECV_FILE);
		if(!file.exists()){
			file.mkdirs();
		}
	}
	
	/**
	 * tempUrl is replaced on every call, so whichever caller asked last decides which URL's events
	 * are broadcast.
	 */
	public static synchronized FileRecvCheckLoader getIntence(TeamApplication ta, String currFileUrl){
		if(loader == null){
			loader = new FileRecvCheckLoader(ta); 
		}
		loader.tempUrl = currFileUrl;
		return loader;
	}
	
	/**
	 * A URL already in proMap is ignored, so a second request while the first is queued or running
	 * does not start another download.
	 */
	public synchronized void execute(String url, String fileName){
		if(!proMap.containsKey(url)){
			proMap.put(url, 0);
			mExecutorService.submit(new DownFileRunnable(url, fileName));
		}
	}
	
	public synchronized int isDownLoadProgress(String url){
		int progress = -1;
		Integer integer = proMap.get(url);
		if(integer != null){
			progress = integer;
		}
		return progress;
	}
	
	/**
	 * The failure broadcast with flag true goes out at once. disconnect runs on its own thread, so
	 * the worker's read may fail afterwards. Once proMap has lost the URL, isDownLoadProgress
	 * returns -1, and the worker's failure paths send no second broadcast.
	 */
	public void downloadCancel(String url){
		disconnect(url);
		downLoadFailed(url, true);
	}
	
	private void disconnect(final String url){
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection huc;
				synchronized(FileRecvCheckLoader.this){
					proMap.remove(url);
					huc = map.remove(url);
				}
				if(huc != null){
					huc.disconnect();
				}
			}
		}).start();
	}
	
	// Returns the downloaded bytes, or null on error or incomplete read
	private byte[] onDownLoadHttpFile(String httpUrl){
		byte[] buff = null;
		boolean busy;
		synchronized(this){
			busy = map.containsKey(httpUrl);
		}
		if(!busy){
			URL url = null;
			HttpURLConnection huc = null;
			try {
				url = new URL(httpUrl);
				huc = (HttpURLConnection) url.openConnection();
				huc.connect();
				synchronized(this){
					map.put(httpUrl, huc);
					proMap.put(httpUrl, 0);
				}
				int count = 0;
				if(huc.getResponseCode() == 200){  
					DataInputStream input = new DataInputStream(huc.getInputStream());
					int len = huc.getContentLength();
					// A negative content length means the size is unknown. The body is then read
					// to the end and len is set to the number of bytes read, so the completeness
					// check below passes and no progress is sent.
					if(len < 0){
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] chunk = new byte[8192];
						int n;
						while((n = input.read(chunk)) != -1){
							bos.write(chunk, 0, n);
						}
						buff = bos.toByteArray();
						len = count = buff.length;
					}else{
					buff = new byte[len];  
					while(count<len){
						int offset = input.read(buff,count,len-count);
						// A -1 read before len bytes arrive leaves count short, and the check
						// below turns that into a null result.
						if(offset < 0) break;
						count += offset;
						downLoadProgress(httpUrl, count, len);
					}
					}
					input.close();
					if(count != len){
						buff = null;
						if(isDownLoadProgress(httpUrl) >= 0){
							downLoadFailed(httpUrl, false);
						}
					}
				}else if(huc.getResponseCode() == 404){  
					downLoadFileNotExists(httpUrl);
				}else if(isDownLoadProgress(httpUrl) >= 0){
					downLoadFailed(httpUrl, false);
				}
			} catch (IOException e) {
				buff = null;
				if(isDownLoadProgress(httpUrl) >= 0){
					downLoadFailed(httpUrl, false);
				}
			}finally{
				if(huc != null){
					huc.disconnect();
				}
			}
		}
		return buff;
	}
	
	private boolean isInRecvFolder(String filePath){
		try {
			String base = new File(FileLogic.FILE_RECV_FILE).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			// Appending the separator rejects the folder itself and any sibling sharing its
			// prefix: with base /a/recv, /a/recv2/x fails and /a/recv/x passes. Canonical paths
			// resolve any .. in the name first.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	private void downLoadComplete(String url, String filePath){
		if(tempUrl.equals(url)){
			Intent intent = new Intent(LoaderAction);
			intent.putExtra(LoaderValue_RET, LoaderRet_Complete);
			intent.putExtra(LoaderValue_URL, url);
			intent.putExtra(LoaderValue_FilePath, filePath);
			ta.sendBroadcast(intent);
		}
	}
	
	private synchronized void downLoadProgress(String url, int progress, int max){
		// Percent of bytes read, clamped to at least 1 so that a started download never reads as
		// queued. For example, 512 of 2048 gives 25, while 10 of 100000 gives 0 and is stored as
		// 1.
		int pro = (int)(1.0f * progress / max * 100);
		if(pro <= 0){
			pro = 1;
		}
		proMap.put(url, pro);
		if(tempUrl.equals(url)){
			Intent intent = new Intent(LoaderAction);
			intent.putExtra(LoaderValue_RET, LoaderRet_Progress);
			intent.putExtra(LoaderValue_URL, url);
			intent.putExtra(LoaderValue_Progress, pro);
			ta.sendBroadcast(intent);
		}
	}
	
	private void downLoadFileNotExists(String url){
		if(tempUrl.equals(url)){
			Intent intent = new Intent(LoaderAction);
			intent.putExtra(LoaderValue_RET, LoaderRet_FileNotExists);
			intent.putExtra(LoaderValue_URL, url);
			ta.sendBroadcast(intent);
		}
	}
	
	private void downLoadFailed(String url, boolean flag){
		if(tempUrl.equals(url)){
			Intent intent = new Intent(LoaderAction);
			intent.putExtra(LoaderValue_RET, LoaderRet_Failed);
			intent.putExtra(LoaderValue_URL, url);
			intent.putExtra(LoaderValue_Flag, flag);
			ta.sendBroadcast(intent);
		}
	}
	
	private class DownFileRunnable implements Runnable{
		
		private String url;
		private String fileName;
		
		public DownFileRunnable(String url, String fileName){
			this.url = url;
			this.fileName = fileName;
		}

		@Override
		public void run() {
			if(!TextUtils.isEmpty(url)){
				// The MD5 of the URL is the key under which FileDataConfig stores the saved path;
				// FileRecvCheckLogic looks files up by the same key.
				String md5 = TextLogic.getInstance().getMD5(url);
				String name = mFileLogic.getFileName(fileName, 0);
				String filePath = FileLogic.FILE_RECV_FILE + name;
				// A name that resolves outside the receive folder drops the queued entry and
				// reports failure without any network access.
				if(!isInRecvFolder(filePath)){
					synchronized(FileRecvCheckLoader.this){
						proMap.remove(url);
					}
					downLoadFailed(url, false);
					return;
				}
				File file = new File(filePath);
				if(!file.exists()){
					byte[] buff = onDownLoadHttpFile(url);
					// Both entries are cleared before any broadcast, whatever the outcome, so a
					// later execute for the same URL can start again.
					synchronized(FileRecvCheckLoader.this){
						map.remove(url);
						proMap.remove(url);
					}
					if(buff != null){
						name = mFileLogic.getFileName(fileName, 0);
						filePath = FileLogic.FILE_RECV_FILE + name;
						if(isInRecvFolder(filePath) && mFileLogic.onWriteFile(FileLogic.FILE_RECV_FILE, name, buff)){
							new FileDataConfig().updateXML(md5, fileName, filePath);
							downLoadComplete(url, filePath);
						}else{
							downLoadFailed(url, false);
						}
					}
				}else{
					new FileDataConfig().updateXML(md5, fileName, filePath);
					downLoadComplete(url, filePath);
				}
			}
		}
		
	}

}
