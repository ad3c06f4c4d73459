/*
 * Pairs a field id with a double value and carries both across a Parcel.
 */
package com.lanvelin.order.record;

import android.os.Parcel;
import android.os.Parcelable;

public class RFItem implements Parcelable{
	
	public static final Parcelable.Creator<RFItem> CREATOR = new Creator<RFItem>() {
		
		@Override
		public RFItem[] newArray(int size) {
			return new RFItem[size];
		}
		
		// Reads the int and then the double, matching the order in which writeToParcel writes
		// them; a change to one method must be made in the other.
		@Override
		public RFItem createFromParcel(Parcel source) {
			RFItem item = new RFItem();
			item.fid = source.readInt();
			item.value = source.readDouble();
			return item;
		}
	};

	private int fid = 0;
	private double value = 0;
	
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(fid);
		dest.writeDouble(value);
	}

}
