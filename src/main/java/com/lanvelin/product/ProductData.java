/*
 * Holds two parallel record sets, products and C items, plus cid, key, index and total_page
 * values. Each set is an ordered list of integer ids, which may repeat, and an insertion-ordered
 * map from id to item. The get...Map lookups fill the maps lazily. Only the product id list and
 * the product map go through a Parcel.
 */
package com.lanvelin.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ProductData implements Parcelable{

	/**
	 * Gives the display order of products; addProductList does no duplicate check.
	 */
	private ArrayList<Integer> mProductList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, ProductItem> mProductMap = new LinkedHashMap<Integer, ProductItem>();
	
	private ArrayList<Integer> mProductCList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, ProductCItem> mProductCMap = new LinkedHashMap<Integer, ProductCItem>();
	
	private int cid = 0;
	private String key = "";
	private int index = 0;
	private int total_page = 0;

	public ArrayList<Integer> getProductList() {
		return mProductList;
	}

	public int getProductListSize() {
		return mProductList.size();
	}

	public int getProductList(int index) {
		return mProductList.get(index);
	}

	public void addProductList(int pid) {
		mProductList.add(pid);
	}

	public void clearProductList() {
		mProductList.clear();
	}

	/**
	 * Removes by position, not by id, because an int argument selects ArrayList.remove(int).
	 */
	public void removeProductList(int index) {
		mProductList.remove(index);
	}

	public void clearProductMap() {
		mProductMap.clear();
	}

	/**
	 * Never returns null: a missing pid gets a new ProductItem carrying that pid. The item is
	 * stored before it is returned, so a lookup also grows the map.
	 */
	public ProductItem getProductsMap(int pid) {

		ProductItem item = mProductMap.get(pid);
		if (item == null) {
			item = new ProductItem();
			item.setPid(pid);

			mProductMap.put(pid, item);
		}

		return item;
	}

	public ArrayList<Integer> getProductCList() {
		return mProductCList;
	}

	public int getProductCListSize() {
		return mProductCList.size();
	}

	public int getProductCList(int index) {
		return mProductCList.get(index);
	}

	public void addProductCList(int cid) {
		mProductCList.add(cid);
	}

	public void clearProductCList() {
		mProductCList.clear();
	}

	public void removeProductCList(int index) {
		mProductCList.remove(index);
	}

	public void clearProductCMap() {
		mProductCMap.clear();
	}

	/**
	 * Same lazy creation as getProductsMap, keyed by class id.
	 */
	public ProductCItem getProductCMap(int cid) {
		
		ProductCItem item = mProductCMap.get(cid);
		if (item == null) {
			item = new ProductCItem();
			item.setClass_id(cid);

			mProductCMap.put(cid, item);
		}

		return item;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getTotal_page() {
		return total_page;
	}

	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}
	
	public static final Creator<ProductData> CREATOR = new Creator<ProductData>() {

		public ProductData createFromParcel(Parcel source) {

			ProductData item = new ProductData();
			// Reads in the order writeToParcel wrote, list first and then map; the C collections,
			// cid, key, index and total_page keep their defaults in the copy.
			source.readList(item.mProductList,
			        Integer.class.getClassLoader());
			source.readMap(item.mProductMap,
			        ProductItem.class.getClassLoader());
			return item;
		}

		public ProductData[] newArray(int size) {
			return new ProductData[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeList(mProductList);
		dest.writeMap(mProductMap);
	}

}
