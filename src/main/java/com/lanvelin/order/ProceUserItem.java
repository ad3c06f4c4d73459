/*
 * Holds a handler at a flow node: user id, name, update time and the node's sort position,
 * parcelled as int, string, long, int. sort can be set and travels through the parcel but has no
 * getter here.
 */
package com.lanvelin.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 流程节点的处理人
 *
 */
public class ProceUserItem implements Parcelable {

	private int uid = 0;// 用户ID
	private String uname = "";// 用户名
	/**
	 * Written with writeLong and read with readLong; both sides must use the 64-bit form or the
	 * following sort int is read from the wrong bytes.
	 */
	private long utime = 0;// 更新时间
	private int sort = 0;// 所在节点的排序

	public ProceUserItem() {

	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public long getUtime() {
		return utime;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(uid);
		dest.writeString(uname);
		dest.writeLong(utime);
		dest.writeInt(sort);
	}

	public static final Creator<ProceUserItem> CREATOR = new Creator<ProceUserItem>() {

		@Override
		public ProceUserItem createFromParcel(Parcel source) {
			// Fields are assigned directly, bypassing the setters, in the same order writeToParcel
			// wrote them.
			ProceUserItem item = new ProceUserItem();
			item.uid = source.readInt();
			item.uname = source.readString();
			item.utime = source.readLong();
			item.sort = source.readInt();
			return item;
		}

		@Override
		public ProceUserItem[] newArray(int size) {
			return new ProceUserItem[size];
		}
	};
}
