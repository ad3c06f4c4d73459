/*
 * Holds one image's local path, small and big URLs, size and type, and makes it Parcelable so it
 * can be passed between Android components. writeToParcel and CREATOR must use the same field
 * order: three strings, then three ints. The defaults are empty strings, zero sizes and image_type
 * pic_type.
 */
package com.quadalix.imageloader;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageUrlItem implements Parcelable {

	/**
	 * The two image_type values; UpFileLogic uploads a path_type item whatever its URL holds.
	 */
	public static final int pic_type = 0, path_type = 1;
	private int width = 0, height = 0, image_type = 0;
	private String path = "", small_pic_url = "", big_pic_url = "";

	public int getImage_type() {
		return image_type;
	}

	public void setImage_type(int image_type) {
		this.image_type = image_type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSmall_pic_url() {
		return small_pic_url;
	}

	public void setSmall_pic_url(String small_pic_url) {
		this.small_pic_url = small_pic_url;
	}

	public String getBig_pic_url() {
		return big_pic_url;
	}

	public void setBig_pic_url(String big_pic_url) {
		this.big_pic_url = big_pic_url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes path, small URL, big URL, width, height and type in that order; createFromParcel
	 * reads them back in the same order, so a change to one method must be mirrored in the other,
	 * or the fields get swapped.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
		dest.writeString(small_pic_url);
		dest.writeString(big_pic_url);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(image_type);
	}

	/**
	 * Android looks up a static field named exactly CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<ImageUrlItem> CREATOR = new Parcelable.Creator<ImageUrlItem>() {

		@Override
		public ImageUrlItem createFromParcel(Parcel source) {
			ImageUrlItem item = new ImageUrlItem();
			item.setPath(source.readString());
			item.setSmall_pic_url(source.readString());
			item.setBig_pic_url(source.readString());
			item.setWidth(source.readInt());
			item.setHeight(source.readInt());
			item.setImage_type(source.readInt());
			return item;
		}

		@Override
		public ImageUrlItem[] newArray(int size) {
			return new ImageUrlItem[size];
		}
	};
}
