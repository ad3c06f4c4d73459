/*
 * Holds a user's id and name as a Parcelable, so it can be flattened into a Parcel and rebuilt on
 * another screen.
 */
package com.quadalix.imageloader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user named in a record or reply: id and name.
 */
public class UserItem implements Parcelable {

	private int userId = 0;
	private String userName = "";

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The id is written first, then the name. The CREATOR below reads them in the same order,
		// and both sides must keep it.
		dest.writeInt(userId);
		dest.writeString(userName);
	}

	public static final Parcelable.Creator<UserItem> CREATOR = new Parcelable.Creator<UserItem>() {

		@Override
		public UserItem createFromParcel(Parcel source) {
			// A fresh item starts at id 0 and an empty name, then the parcel replaces both fields.
			UserItem item = new UserItem();
			item.userId = source.readInt();
			item.userName = source.readString();
			return item;
		}

		@Override
		public UserItem[] newArray(int size) {
			return new UserItem[size];
		}
	};
}
