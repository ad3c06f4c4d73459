/*
 * Holds the intent extra keys and the three file-source type codes (storage, SD, directory) that
 * FileFragmentLogic sends to StorageFileActivity.
 */
package com.quadalix.cn.file;

public class FileClient {
	
	public final static String GOT_DATA_STRING = "got_data";
	
	public final static String FILE_TYPE_STRING = "file_type"; 
	
	public final static int File_Storage_Type = 1;
	
	public final static int File_SD_Type = 2;
	
	public final static int File_Directory_Type = 3;

}
