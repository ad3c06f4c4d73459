/*
 * Holds the fields of one file entry and copies them to and from an Android Parcel. writeToParcel
 * and CREATOR.createFromParcel handle the same eight fields in the same order, because a Parcel is
 * read back in the order it was written. A field added here must be written and read at the same
 * spot in both methods.
 */
package com.obdevan.knowledge.info;

import android.os.Parcel;
import android.os.Parcelable;

public class FileItem implements Parcelable{

	private int file_id = 0;
	private String fname = "";
	/**
	 * FileComparator's name sort orders on this field; the empty default makes an entry sort ahead
	 * of every named one.
	 */
	private String spell = "";
	private String furl = "";
	private long fsize = 0;
	private String uname = "";
	/**
	 * FileComparator orders on this value, and the adapter multiplies it by 1000 before formatting
	 * it as a date.
	 */
	private long create_time = 0;
	/**
	 * The adapter shows the generic logo for the default -1 and for any code outside 0–3.
	 */
	private int fileType = -1;//0:word,1:excel,2:ppt,3:pdf,4:其他
	
	public int getFile_id() {
		return file_id;
	}

	public void setFile_id(int file_id) {
		this.file_id = file_id;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public String getFurl() {
		return furl;
	}

	public void setFurl(String furl) {
		this.furl = furl;
	}

	public long getFsize() {
		return fsize;
	}

	public void setFsize(long fsize) {
		this.fsize = fsize;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	
	public static final Parcelable.Creator<FileItem> CREATOR = new Parcelable.Creator<FileItem>()   
    {   
        @Override
		public FileItem createFromParcel(Parcel source)   
        {   
        	// Fields are assigned in exactly the order writeToParcel writes them; reordering
        	// either side would shift every later value into the wrong field.
        	FileItem item = new FileItem();
        	item.file_id = source.readInt();
        	item.fname = source.readString();
        	item.spell = source.readString();
        	item.furl = source.readString();
        	item.fsize = source.readLong();
        	item.uname = source.readString();
        	item.create_time = source.readLong();
        	item.fileType = source.readInt();
            return item;   
        }   
  
        @Override
		public FileItem[] newArray(int size) {   
            return new FileItem[size];   
        }   
    };   

	@Override
	public int describeContents() {
		// Zero means the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(file_id);
		dest.writeString(fname);
		dest.writeString(spell);
		dest.writeString(furl);
		dest.writeLong(fsize);
		dest.writeString(uname);
		dest.writeLong(create_time);
		dest.writeInt(fileType);
	}
    
}
