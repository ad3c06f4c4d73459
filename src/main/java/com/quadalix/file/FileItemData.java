/*
 * Carries an attachment's details in a Parcelable value object, so lists of files can be passed
 * between screens through a Parcel. writeToParcel and CREATOR flatten and restore the four fields
 * in one fixed order that both must keep.
 */
package com.quadalix.file;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attached file: name, local path or URL, size in bytes and type code (FileLogic.getFileType).
 */
public class FileItemData implements Parcelable {

	private String fileName = "";
	private String filePath = "";
	private long fileSize = 0;
	private int fileType = 0;

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	
	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is name, path, size, type. createFromParcel must read in exactly this order,
		// so a field added here needs a matching read at the same place below.
		dest.writeString(fileName);
		dest.writeString(filePath);
		dest.writeLong(fileSize);
		dest.writeInt(fileType);
	}

	public static final Parcelable.Creator<FileItemData> CREATOR = new Parcelable.Creator<FileItemData>() {

		@Override
		public FileItemData createFromParcel(Parcel source) {
			// Starts from a default instance and overwrites every field from the parcel. A name or
			// path written as null comes back as null, not as the empty default.
			FileItemData item = new FileItemData();
			item.fileName = source.readString();
			item.filePath = source.readString();
			item.fileSize = source.readLong();
			item.fileType = source.readInt();
			return item;
		}

		@Override
		public FileItemData[] newArray(int size) {
			return new FileItemData[size];
		}
	};
}
