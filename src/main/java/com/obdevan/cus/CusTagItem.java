/*
 * Tag record passed as a Parcelable. writeToParcel writes id, name and colour in that order, and
 * CREATOR reads them back into a new item in the same order. The colour is kept as plain text;
 * nothing here parses or checks it.
 */
package com.obdevan.cus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable customer tag: id, name and colour string (e.g. "#ff8800"). CusTagData writes it into
 * its parcel map.
 */
public class CusTagItem implements Parcelable {
	private int id = 0;
	private String name = "";
	private String color = "";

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

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adding a field means writing it here and reading it at the same position in
		// createFromParcel.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(color);
	}

	public static final Parcelable.Creator<CusTagItem> CREATOR = new Creator<CusTagItem>() {
		@Override
		public CusTagItem[] newArray(int size) {
			return new CusTagItem[size];
		}

		@Override
		public CusTagItem createFromParcel(Parcel source) {
			// Fields are set directly, so the reads replace the defaults from the field
			// initializers.
			CusTagItem item = new CusTagItem();
			item.id = source.readInt();
			item.name = source.readString();
			item.color = source.readString();
			return item;
		}
	};
}
