/*
 * Value holder passed between components as a Parcelable. writeToParcel writes the six fields in a
 * fixed order and CREATOR reads them back in that same order, so the two must change together.
 */
package com.quadalix.cn.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A located or picked place: coordinates, address, place name, province and how it was found
 * (real_type: 2 GPS, 1 network).
 */
public class LocationItem implements Parcelable {

	private double latitude = 0;
	private double longitude = 0;
	private String address = "";
	private String title = "";
	private String province = "";
	private int real_type = 0;

	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	
	/**
	 * Settable only, with no getter here, though the value is still carried through the parcel.
	 */
	public void setReal_type(int real_type) {
		this.real_type = real_type;
	}
	
	@Override
	public int describeContents() {
		// Zero, because the item holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(address);
		dest.writeString(title);
		dest.writeString(province);
		dest.writeInt(real_type);
	}

	public static final Parcelable.Creator<LocationItem> CREATOR = new Parcelable.Creator<LocationItem>() {

		@Override
		public LocationItem createFromParcel(Parcel source) {
			LocationItem item = new LocationItem();
			item.latitude = source.readDouble();
			item.longitude = source.readDouble();
			// A null string set before writing comes back as null, so the empty defaults are not
			// guaranteed after a round trip.
			item.address = source.readString();
			item.title = source.readString();
			item.province = source.readString();
			item.real_type = source.readInt();
			return item;
		}

		@Override
		public LocationItem[] newArray(int size) {
			// Array factory the parcel framework uses for arrays of items.
			return new LocationItem[size];
		}
	};
}
