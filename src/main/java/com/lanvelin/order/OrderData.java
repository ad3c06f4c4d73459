/*
 * Holds the orders for a list screen: mOrderList keeps bill ids in display order, mOrderMap maps
 * each id to its OrderItem, and mCusList collects distinct customer ids that getCusStr joins with
 * commas. getOrderMap(int) creates and stores an empty item for an unknown id, so its lookups
 * never return null. Parcelling writes the id list and then the map, and createFromParcel reads
 * them back in that same order.
 */
package com.lanvelin.order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OrderData implements Parcelable {
	
	private ArrayList<Integer> mOrderList = new ArrayList<Integer>();
	private ArrayList<Integer> mCusList = new ArrayList<Integer>();
	
	private LinkedHashMap<Integer, OrderItem> mOrderMap = new LinkedHashMap<Integer, OrderItem>();
	
	private ArrayList<OrderItem> mOrderItems = new ArrayList<OrderItem>();
	
	public ArrayList<Integer> getOrderList() {
		return mOrderList;
	}
	
	public ArrayList<OrderItem> getOrderItems() {
		
		return mOrderItems;
	}

	public int getOrderListSize() {
		
		return mOrderList.size();
	}
	
	public int getOrderListItem(int position){
		
		return mOrderList.get(position);
	}
	
	public void addOrderList(int bill_id) {
		
		mOrderList.add(bill_id);
	}
	
	public void addOrderItem(OrderItem mItem){
		
		mOrderItems.add(mItem);
	}
	
	public void removeOrderList(Integer bill_id) {
		
		// Takes an Integer, so ArrayList.remove(Object) removes the first matching id rather than
		// the element at that index; removeOrderList(7) drops the value 7.
		mOrderList.remove(bill_id);
	}
	
	public void addAllOrderList(ArrayList<Integer> list) {
		
		mOrderList.addAll(list);
	}
	
	public void clearOrderList() {
		
		mOrderList.clear();
	}
	
	/**
	 * Resets the sort state and process list of every listed order; an id missing from the map
	 * gets a fresh item through getOrderMap.
	 */
	public void clearOrderProceList(){
		
		for (int i = 0; i < mOrderList.size(); i++) {
			
			OrderItem mOrder = getOrderMap(mOrderList.get(i));
			
			mOrder.setSort(-1);
			
			mOrder.setUserSort(false);
			
			mOrder.clearProceList();
		}
	}

	public OrderItem getOrderMap(int bill_id) {
		
		OrderItem mItem = mOrderMap.get(bill_id);
		
		if (mItem == null) {
			mItem = new OrderItem();
			mItem.setBill_id(bill_id);
			mOrderMap.put(bill_id, mItem);
		}
		
		return mItem;
	}

	public LinkedHashMap<Integer, OrderItem> getOrderMap() {
		return mOrderMap;
	}

	public void putAllOrderMap(LinkedHashMap<Integer, OrderItem> map) {
		mOrderMap.clear();
		mOrderMap.putAll(map);
	}

	public void addCusList(int cid) {
		
		if (!mCusList.contains(cid)) {
			mCusList.add(cid);
		}
	}
	
	public void clearCusList(){
		
		mCusList.clear();
	}
	
	/**
	 * Customers 3 then 8 give "3,8"; with no customers nothing is appended.
	 */
	public String getCusStr(){
		
		String cus_str = "";
		
		for (int i = 0; i < mCusList.size(); i++) {
			int cid = mCusList.get(i);
			
			if (TextUtils.isEmpty(cus_str)) {
				cus_str = "" + cid;
			}else {
				cus_str = cus_str + "," + cid;
			}
		}
		
		return cus_str;
	}
	
	public static final Creator<OrderData> CREATOR = new Creator<OrderData>() {

		@Override
		public OrderData[] newArray(int size) {

			return new OrderData[size];
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public OrderData createFromParcel(Parcel source) {

			OrderData data = new OrderData();

			source.readList(data.mOrderList, Integer.class.getClassLoader());

			source.readMap(data.mOrderMap,
					OrderItem.class.getClassLoader());

			return data;
		}
	};

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Only these two collections are written, so mCusList and mOrderItems start empty in an
		// instance rebuilt from a parcel.
		dest.writeList(mOrderList);
		dest.writeMap(mOrderMap);
		
	}
}
