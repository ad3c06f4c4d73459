/*
 * A parcelable record of one user's share in a settlement: a uid, a double value and a name,
 * defaulting to 0, 0 and an empty string.
 */
package com.lanvelin.order.settle.info;

import android.os.Parcel;
import android.os.Parcelable;

public class SettleUserItem implements Parcelable {

	private int uid = 0;

	private double value = 0;

	private String uname = "";

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written as uid, value, uname, and createFromParcel reads them back in exactly
		// this order. Any new field must go in the same place in both methods.
		dest.writeInt(uid);
		dest.writeDouble(value);
		dest.writeString(uname);
	}

	public static final Creator<SettleUserItem> CREATOR = new Creator<SettleUserItem>() {

		@Override
		public SettleUserItem[] newArray(int size) {
			return new SettleUserItem[size];
		}

		@Override
		public SettleUserItem createFromParcel(Parcel source) {

			SettleUserItem item = new SettleUserItem();
			item.setUid(source.readInt());
			item.setValue(source.readDouble());
			item.setUname(source.readString());

			return item;
		}

	};

}
