/*
 * Holds a fee line with id, name, numeric type and amount, parcelled as int, string, int, double
 * in that order. FeeEditActivity sums these amounts into the due money, subtracting those of type
 * 4 and adding all others.
 */
package com.lanvelin.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 费用（ID、名称、类型、金额）
 *
 */
public class FeeItem implements Parcelable {

	private int id = 0;// 费用ID
	private String name = "";// 费用名称
	/**
	 * Type 4 makes FeeEditActivity.onSave subtract value from the due money instead of adding it.
	 */
	private int type = 0;// 费用类型
	private double value = 0;// 金额

	public FeeItem() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeDouble(value);
	}

	public static final Creator<FeeItem> CREATOR = new Creator<FeeItem>() {

		@Override
		public FeeItem createFromParcel(Parcel source) {
			// Reads follow the write order exactly; reading type before name would misalign
			// everything after it in the parcel.
			FeeItem item = new FeeItem();
			item.id = source.readInt();
			item.name = source.readString();
			item.type = source.readInt();
			item.value = source.readDouble();
			return item;
		}

		@Override
		public FeeItem[] newArray(int size) {
			return new FeeItem[size];
		}
	};
}
