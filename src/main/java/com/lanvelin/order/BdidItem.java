/*
 * Parcelable holder for one entry parsed by FieldItem.onUnPackageBdid: a title, a belong_id and a
 * type, which default to an empty string and zeros.
 */
package com.lanvelin.order;

import android.os.Parcel;
import android.os.Parcelable;

public class BdidItem implements Parcelable{

	public BdidItem(){
		
	}
	
	private String title = "";
	private int belong_id = 0;
	private int type = 0;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getBelong_id() {
		return belong_id;
	}

	public void setBelong_id(int belong_id) {
		this.belong_id = belong_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public static final Creator<BdidItem> CREATOR = new Creator<BdidItem>(){

		@Override
		public BdidItem createFromParcel(Parcel source) {
			BdidItem item = new BdidItem();
			// Reads must follow writeToParcel's order (title, then belong_id, then type), or the
			// values shift into the wrong fields.
			item.title = source.readString();
			item.belong_id = source.readInt();
			item.type = source.readInt();
			return item;
		}

		@Override
		public BdidItem[] newArray(int size) {
			return new BdidItem[size];
		}
		
	};
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeInt(belong_id);
		dest.writeInt(type);
	}

}
