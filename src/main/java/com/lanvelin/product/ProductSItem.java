/*
 * Represents one selected product: its id, a count, a total and the full ProductItem, carried
 * across a Parcel in a fixed field order.
 */
package com.lanvelin.product;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductSItem implements Parcelable {

	private int pid = 0;
	private double count = 0;
	private double total = 0;
	/**
	 * Starts as an empty ProductItem, so getProductItem returns non-null unless setProductItem is
	 * given null.
	 */
	private ProductItem mItem = new ProductItem();
	
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public double getCount() {
		return count;
	}
	public void setCount(double count) {
		this.count = count;
	}
	public double getTotal() {
		return total;
	}
	public void setTotal(double total) {
		this.total = total;
	}
	
	public void setProductItem(ProductItem mItem) {
		this.mItem = mItem;
	}
	
	public ProductItem getProductItem() {
		return mItem;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(pid);
		dest.writeDouble(count);
		dest.writeDouble(total);
		// Written last. createFromParcel reads pid, count, total and the item in this same order,
		// so any new field must be added at the same position in both.
		dest.writeParcelable(mItem, flags);
	}
	
	public static final Parcelable.Creator<ProductSItem> CREATOR = new Creator<ProductSItem>() {
		
		@Override
		public ProductSItem[] newArray(int size) {
			return new ProductSItem[size];
		}
		
		@Override
		public ProductSItem createFromParcel(Parcel source) {
			
			ProductSItem mItem = new ProductSItem();
			mItem.pid = source.readInt();
			mItem.count = source.readDouble();
			mItem.total = source.readDouble();
			mItem.mItem = source.readParcelable(ProductItem.class.getClassLoader());
			return mItem;
		}
	};
	
}
