/*
 * Holds a list of image URL items together with an int position, and passes both between Android
 * components as a Parcelable. writeToParcel writes the index and then the typed list, and CREATOR
 * reads them back in that same order into a new instance, so the two methods must stay in step.
 */
package com.quadalix.cn.pic;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

public class PicData implements Parcelable{

	public static final Parcelable.Creator<PicData> CREATOR = new Parcelable.Creator<PicData>() {

		@Override
		public PicData[] newArray(int size) {
			return new PicData[size];
		}

		@Override
		public PicData createFromParcel(Parcel in) {
			PicData data = new PicData();
			data.index = in.readInt();
			// Fills the list that the field initializer already created, so that initializer must
			// stay in place.
			in.readTypedList(data.imageUrls, ImageUrlItem.CREATOR);
			return data;
		}
	};

	private int index = 0;
	private ArrayList<ImageUrlItem> imageUrls = new ArrayList<ImageUrlItem>(5);


	public ArrayList<ImageUrlItem> getImageUrls() {
		return imageUrls;
	}

	public int getImageUrlsSize(){
		return imageUrls.size();
	}

	/**
	 * Returns null for an out-of-range position instead of throwing. For example, position 3 on a
	 * three-item list gives null.
	 */
	public ImageUrlItem getImageUrlsItem(int index){
		if(index < 0 || index >=getImageUrlsSize()){
			return null;
		}
		return imageUrls.get(index);
	}

	/**
	 * Stores the caller's list itself, so later add, clear and remove calls change that same list.
	 */
	public void setImageUrls(ArrayList<ImageUrlItem> imageUrls) {
		this.imageUrls = imageUrls;
	}


	/**
	 * Unlike getImageUrlsItem, this has no bounds check, so ArrayList.remove throws on an
	 * out-of-range position.
	 */
	public ImageUrlItem removeImageUrls(int index){
		return imageUrls.remove(index);
	}

	public void clearImageList() {
		this.imageUrls.clear();
	}

	public void addAllImageList(ArrayList<ImageUrlItem> item) {
		this.imageUrls.addAll(item);
	}


	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeTypedList(imageUrls);
	}
}
