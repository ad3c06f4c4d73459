/*
 * Holds a province and city pair and carries it between Android components as a Parcelable.
 * writeToParcel and CREATOR must agree on field order: province first, then city.
 */
package com.lanvelin.areas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地区（省、市）
 *
 */
public class AreasItem implements Parcelable {

	private String province = "";// 省
	private String city = "";// 市

	public AreasItem() {

	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(province);
		dest.writeString(city);
	}

	public static final Creator<AreasItem> CREATOR = new Creator<AreasItem>() {

		@Override
		public AreasItem createFromParcel(Parcel source) {
			// Fields are assigned directly, bypassing the setters, and read in the order
			// writeToParcel wrote them; swapping the two reads would put the city into province.
			AreasItem item = new AreasItem();
			item.province = source.readString();
			item.city = source.readString();
			return item;
		}

		@Override
		public AreasItem[] newArray(int size) {
			return new AreasItem[size];
		}
	};
}
