/*
 * Holds a product selection: an ordered list of product ids, a map from id to ProductSItem, and a
 * total price. The list and the map are edited separately, so removing an id from one leaves it in
 * the other. The whole object travels through a Parcel, written and read in the same field order.
 */
package com.lanvelin.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ProductSData implements Parcelable {

	private ArrayList<Integer> mProductList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, ProductSItem> mProductMap = new LinkedHashMap<Integer, ProductSItem>();
	private double total_price = 0;
	
	public ArrayList<Integer> getProductList() {
		return mProductList;
	}

	public int getProductListSize() {
		return mProductList.size();
	}
	
	public int getProductList(int position) {
		return mProductList.get(position);
	}
	
	public void addProductList(int pid) {
		mProductList.add(pid);
	}
	
	public void addAllProductList(ArrayList<Integer> mList) {
		mProductList.addAll(mList);
	}
	
	public void clearProductList() {
		mProductList.clear();
	}
	
	public boolean containsProductSList(int pid) {
		return mProductList.contains(pid);
	}
	
	/**
	 * An int argument makes ArrayList remove by position; for example, removeProductList(2) drops
	 * the third id.
	 */
	public void removeProductList(int position) {
		mProductList.remove(position);
	}
	
	/**
	 * An Integer argument makes ArrayList remove by value: removeProductSList(2) drops the first
	 * occurrence of id 2, not the entry at index 2.
	 */
	public void removeProductSList(Integer pid) {
		mProductList.remove(pid);
	}
	
	public void removeProductSMap(Integer pid) {
		mProductMap.remove(pid);
	}	
	
	public void clearProductMap() {
		mProductMap.clear();
	}
	
	public void putAllProductList(LinkedHashMap<Integer, ProductSItem> mMap) {
		mProductMap.putAll(mMap);
	}
	
	public LinkedHashMap<Integer, ProductSItem> getProductsMap() {
		return mProductMap;
	}
	
	/**
	 * Never returns null. A missing pid gets a new ProductSItem carrying that pid, and that item
	 * is also put into the map.
	 */
	public ProductSItem getProductsMap(int pid) {
		
		ProductSItem mItem = mProductMap.get(pid);
		if (mItem == null) {
			mItem = new ProductSItem();
			mItem.setPid(pid);
			mProductMap.put(pid, mItem);
		}
		return mItem;
	}

	public double getTotal_price() {
		return total_price;
	}

	public void setTotal_price(double total_price) {
		this.total_price = total_price;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(total_price);
		dest.writeList(mProductList);
		// CREATOR must read these back in this exact order: the total price, then the id list,
		// then the map.
		dest.writeMap(mProductMap);
	}
	
	public static final Parcelable.Creator<ProductSData> CREATOR = new Creator<ProductSData>() {
		
		@Override
		public ProductSData[] newArray(int size) {
			return new ProductSData[size];
		}
		
		@Override
		public ProductSData createFromParcel(Parcel source) {
			
			ProductSData mData = new ProductSData();
			mData.total_price = source.readDouble();
			source.readList(mData.mProductList, Integer.class.getClassLoader());
			source.readMap(mData.mProductMap, ProductSItem.class.getClassLoader());
			return mData;
		}
	};
}
