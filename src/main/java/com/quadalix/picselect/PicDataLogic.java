/*
 * A process-wide singleton that holds the picker's state: the ImageData index filled from the
 * media store, and the selected paths, capped at maxSelectNum. getSysImageData queries external
 * files of the image media type with size above zero and a type other than GIF, newest modified
 * first. It feeds each row through ImageData.getImageMap. Screens read paths with getShowImageList
 * and toggle selection with onItemClick. onActivityResult replaces the selection with the list
 * returned under "Key_SelectedPicUrls".
 */
package com.quadalix.picselect;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

class PicDataLogic {
	
	private static final String TAG = "PicDataLogic";

	/**
	 * Created lazily inside the synchronized getIntence, so concurrent callers get one instance.
	 */
	private static PicDataLogic mLogic;
	
	/**
	 * Stays 0 until setMaxSelectNum is called, and then onItemClick refuses every new path.
	 */
	private int maxSelectNum;
	
	private ArrayList<String> selectFilePath;
	
	private ImageData mImageData;
	
	public synchronized static PicDataLogic getIntence(){
		if(mLogic == null){
			mLogic = new PicDataLogic();
		}
		return mLogic;
	}
	
	private PicDataLogic(){
		mImageData = new ImageData();
		selectFilePath = new ArrayList<String>();
	}
	
	public void setMaxSelectNum(int num){
		maxSelectNum = num;
	}
	
	public void clearCache(){
		selectFilePath.clear();
	}
	
	public ImageData getImageData(){
		return mImageData;
	}
	
	/*
	 *  获取照片List
	 * */
	public void getSysImageData(Context mContext){

		// Each rescan starts with an empty selection.
		clearCache();

		ContentResolver resolver = mContext.getContentResolver();
		// Column 0 is the file path and column 1 its size, read by index in the loop below.
		String[] projection = new String[] { MediaStore.Files.FileColumns.DATA,
				MediaStore.MediaColumns.SIZE };
		String selection = getSelection();
		String[] selectionArgs = getSelectionArgs();
		String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
		Cursor cursor = resolver.query(MediaStore.Files.getContentUri("external"),
				projection, selection, selectionArgs, sortOrder);
		// The flat list and folder groups are emptied before refilling; the returned ImageItems
		// are then updated with path and size.
		mImageData.clearImageList();
		if (cursor.getCount() > 0)
			while (cursor.moveToNext()) { // 遍历
				String image_path = cursor.getString(0);
				long fileSize = cursor.getLong(1);
				ImageItem item = mImageData.getImageMap(image_path);
				item.setImage_path(image_path);
				item.setImage_size(fileSize);
			}
		cursor.close();
	}
	
	private String[] getSelectionArgs() {
		return getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
	}

	private static String[] getSelectionArgsForSingleMediaType(int mediaType) {
		return new String[] { String.valueOf(mediaType) };
	}

	/**
	 * A null or blank name means all images; otherwise it returns that folder's group. Both are
	 * the stored lists, not copies.
	 */
	public ArrayList<String> getShowImageList(String picDirName) {
		if(picDirName == null || picDirName.trim().length() == 0){
			return getImageData().getImageList();
		}
		return getImageData().getImageDirList(picDirName);
	}
	
	public ArrayList<String> getSelectFilePath(){
		return selectFilePath;
	}

	/**
	 * Toggles the path and returns false only when adding it would pass the cap. For example, with
	 * a cap of 3 and three paths selected, a new path returns false, while a selected one is
	 * removed and returns true.
	 */
	public boolean onItemClick(String fileUrl){
		if(selectFilePath.contains(fileUrl)){
			selectFilePath.remove(fileUrl);
		}else {
			if(selectFilePath.size() >= maxSelectNum)
				return false;
			selectFilePath.add(fileUrl);
		}
		return true;
	}
	
	private void reSetSelectedPicUrl(ArrayList<String> file_list){
		selectFilePath.clear();
		selectFilePath.addAll(file_list);
	}

	public boolean containsPicSelected(String fileUrl) {
		return selectFilePath.contains(fileUrl);
	}
	
	private String getSelection() {
		// The "?" is filled by getSelectionArgs with the image media type.
		return MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
				+ " AND " + MediaStore.Files.FileColumns.SIZE + ">0"
				+ " AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='image/gif'";
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		reSetSelectedPicUrl(data.getStringArrayListExtra("Key_SelectedPicUrls"));
	}

}
