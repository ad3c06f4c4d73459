/*
 * Holds one join request as a Parcelable, so it can be passed between screens: user id, account,
 * display name, head picture URL and request time. writeToParcel and CREATOR flatten and restore
 * these five values in one shared order.
 */
package com.quadalix.join;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request to join the team: the user (uid, account, name, small head picture) and the request time.
 */
public class JoinItem implements Parcelable {

	private int uid = 0;
	private String account = "";
	private String uname = "";
	private String surl = "";
	private long ctime = 0;

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	
	public String getSurl() {
		return surl;
	}
	public void setSurl(String surl) {
		this.surl = surl;
	}
	
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The sequence is an int, three strings, then a long. Any reordering or added field must
		// be mirrored in createFromParcel, or the values read back shift into the wrong fields.
		dest.writeInt(uid);
		dest.writeString(account);
		dest.writeString(uname);
		dest.writeString(surl);
		dest.writeLong(ctime);
	}

	public static final Parcelable.Creator<JoinItem> CREATOR = new Parcelable.Creator<JoinItem>() {

		@Override
		public JoinItem createFromParcel(Parcel source) {
			JoinItem item = new JoinItem();
			// Reads the five values in exactly the order writeToParcel wrote them, overwriting the
			// defaults of a new item.
			item.uid = source.readInt();
			item.account = source.readString();
			item.uname = source.readString();
			item.surl = source.readString();
			item.ctime = source.readLong();
			return item;
		}

		@Override
		public JoinItem[] newArray(int size) {
			return new JoinItem[size];
		}
	};
}
