/*
 * Holds one file entry's path, name, size, modification time and a document-type code, and passes
 * it between Android components as a Parcelable. It is filled from a File by one of two
 * setWordFile overloads. Type codes are 0 for .doc/.docx, 1 for .xls/.xlsx, 2 for .ppt/.pptx, 3
 * for .pdf, and -1 for directories or anything else.
 */
package com.quadalix.cn.file;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import org.talbenor.logic.FileLogic;

public class WordItem implements Parcelable {

	public String path = "";
	public String name = "";
	public String str_size = "";
	public long size = 0;
	public long time = 0;

	public int file_type = 0;
	public boolean isDirectory = false;

	/**
	 * Takes the type code from the caller rather than from the extension. If the path doesn't
	 * exist, name, size, str_size and time keep their defaults, and this overload never sets
	 * isDirectory.
	 */
	public void setWordFile(FileLogic mFileLogic, String path , int type){
		this.path = path;
		this.file_type = type;
		File mFile = new File(path);
		if(mFile.exists()){
			this.name = mFile.getName();
			this.size = mFile.length();
			this.str_size = mFileLogic.getFormetFileSize(size);
			this.time = mFile.lastModified();
		}
	}

	public void setWordFile(FileLogic mFileLogic , File mFile){
		this.path = mFile.getPath();
		this.name = mFile.getName();
		this.isDirectory = mFile.isDirectory();
		if(isDirectory){
			this.file_type = -1;
		}else {
			this.size = mFile.length();
			this.str_size = mFileLogic.getFormetFileSize(size);
			this.time = mFile.lastModified();
			// The suffix checks are case-sensitive, so "REPORT.PDF" falls through to -1.
			if(name.endsWith(".doc") || name.endsWith(".docx")){
				file_type = 0;
			}else if(name.endsWith(".xls") || name.endsWith(".xlsx")){
				file_type = 1;
			}else if(name.endsWith(".ppt") || name.endsWith(".pptx")){
				file_type = 2;
			}else if(name.endsWith(".pdf")){
				file_type = 3;
			}else {
				file_type = -1;
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(path);
			dest.writeString(name);
			dest.writeLong(size);
			dest.writeString(str_size);
			dest.writeLong(time);
			dest.writeInt(file_type);
			dest.writeInt(isDirectory ? 1 : 0);
	}

	public static final Creator<WordItem> CREATOR = new Creator<WordItem>() {

		@Override
		public WordItem createFromParcel(Parcel source) {
			WordItem mItem = new WordItem();
			mItem.path = source.readString();
			mItem.name = source.readString();
			mItem.size = source.readLong();
			mItem.str_size = source.readString();
			mItem.time = source.readLong();
			mItem.file_type = source.readInt();
			mItem.isDirectory = source.readInt() == 1;
			return mItem;
		}

		@Override
		public WordItem[] newArray(int size) {
			return new WordItem[size];
		}
	};
}
