/*
 * Carries one pid, one hid and two integer counts, all starting at zero, and moves them across a
 * Parcel as four ints.
 */
package com.obdevan.parts;

import android.os.Parcel;
import android.os.Parcelable;

public class PartsHItem implements Parcelable{
	
	private int pid;//配件ID
	private int hid;//仓库ID
	private int count;//库存
	private int old_count;
	
	public PartsHItem(){
		pid = 0;
		hid = 0;
		count = 0;
		old_count = 0;
	}

	public int getPid(){
		return pid;
	}

	public void setPid(int pid){
		this.pid = pid;
	}

	public int getHid(){
		return hid;
	}

	public void setHid(int hid){
		this.hid = hid;
	}

	public int getCount(){
		return count;
	}

	public void setCount(int count){
		this.count = count;
	}

	public int getOld_count(){
		return old_count;
	}

	public void setOld_count(int old_count){
		this.old_count = old_count;
	}

	@Override
	public int describeContents(){
		return 0;
	}
	
	public static final Creator<PartsHItem> CREATOR = new Creator<PartsHItem>() {
		
		@Override
		public PartsHItem[] newArray(int size){
			return new PartsHItem[size];
		}
		
		@Override
		public PartsHItem createFromParcel(Parcel source){
			PartsHItem item = new PartsHItem();
			// Reads pid, hid, count and old_count in the same order writeToParcel writes them, so
			// both sides must change together.
			item.pid = source.readInt();
			item.hid = source.readInt();
			item.count = source.readInt();
			item.old_count = source.readInt();
			return item;
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeInt(pid);
		dest.writeInt(hid);
		dest.writeInt(count);
		dest.writeInt(old_count);
	}
}
