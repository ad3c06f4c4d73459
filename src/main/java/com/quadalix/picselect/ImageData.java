/*
 * Indexes image paths for the picture picker. It keeps a flat list of every path seen, one
 * ImageItem per path, and paths grouped by the name of their parent folder, with folder names in
 * first-seen order. getImageMap registers one path in all of these and returns its item, so a scan
 * fills the index by calling it per path. The getters read by position or folder name and return
 * "", 0 or an empty list when out of range or unknown.
 */
package com.quadalix.picselect;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ImageData {
	
	private ArrayList<String> mImageList;

	private LinkedHashMap<String, ImageItem> mImageMap;

	private ArrayList<String> mImageDirList;
	
	private LinkedHashMap<String, ArrayList<String>> mImageDirMap;
	
	public ImageData(){
		mImageList = new ArrayList<String>();
		mImageMap = new LinkedHashMap<String, ImageItem>();
		mImageDirList = new ArrayList<String>();
		mImageDirMap = new LinkedHashMap<String, ArrayList<String>>();
	}
	
	/**
	 * Only the flat list and the folder map are emptied; folder names and ImageItems from earlier
	 * scans remain.
	 */
	public void clearImageList(){
		mImageList.clear();
		mImageDirMap.clear();
	}
	
	public ArrayList<String> getImageList(){
		return mImageList;
	}
	
	public String getImageListPicUrl(int position){
		if(position < 0 || position >= getImageList().size())
			return "";
		return mImageList.get(position);
	}
	
	/**
	 * Only existing files join a folder group, keyed by the bare parent name, so "/a/Camera/x.jpg"
	 * and "/b/Camera/y.jpg" share the group "Camera". Each path enters each list once, and an
	 * existing ImageItem is reused.
	 */
	public ImageItem getImageMap(String picUrl){
		File file = new File(picUrl);
        ArrayList<String> mfileList = null;
        
		if(file.exists()){
			File mfile = file.getParentFile();
			if (mfile != null) {
				String key = mfile.getName();
				if(key != null && key.trim().length() > 0){
					if(!mImageDirList.contains(key)){
						mImageDirList.add(key);
					}
		            if(mImageDirMap.containsKey(key)){
		            	mfileList = mImageDirMap.get(key);
		            	if(!mfileList.contains(picUrl)){
		            		mfileList.add(picUrl);
		            	}
		            }else {
		            	mfileList = new ArrayList<String>();
		            	mfileList.add(picUrl);
		            	mImageDirMap.put(key, mfileList);
					}
				}
			}
		}
		
		if(!mImageList.contains(picUrl)){
			mImageList.add(picUrl);
		}
		
		if(!mImageMap.containsKey(picUrl)){
			mImageMap.put(picUrl, new ImageItem());
		}
		
		return mImageMap.get(picUrl);
	}

	public int getImageDirListSize() {
		return mImageDirList.size();
	}
	
	/**
	 * Returns the list held in the map itself, so changes by the caller alter the group; an
	 * unknown name gets a new empty list.
	 */
	public ArrayList<String> getImageDirList(String picDirName){
		if (mImageDirMap.containsKey(picDirName)) {
			return mImageDirMap.get(picDirName);
		}
		return new ArrayList<String>();
	}
	
	public String getImageDirName(int position){
		if(position < 0 || position >= getImageDirListSize())
			return "";
		return mImageDirList.get(position);
	}

	public int getImageDirSize(String picDirName) {
		if(mImageDirMap.containsKey(picDirName))
			return mImageDirMap.get(picDirName).size();
		return 0;
	}
	
	/**
	 * The first path added to the folder, which is the first one the scan delivered.
	 */
	public String getImageDirFirstPicUrl(String picDirName){
		if(!mImageDirMap.containsKey(picDirName))
			return "";
		ArrayList<String> mfileList = mImageDirMap.get(picDirName);
		if(mfileList.size() <= 0)
			return "";
		return mfileList.get(0);
	}
	

}
