/*
 * Orders bill ids by looking each one up in OrderData and comparing times, newest first. Type 0
 * compares utime, and any other type compares stime. Equal times fall back to the larger bill id
 * first, so only equal ids compare as equal.
 */
package com.lanvelin.order.under;

import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;

import java.util.Comparator;

public class OrderComparator implements Comparator<Integer> {

	private OrderData mOrderData;

	private int type;

	public OrderComparator(OrderData mData,int type) {
		this.mOrderData = mData;
		this.type = type;
	}

	@Override
	public int compare(Integer bill_id, Integer mId) {

		OrderItem item = mOrderData.getOrderMap(bill_id);
		OrderItem mItem = mOrderData.getOrderMap(mId);

		if(type == 0){
			return compareUtime(item,mItem);
		}else{
			return compareStime(item,mItem);
		}
	}
	
	private int compareStime(OrderItem item,OrderItem mItem){
		
		// Returning 1 when the left item is older places it later: stime 100 against 200 gives 1,
		// so 200 sorts first.
		if (item.getStime() < mItem.getStime()) {
			return 1;
		} else if (item.getStime() > mItem.getStime()) {
			return -1;
		} else {

			if (item.getBill_id() < mItem.getBill_id()) {
				return 1;
			} else if (item.getBill_id() > (mItem.getBill_id())) {
				return -1;
			} else {
				return 0;
			}

		}
	}
	
	private int compareUtime(OrderItem item,OrderItem mItem){
		
		if (item.getUtime() < mItem.getUtime()) {
			return 1;
		} else if (item.getUtime() > mItem.getUtime()) {
			return -1;
		} else {

			if (item.getBill_id() < mItem.getBill_id()) {
				return 1;
			} else if (item.getBill_id() > (mItem.getBill_id())) {
				return -1;
			} else {
				return 0;
			}

		}
	}

}
