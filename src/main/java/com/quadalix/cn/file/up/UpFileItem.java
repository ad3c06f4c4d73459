/*
 * Plain holder for one upload, with getters and setters over a local path, a numeric type and a
 * stored name. These default to empty text and zero.
 */
package com.quadalix.cn.file.up;

/**
 * One OSS upload: the local file, its upload type (2 picture, 3 audio, 5 file, 60 html) and
 * the object name it is stored under (set by AccessLoader).
 */
public class UpFileItem {

	private String file_path = "";
	private int type = 0;
	private String upload_name = "";

	public String getFile_path() {
		return file_path;
	}
	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public String getUpload_name() {
		return upload_name;
	}
	public void setUpload_name(String upload_name) {
		this.upload_name = upload_name;
	}
}
