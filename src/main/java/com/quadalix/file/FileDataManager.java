/*
 * Holds a list of file entries together with their JSON form, and can either rebuild both from a
 * JSON string or append entries directly.
 */
package com.quadalix.file;

import android.text.TextUtils;

import com.quadalix.cn.pic.PicJsonManager;

import java.util.ArrayList;

public class FileDataManager {

	private String fileJson;
	private ArrayList<FileItemData> fileList;
	
	public FileDataManager(){
		
		super();
		fileJson = "";
		fileList = new ArrayList<FileItemData>();
		
	}
	
	public final String getFileJson() {
		return fileJson;
	}

	public final void setFileJson(String fileJson) {
		this.fileJson = fileJson;
	}
	
	public final ArrayList<FileItemData> getFileList() {
		return fileList;
	}

	public final void clearFileList() {
		fileList.clear();
	}
	
	/**
	 * Appends without touching fileJson, so the list and the JSON can differ afterwards.
	 */
	public final void addFileList(ArrayList<FileItemData> files) {
		fileList.addAll(files);
	}
	
	public final void addFileList(String data) {
		
		fileJson = "";
		fileList.clear();
		
		// Null, empty or whitespace-only input leaves both the list and the JSON empty.
		if (TextUtils.isEmpty(data)) {
			return;
		}
		
		if (data.trim().length() <= 0) {
			return;
		}
		
		PicJsonManager json = new PicJsonManager();
		fileList.addAll(json.parseJsonFileUrl(data));
		fileJson = json.getFileUrlJson(fileList);
		
	}
	
	public FileItemData getFileData(int currFile){
		
		if (currFile >= 0 && currFile < fileList.size()) {
			return fileList.get(currFile);
		}
		// An out-of-range index gets a new empty item instead of null.
		return new FileItemData();
		
	}
	
}
